/*
 * Shows a user's profile screen: a header with profile data, follow and chat buttons, and a
 * pull-to-refresh list with two tabs, the user's topics and their tags. Data comes from two
 * asynchronous requests, getUserProfile and getUserInfoList, whose callbacks store results in
 * fields and post handler messages. handleFragmentMessage then rebinds the list. The shared
 * isRefresh field tells the handler whether the last load was the first one, a refresh or a page
 * append, and oid carries the paging cursor between pull-up loads. initData must run before
 * initView, since initView reads isMy and starts the first loads.
 */
package com.sytavo.jiaoji.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.ResponseInfo;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.chat.UIUserInfo;
import com.sytavo.jiaoji.bean.record.UserInfoList;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.bean.user.UserProfile;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.Stranger;
import com.sytavo.jiaoji.http.DataResponse;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.MyContentAdapter;
import com.sytavo.jiaoji.ui.adapter.user.UserProfileLabelAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView.OnLeftButtonClickListener;
import com.sytavo.jiaoji.widget.ActionBarView.OnRightButtonClickListener;
import com.sytavo.jiaoji.widget.NoDataView;
import com.sytavo.jiaoji.widget.UserFunctionLayout;
import com.sytavo.jiaoji.widget.UserFunctionLayout.OnUserFunctionListener;
import com.sytavo.jiaoji.widget.UserTopLayout;
import com.sytavo.jiaoji.widget.UserTopLayout.OnUserTopListener;

import io.rong.imlib.RongIMClient.ConversationType;

import java.util.ArrayList;
import java.util.List;

public class UserProfileFragment extends BaseFragment implements OnClickListener, OnUserFunctionListener, OnUserTopListener {
	private ListView mListView;
	private PullToRefreshListView my_listview;
	/**
	 * Paging cursor: the oid of the last loaded topic, sent with a pull-up load; 0 means start
	 * from the top.
	 */
	private long oid = 0;
	private List<UserInfoList> mUserInfoList = new ArrayList<UserInfoList>();
	private MyContentAdapter mMyContentAdapter;
	/**
	 * True while the topics tab is shown, false while the tags tab is shown; it decides which
	 * adapter the list holds and whether paging is allowed.
	 */
	private boolean myIsLeft = true;
	private UserFunctionLayout mUserFunctionLayout;
	/**
	 * Copy of the tab bar that is pinned under the title; both bars are kept in the same
	 * left/right state.
	 */
	private UserFunctionLayout mUserFunctionLayout2;
	private NoDataView noDataView;
	private UserProfileLabelAdapter mUserProfileLabelAdapter;
	private UserTopLayout utl;
	/**
	 * True when the profile shown is the logged-in user's own, which hides the "more" button and
	 * the follow/chat bar and skips the shared-tags section.
	 */
	private boolean isMy;
	private long userId;

	private LinearLayout user_info_follow;
	private ImageView user_profile_follow_img;
	private TextView user_profile_follow_text;
	private UserProfile userProfile;
	private ArrayList<Label> tags;
	private ArrayList<Label> sameTags;

	private LinearLayout user_info_chat;
	public static final int USERSETTING = 10002;
	private int isRefresh = 0;// 0 第一次进入 1 刷新 2 加载
	private View user_info_layout;
	private View user_info_layout_view;
	/**
	 * Set when the viewed user shares no tags with the viewer; the all-tags section header is then
	 * given mode 1.
	 */
	private boolean isShowAll = false;

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		// Message 1 redraws the topics list from mUserInfoList after a list load or a tab switch;
		// message 2 only ends the pull-to-refresh animation after a profile refresh.
		switch (msg.what) {
		case 1:
			if (myIsLeft) {
				if (mUserInfoList != null && mUserInfoList.size() != 0) {
					// Removing before adding keeps at most one empty-state footer, however often
					// message 1 arrives.
					mListView.removeFooterView(noDataView);
				} else {
					noDataView.setNoDataText("暂无参与的话题");
					noDataView.setNoDataView();
					mListView.removeFooterView(noDataView);
					mListView.addFooterView(noDataView, null, false);
				}
				// A page append (2) keeps the current adapter, because setting a new adapter would
				// scroll the list back to the top.
				if (isRefresh != 2) {
					my_listview.setAdapter(mMyContentAdapter);
				}
				my_listview.setMode(Mode.BOTH);
			}
			// The topics adapter gets the data even when the tags tab is showing, so switching
			// back shows the latest list.
			mMyContentAdapter.setData(mUserInfoList);
			mMyContentAdapter.notifyDataSetChanged();
			my_listview.onRefreshComplete();
			break;
		case 2:
			my_listview.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_user_profile;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initView();
	}

