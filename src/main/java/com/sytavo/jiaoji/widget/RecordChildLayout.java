/*
 * Renders one post inside a list row: its text, time, comment count, like count, optional image
 * and optional channel label, all inflated from layout_record_child into this LinearLayout. A
 * caller binds either a RecordDetail through setRecordDetail or a FriendCircleBean through
 * setFriendCircle. Each binding fills the views and wires the comment and like buttons. Taps on
 * like go to TopicManager.recordSupport, and the JSON reply decides whether the local count rises.
 * The share button appears only after init(Fragment...) is called, and its WeChat targets read the
 * record stored by setRecordDetail.
 */
package com.sytavo.jiaoji.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.FriendCircleBean;
import com.sytavo.jiaoji.bean.record.RecordDetail;
import com.sytavo.jiaoji.controller.WechatController;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.TopicManager;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.main.RecordListFragment;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.ToolUtil;

public class RecordChildLayout extends LinearLayout {
	private TextView record_sowo_time, record_sowo_content, record_sowo_comment,
			record_sowo_surport, record_sowo_share;
	private ImageView record_sowo_img;

	private PopupWindow pw;
	private LabelStyleLayout record_child_from_ll;

	/**
	 * Stored only by setRecordDetail; the share, comment-count and like handlers of that path read
	 * it when tapped, not when wired, so it must be set before those buttons are used.
	 */
	private RecordDetail record;
	private String myImg = "";
	private Context mContext;
	/**
	 * Optional; when set, the setRecordDetail comment button sends it empty message 3 before the
	 * editor opens and 4 when the editor is dismissed.
	 */
	private Handler myHandler;
	private Fragment shareFragment;
	/**
	 * -1 means no list position; init(Fragment) passes this value.
	 */
	private int sharePosition = -1;

	public RecordChildLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RecordChildLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RecordChildLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attach set to true places the children inside this view itself, which is
		// why the findViewById calls below find them.
		inflater.inflate(R.layout.layout_record_child, this, true);

		record_sowo_time = (TextView) findViewById(R.id.record_sowo_time);
		Drawable clock = getResources().getDrawable(R.drawable.gy_fbsjicon);
		// setCompoundDrawables draws nothing sensible unless bounds are set first, so each icon
		// gets a square box: 15dp here and for comments, 18dp for share.
		clock.setBounds(0, 0, ToolUtil.Dp2Px(15), ToolUtil.Dp2Px(15));
		record_sowo_time.setCompoundDrawables(clock, null, null, null);
		record_sowo_content = (TextView) findViewById(R.id.record_sowo_content);
		record_sowo_comment = (TextView) findViewById(R.id.record_sowo_comment);
		Drawable comment = getResources().getDrawable(R.drawable.gy_nrlyicon_1);
		comment.setBounds(0, 0, ToolUtil.Dp2Px(15), ToolUtil.Dp2Px(15));
		record_sowo_comment.setCompoundDrawables(comment, null, null, null);

		record_sowo_surport = (TextView) findViewById(R.id.record_sowo_surport);
		record_sowo_img = (ImageView) findViewById(R.id.record_sowo_img);
		// The image and the channel label start hidden; setSowoImgs and setRecordFrom make them
		// visible when there is something to show.
		record_sowo_img.setVisibility(GONE);

		record_sowo_share = (TextView) findViewById(R.id.record_sowo_share);
		Drawable share = getResources().getDrawable(R.drawable.gy_nrzficon_1);
		share.setBounds(0, 0, ToolUtil.Dp2Px(18), ToolUtil.Dp2Px(18));
		record_sowo_share.setCompoundDrawables(share, null, null, null);

		record_child_from_ll = (LabelStyleLayout) findViewById(R.id.record_child_from_ll);
		record_child_from_ll.setVisibility(GONE);
		record_sowo_content.setFocusable(false);
		// A long press asks for confirmation, and the positive button copies whatever text the
		// content view holds at that moment to the system clipboard.
		record_sowo_content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new HPDialog.Builder(mContext)
						.setTitle("复制文字？")
						.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										ClipboardManager cm = (ClipboardManager) getContext()
												.getSystemService(Context.CLIPBOARD_SERVICE);
										cm.setText(record_sowo_content.getText());

