/*
 * Shows one record's detail screen: a header holding the record itself, a pull-to-refresh list of
 * its comments, a comment input bar and a collect toggle in the title bar. The record id comes
 * from the "rid" argument. Loading sends two requests, one for the record detail and one for a
 * comment page. The detail result fills mRecordDetail, which feeds the header layouts, the adapter
 * and the collect button. The comment results build the shared data list, which goes to the
 * adapter when each request finishes. Leaving the screen returns rid, the comment count and the
 * collect and support state as the activity result.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.record.RecordDetail;
import com.sytavo.jiaoji.bean.sowo.Comment;
import com.sytavo.jiaoji.bean.sowo.CommentList;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.TopicManager;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.CommentAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.HPDialog;
import com.sytavo.jiaoji.widget.RecordChildLayout;
import com.sytavo.jiaoji.widget.RecordParentLayout;

import java.util.ArrayList;

/**
 * 搜窝详情界面
 */
@SuppressLint("InflateParams")
public class SowoInfoFragment extends BaseFragment {

	private PullToRefreshListView sowo_info_lv;
	private Button recommend_info_send;
	private EditText recommend_info_et;

	/**
	 * Inflated from layout_record and added as the list header, so both layouts scroll with the
	 * comments.
	 */
	private RecordParentLayout record_parent;
	private RecordChildLayout record_child;
	private CommentAdapter adapter;
	/**
	 * Holds -1 when the argument is missing; initView and onActivityCreated both treat -1 as "no
	 * record to show".
	 */
	private long rid;
	private long uid;
	private RecordDetail mRecordDetail;
	/**
	 * Shared list built by getCommentData; it is cleared only on a refresh, so a pull-up page is
	 * appended to what is already there.
	 */
	private ArrayList<Comment> data;
	/**
	 * Paging cursor: the position of the last comment in the latest page, sent as the start of the
	 * next pull-up request.
	 */
	private int lastPosition;
	private LinearLayout sowo_info_jubao;
	private RelativeLayout sowo_info_recommend;
	private PopupWindow pp;
	private PopupWindow pp_recomend;
	private Toast mToast;
	private View viewCollect;
	private ImageView shoucang_img;
	private TextView shoucang_text;
	/**
	 * Switches the comment input bar on message what: 3 hides it, 4 shows it, and any other value
	 * is ignored.
	 */
	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
		case 3:
			sowo_info_recommend.setVisibility(View.GONE);
			break;
			case 4:
				sowo_info_recommend.setVisibility(View.VISIBLE);
				break;
		default:
			break;
		}

	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_sowo_info;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ADJUST_RESIZE shrinks the window when the keyboard opens, which keeps the input bar at
		// the bottom visible.
		getActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// initView must run first because it reads rid from the arguments and creates the adapter
		// and data list that initData's callbacks use.
		initView();
		if (-1 != rid) {
			initData(false);
		}
	}

	private void initView() {
		sowo_info_jubao = (LinearLayout) findViewById(R.id.sowo_info_jubao);
		sowo_info_recommend = (RelativeLayout) findViewById(R.id.sowo_info_recommend);
		sowo_info_lv = (PullToRefreshListView) findViewById(R.id.sowo_info_lv);
		recommend_info_send = (Button) findViewById(R.id.recommend_info_send);
		recommend_info_et = (EditText) findViewById(R.id.recommend_info_et);
		// With no rid the activity is finished and none of the listeners, adapter or data list
		// below are set up.
		rid = getArguments().getLong("rid", -1);
		if (-1 == rid) {
			getActivity().finish();
		}else{
			mTitle.setTitle("内容详情");
			mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

				@Override
				public void onClick(View button) {

					// Until the detail has loaded, the back button does nothing, so a result is
					// never returned without data.
					if (mRecordDetail != null) {
						Intent intent = new Intent();
						intent.putExtra("rid",rid );
						intent.putExtra("comment", mRecordDetail.getComment());
						intent.putExtra("iscollect", mRecordDetail.getIscollect());
						intent.putExtra("isSupported", mRecordDetail.getIsSupported());
						intent.putExtra("support",mRecordDetail.getSupport());
						getActivity().setResult(Activity.RESULT_OK, intent);
						// Toggling here closes the keyboard if it is open before the activity
						// finishes.
						toggleInputMethod(recommend_info_et);
						getActivity().finish();
					}
				}
			});
			recommend_info_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only an exactly empty string is rejected; whitespace-only text is still
					// sent.
					if (recommend_info_et.getText().toString().equals("")) {
						UIHelper.toast("请输入内容");
					} else {
						HttpUtil.commentAdd(rid, 0, "", recommend_info_et.getText().toString(), new OnFunctionListener(mContext) {
							@Override
							public void onSuccess(Object object) {
								// The local count is raised before the reload, so the header shows
								// the new total right away.
								record_child.addOrLessSowoComment(true);
								initData(true);
								recommend_info_et.setText("");
							}
						});
					}
				}
			});
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_record, null);
			record_parent = (RecordParentLayout) convertView
					.findViewById(R.id.record_parent);
			record_parent.setFragmentActivity(getActivity());
			record_child = (RecordChildLayout) convertView
					.findViewById(R.id.record_child);
			record_child.init(this);
			record_child.setHandler(mHandler);
			// isSelectable false keeps the header from acting as a normal list row.
			sowo_info_lv.getRefreshableView().addHeaderView(convertView, null,
					false);
			// BOTH allows pull-down refresh and pull-up paging; getCommentData drops to
			// PULL_FROM_START when the last page has been reached.
			sowo_info_lv.setMode(Mode.BOTH);
			sowo_info_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					initData(true);
					// Restores pull-up after an earlier short page turned it off.
					sowo_info_lv.setMode(Mode.BOTH);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// false means the next page is appended rather than replacing the list.
					getCommentData(false,lastPosition);
				}


			});

			sowo_info_lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 标签格式: 用户id,评论id.评论内容(楼层)
					String s = getId(view);
					if (s != null && !s.equals("clickTextView")) {
						// Worked example: tag "12,345.hello(3楼)" gives cuid 12 and cid 345,
						// hintText "hello(3楼)" and lou "3". The parsing cuts at the first "," and
						// the first ".".
						long cuid = Long.valueOf(s.substring(0, s.indexOf(",")));
						final long cid = Long.valueOf(s.substring(s.indexOf(",") + 1, s.indexOf(".")));
						// comment
						String hintText = s.substring(s.indexOf(".") + 1, s.length());
						String lou = hintText.substring(hintText.indexOf("(") + 1, hintText.indexOf("楼"));
						// isMine decides the popup's first action: delete for the user's own
						// comment, report for anyone else's.
						final boolean isMine = cuid == AppApplication.user.getUserId() ? true : false;
						pp = PopupwindowHelper.getPopupwindowHelper(mContext).creatCommentListClick(mContext, view, isMine, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								switch (view.getId()) {
									case R.id.support_delete_or_report:
										if (isMine) {// 删除评论
											new HPDialog.Builder(mContext).setTitle("是否删除评论").setPositiveButton("删除", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 删除评论
													HttpUtil.commentDelete(cid, new OnFunctionListener(mContext) {
														@Override
														public void onSuccess(Object object) {
															UIHelper.toast(mContext, "删除评论成功");
															// The count is lowered locally before the refresh,
															// mirroring the add path.
															record_child.addOrLessSowoComment(false);
															initData(true);
														}

														@Override
														public void onFail(int code, String msg) {
															UIHelper.toast(mContext, "删除评论失败");
														}
													});

												}
											}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 啥都不干
												}
											}).show();
										} else {// 举报评论
											UIHelper.openReportActivity(mContext,cuid,cid,2);
										}
										// The popup is dismissed right away; the delete dialog and
										// the report screen run separately from it.
										pp.dismiss();
										break;
									case R.id.support_remsg:
										// 回复
										pp_recomend = PopupwindowHelper.getPopupwindowHelper(mContext).creatRecommendPopupWindow(mContext, hintText, findViewById(R.id.activity_sowo_info), R.layout.popupwind_sowo_recommend, rid, cuid, lou, new PopupwindowHelper.BackLinstener() {
											@Override
											public void onBackLinstener(int sex, int area) {

												// Only sex == 1 counts as a posted reply that needs
												// a count bump and reload; 0 does nothing.
												switch (sex) {
													case 0:
														break;
													case 1:
														// 刷新评论列表
														record_child.addOrLessSowoComment(true);
														initData(true);
												}
											}
										});
										pp.dismiss();
										// Opens the keyboard after the reply popup is created.
										popupInputMethodWindow();
										break;
								}
							}
						});
					}// 点击顶部，不做操作

				}
			});
			adapter = new CommentAdapter(mContext);
			sowo_info_lv.setAdapter(adapter);
			data = new ArrayList<Comment>();
		}

	}

	/**
	 * Fetches the record detail and the first comment page (position 0). A refresh clears data
	 * before the new page is added.
	 */
	private void initData(final boolean isrefresh) {
		OnFunctionListener linstener;
		if (isrefresh) {
			// The refresh listener is built without the context, while the first load below passes
			// mContext.
			linstener =new OnFunctionListener() {
				@Override
				public void onSuccess(Object object) {
					getDataSuccess(object,isrefresh);
					//如果是刷新得话则需要调用这个
					setCollectImg();
				}

				@Override
				public void onFail(int code, String msg) {
					super.onFail(code, msg);
					// For codes 300 or 302 the report layout is shown and the input bar is hidden.
					if (code== 300||code==302){
						sowo_info_jubao.setVisibility(View.VISIBLE);
						sowo_info_recommend.setVisibility(View.GONE);
					}
				}
			};
		}else{
			linstener = new OnFunctionListener(mContext) {
				@Override
				public void onSuccess(Object object) {
					getDataSuccess(object,isrefresh);
				}
				@Override
				public void onFail(int code, String msg) {
					super.onFail(code, msg);
					if (code==300||code==302){
						sowo_info_jubao.setVisibility(View.VISIBLE);
						sowo_info_recommend.setVisibility(View.GONE);
					}
				}
			};
		}


			TopicManager.getInstance().getRecordDetail(rid, linstener);
		// Runs right after the detail request without waiting for it, so the two callbacks may
		// arrive in either order.
		getCommentData(isrefresh,0);
	}

	/**
	 * Reads mRecordDetail, so it must only run after getDataSuccess has set it. iscollect 1 shows
	 * the filled icon, which cancels on tap; any other value shows the hollow icon, which adds on
	 * tap.
	 */
	private void setCollectImg() {
		if (mRecordDetail.getIscollect() == 1) {
			mTitle.setRightButton(R.drawable.gy_shoucangicon2,
					new ActionBarView.OnRightButtonClickListener() {

						@Override
						public void onClick(View button) {
							// 取消收藏
							recordCollectCancel();
						}
					});

		} else {
			mTitle.setRightButton(R.drawable.gy_shoucangicon,
					new ActionBarView.OnRightButtonClickListener() {

						@Override
						public void onClick(View img) {
							// 添加收藏
							recordCollectAdd();
						}
					});
		}
	}

	private void getDataSuccess(Object object,boolean isRefresh) {
		// A null payload is treated as a deleted record: a toast, finish, and no fields touched.
		if (object == null) {
			UIHelper.toast("该留言已被删除");
			getActivity().finish();
			return;
		}

		mRecordDetail = gson
				.fromJson((JsonElement) object, RecordDetail.class);
		adapter.setCommentCount(mRecordDetail.getComment());
		// The rid is written back into the parsed detail so the header layouts and later share
		// calls see it.
		mRecordDetail.setRid(rid);
		record_parent.setRecordDetail(mRecordDetail);
		uid = mRecordDetail.getUid();
		adapter.setUid(uid);
		record_child.setRecordDetail(mRecordDetail);
		record_parent.setRightText(uid,rid,mRecordDetail.getLBS(),mRecordDetail.getStayin());
		setCollectImg();
	}

	private void getCommentData(final boolean isRefresh,final int position) {
		// position 0 asks for the first page; any other value continues after that comment
		// position.
		TopicManager.getCommentList(rid, position, new OnFunctionListener() {
			@Override
			public void onSuccess(Object object) {
				if (isRefresh){
					data.clear();
				}
				ArrayList<Comment> list;
				if (object != null) {
					CommentList commentList = gson.fromJson((JsonElement) object, CommentList.class);

					if (commentList.getTop() != null) {
						list= gson.fromJson(commentList.getTop(), new TypeToken<ArrayList<Comment>>() {}.getType());
						// Marker entry with id -1 placed ahead of the top comments.
						data.add(new Comment(-1));
						data.addAll(list);
					}

					if(commentList.getList()!=null){
						list= gson.fromJson(commentList.getList(), new TypeToken<ArrayList<Comment>>() {}.getType());

						// The -2 marker is added only on the first page, so pull-up pages do not
						// repeat it.
						if (position == 0) {
							data.add(new Comment(-2));
						}

						data.addAll(list);
						if (!list.isEmpty()) {
							lastPosition = list.get(list.size() - 1).getPosition();
						}
						// A page of fewer than 10 comments is taken as the last one, so pull-up is
						// turned off.
						if (list.size() < 10) {
							sowo_info_lv.onRefreshComplete();
							sowo_info_lv.setMode(Mode.PULL_FROM_START);
						}
					}
				} else {
					// A null payload adds a -3 marker and stops paging.
					data.add(new  Comment(-3));
					sowo_info_lv.onRefreshComplete();
					sowo_info_lv.setMode(Mode.PULL_FROM_START);
				}
			}


			@Override
			public void onFinishWork() {
				super.onFinishWork();
				adapter.setData(data);
				sowo_info_lv.onRefreshComplete();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					UIConversation uiConversation = data.getParcelableExtra("uiConversation");
					// Request 1 returns a chosen conversation, and the record is then shared into
					// it using the loaded rid.
					UIHelper.openTopicShare(mContext,uiConversation,mRecordDetail.getRid());
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void recordCollectAdd() {
		TopicManager.getInstance().recordCollectAdd(rid,
				new OnFunctionListener() {

					@Override
					public void onSuccess(Object object) {
						Intent intent = new Intent();
						intent.setAction("action_refresh_user");
						intent.putExtra("type", 4);
						// A broadcast with type 4 on "action_refresh_user" tells any listener that
						// the user's collections changed.
						mContext.sendBroadcast(intent);
						toast(true);
						// The local flag and the title button are updated only after the server
						// confirms; a failed request leaves both as they were.
						mRecordDetail.setIscollect(1);
						mTitle.setRightButton(R.drawable.gy_shoucangicon2,
								new ActionBarView.OnRightButtonClickListener() {

									@Override
									public void onClick(View button) {
										// 取消收藏
										recordCollectCancel();
									}
								});
					}
				});
	}

	private void recordCollectCancel() {
		TopicManager.getInstance().recordCollectCancel(rid,
				new OnFunctionListener() {
					@Override
					public void onSuccess(Object object) {
						Intent intent = new Intent();
						intent.setAction("action_refresh_user");
						intent.putExtra("type", 4);
						mContext.sendBroadcast(intent);
						toast(false);
						mRecordDetail.setIscollect(0);
						mTitle.setRightButton(R.drawable.gy_shoucangicon,
								new ActionBarView.OnRightButtonClickListener() {

									@Override
									public void onClick(View img) {
										// 添加收藏
										recordCollectAdd();
									}
								});
					}
				});
	}
	/**
	 * 获取评论条目的标签
	 */
	private String getId(View view) {
		String s = null;
		try {
			// A click that lands on a TextView returns the "clickTextView" marker, which the item
			// listener skips.
			if (view instanceof TextView) {
				s = "clickTextView";
			} else {
				TextView tv = (TextView) view.findViewById(R.id.comment_nickname);
				// Any exception here, such as a missing view or a tag that is not a String, leaves
				// s null.
				s = (String) tv.getTag();
			}
		} catch (Exception e) {
		}
		return s;
	}

	private void popupInputMethodWindow() {
		// A zero delay still posts the toggle to run after the current click handling, once the
		// popup has been set up.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) recommend_info_et
						.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}, 0);
	}

	@Override
	public void onDestroy() {
		// Cancelling stops a pending collect toast from showing after the fragment is gone.
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		Intent intent = new Intent();
		// rid stays -1 in the result when the detail never loaded; otherwise it and the counts
		// below overwrite it.
		intent.putExtra("rid", -1);
		if (mRecordDetail!=null){
			intent.putExtra("rid",rid );
			intent.putExtra("comment", mRecordDetail.getComment());
			intent.putExtra("iscollect", mRecordDetail.getIscollect());
			intent.putExtra("isSupported", mRecordDetail.getIsSupported());
			intent.putExtra("support", mRecordDetail.getSupport());
		}
		getActivity().setResult(Activity.RESULT_OK, intent);
		// Returns false after setting RESULT_OK, so the result is in place before the activity
		// closes.
		return false;
	}
	public void toast(boolean isCollect) {
		// The custom toast view is inflated once and reused, and only its icon and text change on
		// each call.
		if (viewCollect == null) {
			viewCollect = LayoutInflater.from(mContext).inflate(R.layout.view_topic_collect, null);
			shoucang_img =(ImageView) viewCollect.findViewById(R.id.shoucang_img);
			shoucang_text =(TextView) viewCollect.findViewById(R.id.shoucang_text);

		}
		// Cancelling the previous toast keeps quick add and cancel taps from queuing several
		// toasts.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = new Toast(mContext);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		if (isCollect) {
			shoucang_img.setImageResource(R.drawable.gy_shoucangicon2);
			shoucang_text.setText("已收藏");
			mToast.setView(viewCollect);
		} else {
			shoucang_img.setImageResource(R.drawable.gy_shoucangicon);
			shoucang_text.setText("取消收藏");
			mToast.setView(viewCollect);
		}

		mToast.show();
	}

}