	private void initView() {
		mTitle.setTitle("用户资料");
		mTitle.setLeftBtnListener(new OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		
		user_info_layout=findViewById(R.id.user_info_layout);
		user_info_layout_view=findViewById(R.id.user_info_layout_view);

		// Only another user's profile gets the settings button and the follow/chat bar.
		if (!isMy) {
			mTitle.setRightButton("更多", new OnRightButtonClickListener() {

				@Override
				public void onClick(View button) {
					if (userProfile != null) {
						// The settings screen is opened for a result, handled in onActivityResult
						// under USERSETTING.
						UIHelper.openUserSettingFragment(UserProfileFragment.this, mContext, userProfile, userProfile.getIsblack());
					}
				}
			});
			user_info_layout.setVisibility(View.VISIBLE);
			user_info_layout_view.setVisibility(View.VISIBLE);
		}
		my_listview = (PullToRefreshListView) findViewById(R.id.my_listview);
		mListView = my_listview.getRefreshableView();
		mListView.setHeaderDividersEnabled(false);

		utl = new UserTopLayout(mContext);
		utl.setOnUserTopListener(this);

		mUserFunctionLayout = new UserFunctionLayout(mContext);
		mUserFunctionLayout.setLeftText("参与的话题");
		mUserFunctionLayout.setRightText("标签");
		mUserFunctionLayout.setOnUserFunctionListener(this);

		// Pinned copy of the tab bar, shown below the title once the list scrolls past the headers
		mUserFunctionLayout2 = new UserFunctionLayout(mContext);
		mUserFunctionLayout2.setLeftText("参与的话题");
		mUserFunctionLayout2.setRightText("标签");
		mUserFunctionLayout2.setOnUserFunctionListener(this);
		mUserFunctionLayout2.setVisibility(View.GONE);

		LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The pinned bar is placed directly under the title view in the grandparent layout of the
		// list.
		lp1.addRule(RelativeLayout.BELOW, R.id.title);
		((ViewGroup) my_listview.getParent().getParent()).addView(mUserFunctionLayout2, lp1);

		mMyContentAdapter = new MyContentAdapter(mContext);
		mUserProfileLabelAdapter = new UserProfileLabelAdapter(mContext);
		// Both headers are not selectable, so taps on them do not reach the item click handling as
		// items.
		mListView.addHeaderView(utl, null, false);
		mListView.addHeaderView(mUserFunctionLayout, null, false);
		my_listview.setAdapter(mMyContentAdapter);
		
		noDataView= new NoDataView(mContext);
		
		my_listview.setMode(Mode.BOTH);
		my_listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always reloads the profile; the topics list is reloaded only while
				// its tab is shown.
				getUserProfile(1);
				if (myIsLeft) {
					getUserInfoList(1);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (myIsLeft) {
					if (mUserInfoList != null && mUserInfoList.size() != 0) {
						// With an empty list oid keeps its previous value, which is 0 after a full
						// load.
						oid = mUserInfoList.get(mUserInfoList.size() - 1).getOid();
					}
					getUserInfoList(2);
				}
			}
		});
		my_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions are offset by the list's header rows
				if (position - 3 >= 0 && myIsLeft) {
					// Position 3 maps to the adapter's first item, so position 5 opens item 2;
					// lower positions are header rows and are ignored.
					UserInfoList info = (UserInfoList) mMyContentAdapter.getItem(position - 3);
					UIHelper.openSowoInfoActivity(mContext, info.getRecordData().getRid());
					
				}
			}
		});

		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Once the tab bar header scrolls off (first visible row 2 or later) the pinned
				// copy is shown; INVISIBLE rather than GONE keeps the header's space so the list
				// does not jump.
				if (firstVisibleItem >= 2) {
					if (mUserFunctionLayout.getVisibility() == View.VISIBLE) {
						mUserFunctionLayout2.setVisibility(View.VISIBLE);
						mUserFunctionLayout.setVisibility(View.INVISIBLE);
					}
				} else {
					if (mUserFunctionLayout2.getVisibility() == View.VISIBLE) {
						mUserFunctionLayout2.setVisibility(View.GONE);
						mUserFunctionLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		user_profile_follow_img = (ImageView) findViewById(R.id.user_profile_follow_img);
		user_profile_follow_text = (TextView) findViewById(R.id.user_profile_follow_text);
		user_info_follow = (LinearLayout) findViewById(R.id.user_info_follow);
		user_info_follow.setOnClickListener(this);

		user_info_chat = (LinearLayout) findViewById(R.id.user_info_chat);
		user_info_chat.setOnClickListener(this);

		// First loads use mode 0, so neither posts message 2 and the list replaces its content.
		getUserProfile(0);
		getUserInfoList(0);
	}

	private void initData() {
		// A missing argument gives -1, which closes the host activity.
		userId = getArguments().getLong("userId", -1);
		if (userId == -1) {
			getActivity().finish();
		} else {
			if (userId == AppApplication.user.getUserId()) {
				isMy = true;
			} else {
				isMy = false;
			}
		}
	}

	private void getUserProfile(final int isRefresh) {
		// The parameter shadows the field; the field is set so the handler sees the mode of this
		// load.
		this.isRefresh = isRefresh;
		UserManager.getInstance().getUserProfile(userId, new OnFunctionListener(mContext, isRefresh) {

			@Override
			public void onSuccess(Object object) {
				userProfile = gson.fromJson((JsonElement) object, UserProfile.class);
				if (isRefresh == 1) {
					// On a pull-down refresh the spinner is stopped as soon as the profile
					// arrives.
					getHandler().sendEmptyMessage(2);
				}
				utl.setUserProfile(userProfile);

				// linked 1 shows mutual follow, 2 shows already following; in both cases the
				// button is disabled, and any other value shows a clickable follow button.
				if (userProfile.getLinked() == 1) {
					user_profile_follow_text.setText("互相关注");
					user_profile_follow_img.setVisibility(View.INVISIBLE);
					user_info_follow.setClickable(false);
				} else if (userProfile.getLinked() == 2) {
					user_profile_follow_text.setText("已关注");
					user_profile_follow_img.setVisibility(View.INVISIBLE);
					user_info_follow.setClickable(false);
				} else {
					user_profile_follow_text.setText("关注");
					user_profile_follow_img.setVisibility(View.VISIBLE);
					user_info_follow.setClickable(true);
				}

				ArrayList<Label> adapterData = new ArrayList<Label>();
				if (isMy) {
					tags = (ArrayList<Label>) userProfile.getTags();
					if (tags != null) {
						adapterData.addAll(tags);
					}
				} else {
					sameTags = (ArrayList<Label>) userProfile.getSametags();
					tags = (ArrayList<Label>) userProfile.getTags();
					// For another user the tag list is built in two sections, each led by a marker
					// Label: tid -1 before shared tags, tid -2 before all tags, with tcid holding
					// the section size. For 2 shared tags and 5 tags the adapter gets 9 entries:
					// marker, 2 tags, marker, 5 tags.
					Label l;
					if (sameTags != null && sameTags.size() != 0) {
						// Section header entry for the shared tags
						l = new Label();
						l.setTid(-1);
						l.setTcid(sameTags.size());
						adapterData.add(l);
						adapterData.addAll(sameTags);
					} else {
						isShowAll = true;
					}
					if (tags != null && tags.size() != 0) {
						// Section header entry for all tags
						Label la = new Label();
						la.setTid(-2);
						la.setTcid(tags.size());
						if (isShowAll) {
							la.setMode(1);
						}
						adapterData.add(la);
						adapterData.addAll(tags);
					}

					// The viewed user is cached locally as a Stranger, updating an existing row
					// for that uid or creating a new one.
					Stranger stranger=DBHelper.getInstance().getStrangerDBHelper().getStrangerByUid(userProfile.getUid());
					
					if(stranger==null){
						stranger=new Stranger();
					}
					stranger.setAvatarid(userProfile.getAvatarid());
					stranger.setUid(userProfile.getUid());
					stranger.setUname(userProfile.getUname());
					stranger.setSex(userProfile.getGender());
					stranger.setRyuid(userProfile.getRyuid());
					DBHelper.getInstance().getStrangerDBHelper().saveStranger(stranger);

				}
				// For the own profile adapterData holds only the plain tags, with no section
				// markers.
				mUserProfileLabelAdapter.setData(adapterData);

			}

			@Override
			public void onFail(int code, String msg) {
				super.onFail(code, msg);
				if (isRefresh == 1) {
					getHandler().sendEmptyMessage(2);
				}
			}

		});
	}

	@Override
	public void onUserInfoClick() {

	}

	@Override
	public void onUserAvatarClick() {
		if (userProfile != null) {
			// Nothing opens until the profile has loaded.
			UIHelper.openAvatarPreviewActivity(mContext, userProfile.getAvatarid());
		}
	}

	@Override
	public void onUserLabelClick() {

	}

	@Override
	public void onUserSignClick() {

	}

	@Override
	public void onUserFollowClick() {

	}

	@Override
	public void onUserFanClick() {

	}

	@Override
	public void onUserGroupClick() {

	}

	@Override
	public void onLeftClick() {
		// Switching back to topics does not refetch: it posts message 1 with isRefresh 1, which
		// rebinds the topics adapter to the cached list and restores pull-up paging.
		if (!myIsLeft) {
			mUserFunctionLayout.setLeft();
			mUserFunctionLayout2.setLeft();
			myIsLeft = true;
			isRefresh = 1;
			// Resets the paging cursor when the topics tab is shown again.
			oid = 0;
			getHandler().sendEmptyMessage(1);
		}
	}

	@Override
	public void onRightClick() {
		if (myIsLeft) {
			mUserFunctionLayout.setRight();
			mUserFunctionLayout2.setRight();
			myIsLeft = false;
			isRefresh = 1;
			// The tags tab has no empty-state footer and no paging, so only pull-down (profile
			// reload) stays enabled.
			mListView.removeFooterView(noDataView);
			my_listview.setAdapter(mUserProfileLabelAdapter);
			my_listview.setMode(Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons depend on the loaded profile; clicks before it arrives do nothing.
		if (userProfile != null) {
			switch (v.getId()) {
			case R.id.user_info_follow:
				HttpUtil.followBuddy(userId, new OnFunctionListener(mContext) {

					@Override
					public void onSuccess(Object object) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JsonParser parser = new JsonParser();
							JsonObject object = (JsonObject) parser.parse(responseInfo.result);
							DataResponse dr = gson.fromJson(responseInfo.result, DataResponse.class);
							if (dr.isSuccess()) {
								int status = object.get("status").getAsInt();
								if (status == 1) {
									UIHelper.toast(mContext, "关注成功");
									// A follow that succeeds turns linked 1 or 4 into 1 (mutual)
									// and any other value into 2 (following).
									if (userProfile.getLinked() == 1 || userProfile.getLinked() == 4) {
										user_profile_follow_text.setText("互相关注");
										userProfile.setLinked(1);
									} else {
										user_profile_follow_text.setText("已关注");
										userProfile.setLinked(2);
									}
									user_profile_follow_img.setVisibility(View.INVISIBLE);
								}
								// Flags raised on every successful response so the fans and follow
								// lists reload.
								AppApplication.isRefreshFans=true;
								AppApplication.isRefreshFollow=true;
							}
						} catch (Exception e) {
							onFinishWork();
						}
						onFinishWork();
					}

				});
				break;
			case R.id.user_info_chat:
				// The chat target is stored as a Stranger and marked shown before the chat opens,
				// keyed by its ryuid.
				DBHelper.getInstance().getStrangerDBHelper()
						.saveStranger(new Stranger(userProfile.getUid(), userProfile.getUname(), userProfile.getAvatarid(), userProfile.getSex(), userProfile.getRyuid()));
				DBHelper.getInstance().getStrangerDBHelper().setIsShow(userProfile.getRyuid(), 1);

				UIUserInfo userInfo = new UIUserInfo(userProfile.getUid(), userProfile.getAvatarid(), userProfile.getUname(), userProfile.getSex());
				UIConversation uiConversation = new UIConversation();
				// The private conversation targets the user's ryuid, not the app uid.
				uiConversation.setTargetId(userProfile.getRyuid());
				uiConversation.setConversationType(ConversationType.PRIVATE);
				uiConversation.setUserInfo(userInfo);

				UIHelper.openChatActivity(mContext, uiConversation);
				break;
			default:
				break;
			}
		}
	}

	private void getUserInfoList(final int isRefresh) {
		this.isRefresh = isRefresh;
		// Mode 2 appends the page after oid to mUserInfoList; any other mode replaces the whole
		// list from offset 0 and resets oid.
		if (isRefresh == 2) {
			UserManager.getInstance().getUserInfoList(userId, oid, new OnFunctionListener(mContext, isRefresh) {

				@Override
				public void onSuccess(Object object) {
					ArrayList<UserInfoList> temp = gson.fromJson((JsonElement) object, new TypeToken<List<UserInfoList>>() {
					}.getType());
					if (temp != null) {
						mUserInfoList.addAll(temp);
					}
				}

				@Override
				public void onFinishWork() {
					super.onFinishWork();
					// Message 1 is posted from onFinishWork, so the list is redrawn from whatever
					// mUserInfoList now holds.
					getHandler().sendEmptyMessage(1);
				}
			});
		} else {
			UserManager.getInstance().getUserInfoList(userId, 0, new OnFunctionListener() {

				@Override
				public void onSuccess(Object object) {
					mUserInfoList = gson.fromJson(object.toString(), new TypeToken<List<UserInfoList>>() {
					}.getType());
					// A null parse result is replaced by an empty list so later size checks and
					// the empty-state footer work.
					if (mUserInfoList == null) {
						mUserInfoList = new ArrayList<UserInfoList>();
					}
					oid = 0;
				}

				@Override
				public void onFinishWork() {
					super.onFinishWork();
					getHandler().sendEmptyMessage(1);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case USERSETTING:
				if (userProfile != null) {
					// The result reads extra "linekd", defaulting to 3, which falls into the plain
					// follow case below.
					userProfile.setLinked(data.getIntExtra("linekd", 3));
					if (userProfile.getLinked() == 1) {
						user_profile_follow_text.setText("互相关注");
						user_profile_follow_img.setVisibility(View.INVISIBLE);
						user_info_follow.setClickable(false);
					} else if (userProfile.getLinked() == 2) {
						user_profile_follow_text.setText("已关注");
						user_profile_follow_img.setVisibility(View.INVISIBLE);
						user_info_follow.setClickable(false);
					} else {
						user_profile_follow_text.setText("关注");
						user_profile_follow_img.setVisibility(View.VISIBLE);
						user_info_follow.setClickable(true);
					}
					if(userProfile != null){
						userProfile.setIsblack(data.getIntExtra("isblack", 0));
					}
				}
				break;
			case 4:
				// Request code 4 carries a record's rid and its new counters; -1 means no rid was
				// returned.
				long rid = data.getLongExtra("rid", -1);
				if (rid != -1) {
					for (int i = 0; i < mUserInfoList.size(); i++) {
						// Only the first item whose rid matches is updated, then the loop stops.
						if (rid == (mUserInfoList.get(i).getRecordData().getRid())) {
							mUserInfoList.get(i).getRecordData().setIscollect(data.getIntExtra("iscollect", 0));
							mUserInfoList.get(i).getRecordData().setIsSupported(data.getIntExtra("isSupported", 0));
							mUserInfoList.get(i).getRecordData().setComment(data.getIntExtra("comment", 0));
							mUserInfoList.get(i).getRecordData().setSupport(data.getIntExtra("support", 0));
							mMyContentAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