										arg0.dismiss();
									}
								})
						.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										arg0.dismiss();
									}
								})
						.show();
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}

	/**
	 * Shows the share button. The popup is built on the first tap only and then reused; its
	 * handler reads the fragment and position from the latest call to this method.
	 */
	public void init(final Fragment fragment, final int position) {
		record_sowo_share.setVisibility(VISIBLE);
		shareFragment = fragment;
		sharePosition = position;
		record_sowo_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw == null) {
					pw = PopupwindowHelper.getPopupwindowHelper(mContext)
							.creatForwardPopupWindow(mContext, v, new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.froward_buddy: // 转发给好友
										// Only a RecordListFragment is told the row position
										// before the forward screen opens; other fragments are
										// just passed along with the argument 1.
										if (shareFragment instanceof RecordListFragment) {
											((RecordListFragment)shareFragment).setSharePosition(sharePosition);
										}
										UIHelper.openForwardActivity(mContext, shareFragment, 1);
										pw.dismiss();
										break;
									case R.id.forward_wechat: // 微信好友
										// The last argument picks the WeChat target, 0 here and 1
										// for the moments entry below; both use the rid of the
										// record last bound.
										WechatController.getInstance().shareRecordURL(mContext,
												record.getRid(),0);
										pw.dismiss();
										break;
									case R.id.forward_wechat_circle: // 微信朋友圈
										WechatController.getInstance().shareRecordURL(mContext,
												record.getRid(),1);
										pw.dismiss();
										break;
									case R.id.forward_calcel: // 取消
										pw.dismiss();
										break;
									default:
										break;
									}									
								}
							});
				}
				// This runs on every tap, including the first one that builds the popup, anchored
				// to the tapped view with Gravity.FILL_VERTICAL and no offset.
				pw.showAtLocation(v, Gravity.FILL_VERTICAL, 0, 0);
			}
		});
	}
	
	public void init(Fragment fragment) {
		init (fragment, -1);
	}

	public void setHandler(Handler handler) {
		myHandler = handler;
	}

	/**
	 * The listeners wired here capture the given record, so binding a recycled row again with
	 * another record rewires them for the new one.
	 */
	public void setRecordDetail(final RecordDetail record) {
		this.record = record;
		setSowoContent(record.getContent());
		setSowoTime(record.getCreateTime());
		setSowoComment(record.getComment());
		setSowoSurport(record.getSupport(), record.getIsSupported());

		setSowoImgs(record.getImgIds());
		// This replaces any listener set earlier through setCommentListener; call that method
		// after binding to keep a custom listener.
		record_sowo_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myHandler != null) {
					myHandler.sendEmptyMessage(3);
				}
				final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first, and the zero-delay post below runs on a later pass
				// of the main loop, after the edit popup exists, to toggle it for the editor.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(record_sowo_comment.getWindowToken(), 0); // 强制隐藏输入法
				}
				PopupWindow pw = PopupwindowHelper.getPopupwindowHelper(mContext)
						.creatEditPopWindow(mContext, record_sowo_comment, "评论",
								record.getRid(), new PopupwindowHelper.BackLinstener() {
									
									@Override
									public void onBackLinstener(int screenSex, int screenArea) {
										// Success is reported through this callback, and the count
										// is raised locally without a refetch: for example 4
										// becomes "  5".
										addOrLessSowoComment(true);
									}
								});
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 切换输入法显示状态
					}
				}, 0);
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						if (myHandler != null) {
							myHandler.sendEmptyMessage(4);
						}
					}
				});
			}
		});
		
		setSupportListener();
	}

	private void setSowoContent(String content) {
		if (content.equals("")) {
			record_sowo_content.setVisibility(GONE);
		} else {
			record_sowo_content.setVisibility(VISIBLE);
			record_sowo_content.setText(content);
		}
	}

	private void setSowoTime(long createTime) {
		// The leading space keeps the text clear of the clock icon.
		record_sowo_time.setText(" " + ToolUtil.getTime(createTime));
	}

	private void setSowoComment(long comment) {
		// Two leading spaces separate the number from its icon, so 12 shows as "  12".
		record_sowo_comment.setText("  " + comment);
	}

	private void setSowoSurport(long support, int isSupported) {
		Drawable surport;
		// Only the value 1 selects the _2 icon; any other value, such as 0, gets the _1 icon.
		if (isSupported == 1) {
			surport = getResources().getDrawable(R.drawable.gy_nrxhicon_2);
		} else {
			surport = getResources().getDrawable(R.drawable.gy_nrxhicon_1);
		}
		surport.setBounds(0, 0, ToolUtil.Dp2Px(15), ToolUtil.Dp2Px(15));
		record_sowo_surport.setCompoundDrawables(surport, null, null, null);
		record_sowo_surport.setText("  " + support);
	}

	private void setSowoImgs(String imgIds) {
		if (myImg.equals("") || !imgIds.equals(myImg)) {
			// A non-empty id makes the image visible, loads it and wires the enlarge tap; a null
			// or empty id hides the view.
			if (imgIds != null && !imgIds.equals("")) {
				record_sowo_img.setVisibility(VISIBLE);
				ImageLoaderUtil.displayBgImage(record_sowo_img, imgIds);
				setImgsListener();
			} else {
				record_sowo_img.setVisibility(GONE);
			}
		}
	}

	/**
	 * Unlike setRecordDetail, this path does not store the bean in record, so counts are changed
	 * on the bean itself; it also shows the channel label and sends no handler messages.
	 */
	public void setFriendCircle(final FriendCircleBean friendCircle) {
		setSowoContent(friendCircle.getContent());
		setSowoTime(friendCircle.getCreateTime());
		setSowoComment(friendCircle.getComment());
		setSowoSurport(friendCircle.getSupport(), friendCircle.getIsSupported());
		setSowoImgs(friendCircle.getImgIds());
		setSupportListener(friendCircle);
		setRecordFrom(friendCircle.getChannelid(), friendCircle.getChannelname());

		record_sowo_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(record_sowo_comment.getWindowToken(), 0); // 强制隐藏输入法
				}
				PopupWindow pw = PopupwindowHelper.getPopupwindowHelper(mContext)
						.creatEditPopWindow(mContext, record_sowo_comment,
								"评论", friendCircle.getRid(),
								new PopupwindowHelper.BackLinstener() {
									
									@Override
									public void onBackLinstener(int screenSex, int screenArea) {
										// The bean's count goes up by one and the label is redrawn
										// from it.
										friendCircle.setComment(friendCircle
												.getComment() + 1);
										setSowoComment(friendCircle.getComment());										
									}
								});
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 切换输入法显示状态
					}
				}, 0);
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
					}
				});
			}
		});
	}

	public void setSupportListener(final FriendCircleBean friendCircle) {
		record_sowo_surport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An already-liked post gets only a toast; no request is sent.
				if (friendCircle.getIsSupported() == 1) {
					UIHelper.toast("已点赞");
				} else {
					TopicManager.getInstance().recordSupport(
							friendCircle.getRid(), new OnFunctionListener() {

								@Override
								public void onSuccess(Object object) {
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										JsonParser parser = new JsonParser();
										JsonObject object = (JsonObject) parser.parse(responseInfo.result);
										// The reply needs a boolean "success"; a "status" of 1
										// means newly liked, so the bean gains one like and its
										// flag is set to 1. Any other status only shows a toast.
										// When success is false, the server's "message" is shown.
										// A parse error or a missing field throws; it is caught
										// and printed.
										if (object.get("success").getAsBoolean()) {
											if (object.get("status").getAsInt() == 1) {
												UIHelper.toast("点赞成功");
												friendCircle
														.setSupport(friendCircle
																.getSupport() + 1);
												friendCircle.setIsSupported(1);
												setSowoSurport(friendCircle.getSupport(),
														friendCircle.getIsSupported());
											} else {
												UIHelper.toast("已点赞");
											}
										} else {
											UIHelper.toast(object.get("message").getAsString());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// onFinishWork runs after the try block, whether or not
									// parsing succeeded.
									onFinishWork();
								}
							});
				}
			}
		});
	}

	public void setTimeVisibility(int visibility) {
		record_sowo_time.setVisibility(visibility);
	}

	/**
	 * Requires setRecordDetail to have been called; for example a count of 3 becomes 4 with true
	 * and 2 with false, then is redrawn.
	 */
	public void addOrLessSowoComment(boolean isAdd) {
		if (isAdd) {
			record.setComment(record.getComment() + 1);
		} else {
			record.setComment(record.getComment() - 1);
		}
		setSowoComment(record.getComment());
	}

	/**
	 * This keeps count and flag together: true adds one and sets the flag to 1, false subtracts
	 * one and sets it to 0.
	 */
	private void addOrLessSowoSurport(boolean isAdd) {
		if (isAdd) {
			record.setSupport(record.getSupport() + 1);
			record.setIsSupported(1);
			setSowoSurport(record.getSupport(), record.getIsSupported());
		} else {
			record.setSupport(record.getSupport() - 1);
			record.setIsSupported(0);
			setSowoSurport(record.getSupport(), record.getIsSupported());
		}
	}

	private void setSupportListener() {
		record_sowo_surport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (record.getIsSupported() == 1) {
					UIHelper.toast("已点赞");
				} else {
					TopicManager.getInstance().recordSupport(record.getRid(),
							new OnFunctionListener() {

								@Override
								public void onSuccess(Object object) {
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										JsonParser parser = new JsonParser();
										JsonObject object = (JsonObject) parser.parse(responseInfo.result);
										if (object.get("success").getAsBoolean()) {
											// In this path the local count rises and the flag
											// becomes 1 whenever success is true, whatever the
											// status. An exception skips the update, and
											// onFinishWork still runs afterwards.
											if (object.get("status").getAsInt() == 1) {
												UIHelper.toast("点赞成功");
											} else {
												UIHelper.toast("已点赞");
											}
											addOrLessSowoSurport(true);
										} else {
											UIHelper.toast(object.get("message").getAsString());
										}
									} catch (Exception e) {
									}
									onFinishWork();
								}
							});
				}
			}
		});
	}

	/**
	 * This overwrites the listener wired by setRecordDetail or setFriendCircle, so call it after
	 * binding.
	 */
	public void setCommentListener(OnClickListener listener) {
		record_sowo_comment.setOnClickListener(listener);
	}

	private void setImgsListener() {
		record_sowo_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image key is read from the image view's tag at click time, not when the
				// listener is wired.
				PopupwindowHelper
						.getPopupwindowHelper(mContext).creatShowBigImage(mContext, v,
								ImageLoaderUtil.getBigImage(v.getTag().toString()), true);
			}
		});
	}

	public void setRecordFrom(final long channelid, String channelFrom) {
		// The label starts hidden in init; once it is shown, a tap opens the record list for this
		// channelid with the argument 1.
		record_child_from_ll.setVisibility(VISIBLE);
		record_child_from_ll.setChannelFrom(channelFrom);
		record_child_from_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.openRecordList(mContext, channelid, 1);
			}
		});
	}
}
