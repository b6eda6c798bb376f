/*
 * Runs the "me" screen: a profile header, a two-tab bar and one pull-to-refresh list that shows
 * either the user's participated topics (left tab) or their collections (right tab). Each list
 * loader asks UserManager for a page, fills mUserInfoList or mRecordDetail, then from onFinishWork
 * posts message 1 or 2 to the fragment handler. handleFragmentMessage then binds the adapter,
 * shows or hides the empty footer, ends the refresh and picks the pull mode. myIsLeft selects
 * which tab the handler renders, isRefresh says whether a page replaced or extended the data, and
 * oid/cid are the paging cursors. A broadcast receiver registered in onActivityCreated and
 * unregistered in onDestroy lets other screens request header or list reloads.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.ResponseInfo;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.CollectDetail;
import com.sytavo.jiaoji.bean.record.UserInfoList;
import com.sytavo.jiaoji.bean.user.UserProfile;
import com.sytavo.jiaoji.http.DataResponse;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.MyCollectAdapter;
import com.sytavo.jiaoji.ui.adapter.MyContentAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;
import com.sytavo.jiaoji.widget.UserFunctionLayout;
import com.sytavo.jiaoji.widget.UserTopLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both header callback interfaces so the profile header and the two tab bars report
 * clicks straight back to this fragment.
 */
