/*
 * Shows the current user's follow list in a pull-to-refresh list that opens a user's profile on
 * tap. The root view is built once and cached in mFragmentView, and onDestroyView detaches it so
 * that later onCreateView calls can return it again. Every network callback writes followList and
 * then posts message 1, and the handler pushes the list into the adapter, shows the empty view
 * when needed and ends the refresh indicator. The first load goes through message 2, and onResume
 * reloads when the application-wide isRefreshFollow flag is set.
 */
package com.sytavo.jiaoji.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.entity.FollowUser;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.FollowAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends BaseFragment
		implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Set in onCreateView and cleared in onDestroy, so it points at the live fragment in between.
	 */
	public static FollowFragment instance = null;
	private PullToRefreshListView mFollowView;
	/**
	 * Replaced by refreshFollowList and extended by pull-up paging, so it can hold the null that
	 * gson returns; the handler reads it only on message 1.
	 */
	private List<FollowUser> followList = new ArrayList<FollowUser>();

	public FollowAdapter mFollowAdapter;

	private View mFragmentView = null;
	private NoDataView noDataView;

	/**
	 * Message 1 renders followList, message 2 starts the first fetch, and message 3 redraws the
	 * adapter without new data.
	 */
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
		case 1:
			if (followList == null || followList.size() == 0) {
				// The empty view is built once and reused, so repeated empty results don't create
				// more views.
				if (noDataView == null) {
					noDataView = UIHelper.GetEmptyView(mContext, "未关注好友");
					mFollowView.setEmptyView(noDataView);
				}
				noDataView.setNoDataView();
			}
			// The adapter gets the list on every render, including null or empty ones.
			mFollowAdapter.setData(followList);
			mFollowAdapter.notifyDataSetChanged();
			// Ends the pull indicator for the first load and for user pulls alike.
			mFollowView.onRefreshComplete();
			break;
		case 2:
			refreshFollowList(0);
			break;
		case 3:
			mFollowAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_pulltorefreshlistview;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Only the first call builds and wires the views and sends the first fetch; later calls
		// return the cached root.
		if (mFragmentView == null) {
			mFragmentView = super.onCreateView(inflater, container,
					savedInstanceState);
			mFollowView = (PullToRefreshListView) mFragmentView
					.findViewById(R.id.fragment_pulltorefreshlistview);
			// 设置本listview只能下拉刷新
			mFollowView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// 设置listview滑动滚动事件
			mFollowView.setOnRefreshListener(this);
			mFollowAdapter = new FollowAdapter(mContext);
			mFollowView.setAdapter(mFollowAdapter);
			// 设置listview item点击事件
			mFollowView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The pull-to-refresh list puts a row above the data, so the clicked
							// position is one more than the adapter index.
							FollowUser follow = (FollowUser) mFollowAdapter.getItem(position - 1);
							UIHelper.openUserInfoActivity(mContext,
									follow.getUid());
						}

					});
			mTitle.setTitle("关注");
			mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

				@Override
				public void onClick(View button) {
					getActivity().finish();
				}
			});
			// 从服务器中获取关注列表
			getHandler().sendEmptyMessage(2);
		}
		// Reassigned on every call, including when the cached view is returned.
		instance = FollowFragment.this;
		return mFragmentView;
	}

	// 从服务器中拉取最新的关注列表
	private void refreshFollowList(final int isRefresh) {
		// Requests with 1 and 0 and replaces the whole list on success; rendering waits for
		// onFinishWork to post message 1.
		UserManager.getInstance().getMyFollowList(1, 0, new OnFunctionListener(
				mContext, isRefresh) {

			@Override
			public void onSuccess(final Object object) {
				followList = gson.fromJson(object.toString(),
						new TypeToken<List<FollowUser>>() {
						}.getType());
			}

			@Override
			public void onFinishWork() {
				super.onFinishWork();
				getHandler().sendEmptyMessage(1);
			}

		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view still belongs to its old container, and Android refuses to add a view
		// that has a parent, so it must be removed before being returned again.
		if (mFragmentView != null) {
			((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after one reload, so each raise of the flag gives a single refresh.
		if (AppApplication.isRefreshFollow) {

			refreshFollowList(1);

			AppApplication.isRefreshFollow = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshFollowList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (followList == null || followList.size() == 0) {
			// 还没有关注任何好友，那么就刷新一次
			refreshFollowList(1);
		} else {
			// The uid of the last loaded follow is the cursor: if the list ends with uid 57, the
			// request carries 2 and 57, and the results are appended.
			UserManager.getInstance().getMyFollowList(2,
					followList.get(followList.size() - 1).getUid(),
					new OnFunctionListener() {

						@Override
						public void onSuccess(final Object object) {
							List<FollowUser> temp = gson.fromJson(
									(JsonElement) object,
									new TypeToken<List<FollowUser>>() {
									}.getType());
							// A null page leaves the list as it was, but message 1 still runs and
							// ends the indicator.
							if (temp != null) {
								followList.addAll(temp);
							}
						}

						@Override
						public void onFinishWork() {
							super.onFinishWork();
							getHandler().sendEmptyMessage(1);
						}

					});
		}
	}
}