public class MyFragment extends BaseFragment implements
         UserFunctionLayout.OnUserFunctionListener,
        UserTopLayout.OnUserTopListener {



	private PullToRefreshListView pullToRefreshListView;
	private ActionBarView title;
	private UserTopLayout utl;
	private UserFunctionLayout mUserFunctionLayout,mUserFunctionLayout2;
	private ListView mListView;
	private MyContentAdapter mMyContentAdapter;
	private MyCollectAdapter mMyCollectAdapter;
	private NoDataView noDataView;
	private ArrayList<UserInfoList> mUserInfoList = new ArrayList<>();
	private ArrayList<CollectDetail> mRecordDetail = new ArrayList<>();

	/**
	 * Paging cursor for collections: the cid of the last loaded collection on load-more, reset to
	 * 0 to ask for the first page.
	 */
	private long cid ;

	/**
	 * Paging cursor for topics, used the same way as cid but taken from the last item's oid.
	 */
	private long oid = 0;

	protected boolean hasMeasured = false;

	/**
	 * Set only once onActivityCreated has finished and cleared in onDestroy, so it is null before
	 * setup and after destruction.
	 */
	public static MyFragment instance = null;


	private View my_fragment;

	/**
	 * True while the topics tab is active; both tab-click handlers flip it, and the handler and
	 * refresh listener branch on it.
	 */
	private boolean myIsLeft = true;

	/**
	 * Mode of the most recent load or tab switch: 0 initial, 1 full reload, 2 append. Both loaders
	 * write this one field, so whichever started last decides the mode.
	 */
	private int isRefresh = 0;



	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
		case 1:
			mMyContentAdapter.setData(mUserInfoList);
			if (myIsLeft) {
				// The list can be null here because a reload replaces it with whatever Gson
				// returns for the data field.
				if (mUserInfoList == null || mUserInfoList.size() == 0) {
					noDataView.setNoDataText("暂无参与的话题");
					noDataView.setNoDataView();
					// Removing before adding keeps exactly one copy of the shared footer; false
					// makes it unselectable.
					mListView.removeFooterView(noDataView);
					mListView.addFooterView(noDataView, null, false);
				} else {
					mListView.removeFooterView(noDataView);
				}
				// Setting an adapter again resets the list, so an append (mode 2) keeps the
				// current adapter and only notifies it, leaving the user where they scrolled.
				if (isRefresh!=2) {
					pullToRefreshListView.setAdapter(mMyContentAdapter);
				}
			}

			mMyContentAdapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();

			if (myIsLeft) {
				// Load-more is offered only when at least three items exist: two items give
				// PULL_FROM_START only, three give BOTH.
				if (mUserInfoList == null || mUserInfoList.size() < 3) {
					pullToRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					pullToRefreshListView
							.setMode(PullToRefreshBase.Mode.BOTH);
				}


			}
			break;
		case 2:
			// Same steps as message 1, applied to the collections list and adapter.
			mMyCollectAdapter.setData(mRecordDetail);
			if (!myIsLeft) {
				if (mRecordDetail == null || mRecordDetail.size() == 0) {
					noDataView.setNoDataText("暂无收藏内容");
					noDataView.setNoDataView();
					mListView.removeFooterView(noDataView);
					mListView.addFooterView(noDataView, null, false);
				} else {
					mListView.removeFooterView(noDataView);
				}
				if (isRefresh!=2) {
					pullToRefreshListView.setAdapter(mMyCollectAdapter);
				}

			}
			mMyCollectAdapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();

			if (!myIsLeft) {
				if (mRecordDetail == null || mRecordDetail.size() < 3) {
					pullToRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					pullToRefreshListView
							.setMode(PullToRefreshBase.Mode.BOTH);
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_main_my;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both headers are added to the inner ListView before the adapter is first set, and the
		// scroll and click code below relies on that header order.
		title = (ActionBarView) findViewById(R.id.title);
		title.setTitle("我");
		title.setRightButton("设置", new ActionBarView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				UIHelper.openSettingActivity(mContext);

			}
		});
		my_fragment=findViewById(R.id.my_fragment);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_listview);
		mListView = pullToRefreshListView.getRefreshableView();
		utl = new UserTopLayout(mContext);
		mUserFunctionLayout = new UserFunctionLayout(mContext);
		mUserFunctionLayout.setLeftText("参与的话题");
		mUserFunctionLayout.setRightText("收藏");
		mUserFunctionLayout.setOnUserFunctionListener(this);

		// Pinned copy of the tab bar, shown below the title once the list header scrolls away
		mUserFunctionLayout2 = new UserFunctionLayout(mContext);
		mUserFunctionLayout2.setLeftText("参与的话题");
		mUserFunctionLayout2.setRightText("收藏");
		mUserFunctionLayout2.setOnUserFunctionListener(this);
		mUserFunctionLayout2.setVisibility(View.GONE);

		// The pinned tab bar is added to the fragment root, which is cast to ViewGroup, and placed
		// just below the title bar.
		RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.BELOW, R.id.title);
		((ViewGroup)my_fragment).addView(mUserFunctionLayout2, lp1);

        mMyContentAdapter = new MyContentAdapter(mContext);
		mMyCollectAdapter = new MyCollectAdapter(mContext);
		utl.setUserProfile(this);
		utl.setOnUserTopListener(this);
		mListView.addHeaderView(utl, null, false);
		mListView.addHeaderView(mUserFunctionLayout, null, false);
		pullToRefreshListView.setAdapter(mMyContentAdapter);
		noDataView = new NoDataView(mContext);
		mListView.setHeaderDividersEnabled(false);

		// Starts in BOTH; the handler narrows this to PULL_FROM_START once it knows the active
		// list has fewer than three items.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets both cursors so the next request returns the first
						// page, and it also reloads the header profile.
						oid = 0;
						cid = 0;
						getUserProfile();
						if (myIsLeft) {
							getUserInfoList(1);
						} else {
							getRecordCollectListV3(1);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Load-more sends the id of the last loaded item as the cursor; with an
						// empty list the previous cursor value is kept.
						if (myIsLeft) {
							if (mUserInfoList != null
									&& mUserInfoList.size() != 0) {
								oid = mUserInfoList.get(
										mUserInfoList.size() - 1).getOid();
							}
							getUserInfoList(2);
						} else {
							if (mRecordDetail != null
									&& mRecordDetail.size() != 0) {
								cid = mRecordDetail.get(
										mRecordDetail.size() - 1).getCid();
							}
							getRecordCollectListV3(2);
						}
					}
				});

		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Skip the refresh header and the two list headers
						if (position - 3 >= 0) {
							if (myIsLeft) {
								UserInfoList info = (UserInfoList) mMyContentAdapter
										.getItem(position - 3);
								UIHelper.openSowoInfoActivity(
										mContext,
										info.getRecordData().getRid());
							} else {
								CollectDetail info = (CollectDetail) mMyCollectAdapter
										.getItem(position - 3);
								UIHelper.openSowoInfoActivity(
										mContext,
										info.getRecordData().getRid());
							}
						}
					}
				});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index 2 is the in-list tab bar, so from there down the pinned copy is shown;
				// scrolling back to the profile header hides it again.
				if (firstVisibleItem >= 2) {
					if (mUserFunctionLayout.getVisibility() == View.VISIBLE) {
						mUserFunctionLayout2.setVisibility(View.VISIBLE);
					}
				} else {
					if (mUserFunctionLayout2.getVisibility() == View.VISIBLE) {
						mUserFunctionLayout2.setVisibility(View.GONE);
					}
				}
			}
		});

		// The int extra "type" picks which header part or list to reload; see onReceive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_refresh_user");
		getActivity().registerReceiver(mReceiver, intentFilter);
		// Both tabs load at start so their counts show right away; each load posts its own handler
		// message, and the message for the hidden tab only updates adapter data.
		getUserInfoList(0);
		getRecordCollectListV3(0);
		getUserProfile();
        instance = this;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Mode 2 appends the parsed page to mUserInfoList; any other mode writes the raw response to a
	 * file and replaces the list. The mode also goes to OnFunctionListener, and the topic count
	 * from the response goes into both tab bars.
	 */
	private void getUserInfoList(final int isRefresh) {
		this.isRefresh = isRefresh;
		UserManager.getInstance().getUserInfoList(oid,
                new OnFunctionListener(mContext, isRefresh) {
					@Override
					public void onSuccess(Object object) {
						try {
							DataResponse dr = gson.fromJson(object.toString(),
									DataResponse.class);
							if (dr.isSuccess()) {
								if (isRefresh == 2) {
									ArrayList<UserInfoList> temp = gson
											.fromJson(
													dr.getData(),
													new TypeToken<List<UserInfoList>>() {
													}.getType());
									if (temp != null) {
										mUserInfoList.addAll(temp);
									}
								} else {
                                    writeToFile(object.toString(), "http://n1.api-host.example/appV6/getUserInfoList.php");
									mUserInfoList = gson
											.fromJson(
													dr.getData(),
													new TypeToken<List<UserInfoList>>() {
													}.getType());
								}
								mUserFunctionLayout.setLeftText("参与的话题("
										+ dr.getCount() + ")");
								mUserFunctionLayout2.setLeftText("参与的话题("
										+ dr.getCount() + ")");
							} else {
								onFail(dr.getCode(), dr.getMessage());
								this.onError();
								this.noDataResult();
							}
						} catch (Exception e) {
							e.printStackTrace();
							this.onJsonError();
							this.noDataResult();
							this.onError();
						}
					}

					// The body is processed before onFinishWork, so message 1 always sees the
					// updated list, whether parsing succeeded or failed.
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						onSuccess(responseInfo.result);
						this.onFinishWork();
					}

					@Override
					public void onFinishWork() {
						super.onFinishWork();
						getHandler().sendEmptyMessage(1);
					}
				});
	}

	/**
	 * Parses the body directly as UserProfile without a DataResponse wrapper or try block, then
	 * updates the header and copies the tag, follow and fan counts into the app-wide user object.
	 */
	private void getUserProfile() {
		HttpUtil.getUserProfile(AppApplication.user.getUserId(),
				new OnFunctionListener() {
					@Override
					public void onSuccess(Object object) {
						UserProfile userProfile = gson.fromJson(
								object.toString(), UserProfile.class);
						utl.setMyUserProfile(userProfile);
						AppApplication.user.setLabelCount(userProfile
								.getTagnum());
						AppApplication.user.setFollowCount(userProfile
								.getFollownum());
						AppApplication.user.setFansCount(userProfile
								.getFansnum());
					}
				});
	}

	/**
	 * Mirrors getUserInfoList for collections and posts message 2, except that on an append the
	 * count labels change only when the page parses to a non-null list.
	 */
	private void getRecordCollectListV3(final int isRefresh) {
		this.isRefresh = isRefresh;
		UserManager.getInstance().getRecordCollectListV3(cid,
                new OnFunctionListener(mContext, isRefresh) {
					@Override
					public void onSuccess(Object object) {
						try {
							DataResponse dr = gson.fromJson(object.toString(),
									DataResponse.class);
							if (dr.isSuccess()) {
								if (isRefresh == 2) {
									ArrayList<CollectDetail> temp = gson
											.fromJson(
													dr.getData(),
													new TypeToken<ArrayList<CollectDetail>>() {
													}.getType());
									if (temp != null) {
										mRecordDetail.addAll(temp);
										mUserFunctionLayout.setRightText("收藏("
												+ dr.getCount() + ")");
										mUserFunctionLayout2
												.setRightText("收藏("
														+ dr.getCount() + ")");
									}
								} else {
									writeToFile(object.toString(),  "http://n1.api-host.example/appV6/getRecordCollectListV3.php");
									mRecordDetail = gson
											.fromJson(
													dr.getData(),
													new TypeToken<ArrayList<CollectDetail>>() {
													}.getType());
									mUserFunctionLayout.setRightText("收藏("
											+ dr.getCount() + ")");
									mUserFunctionLayout2.setRightText("收藏("
											+ dr.getCount() + ")");
								}
							} else {
								onFail(dr.getCode(), dr.getMessage());
								this.onError();
								this.noDataResult();
							}
						} catch (Exception e) {
							e.printStackTrace();
							this.onJsonError();
							this.noDataResult();
							this.onError();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						onSuccess(responseInfo.result);
						this.onFinishWork();
					}

					@Override
					public void onFinishWork() {
						super.onFinishWork();
						getHandler().sendEmptyMessage(2);
					}
				});
	}

	/**
	 * Types 0 to 2 refresh one part of the header in place; 3 and 4 reset a cursor and reload that
	 * list from the first page in mode 1, which also re-binds the adapter if that tab is shown.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 0:
				utl.refreshAvatar();
				break;
			case 1:
				utl.refreshMySign();
				break;
			case 2:
				utl.refreshMyInfo();
				break;
			case 3:
				oid = 0;
				getUserInfoList(1);
				break;
			case 4:
				cid = 0;
				getRecordCollectListV3(1);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Unregisters the receiver from onActivityCreated and clears the static instance once the
	 * fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
        instance = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with request code 12349 refreshes the header profile; other
		// results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 12349:
				utl.refrashUserProfile();
				break;

			default:
				break;
			}
		}
	}


    /**
     * Tapping the user info area does nothing on this screen.
     */
    @Override
    public void onUserInfoClick() {

    }

    @Override
    public void onUserAvatarClick() {
        UIHelper.openAvatarPreviewActivity(mContext,
                AppApplication.user.getUserAvatarId());
    }

    @Override
    public void onUserLabelClick() {
        UIHelper.openEditUserLabel(mContext, false);
    }

    @Override
    public void onUserSignClick() {
        UIHelper.openChangeSignActivity(mContext);
    }

    @Override
    public void onUserFollowClick() {
        UIHelper.openMyFollow(mContext);
    }

    @Override
    public void onUserFanClick() {
        UIHelper.openMyFan(mContext);
    }

    @Override
    public void onUserGroupClick() {
        UIHelper.openMyGroup(mContext);
    }



    /**
     * Switching tabs sends no request: it re-renders the topics already loaded through message 1.
     * isRefresh is set to 1 so the handler re-binds the topics adapter, and both cursors reset so
     * the next load-more or reload starts from the first page.
     */
    @Override
    public void onLeftClick() {
        if (!myIsLeft) {
            mUserFunctionLayout.setLeft();
            mUserFunctionLayout2.setLeft();
            myIsLeft = true;
            isRefresh = 1;
            oid = 0;
            cid = 0;
            getHandler().sendEmptyMessage(1);
        }
    }

    /**
     * The right tab switches the same way to the loaded collections through message 2; clicking
     * the tab that is already active does nothing.
     */
    @Override
    public void onRightClick() {
        if (myIsLeft) {
            mUserFunctionLayout.setRight();
            mUserFunctionLayout2.setRight();
            myIsLeft = false;
            isRefresh = 1;
            oid = 0;
            cid = 0;
            getHandler().sendEmptyMessage(2);
        }
    }
}
