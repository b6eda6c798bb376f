/*
 * Shows the recommendation feed: a slide pager with a page indicator and a hot-topic link sit in a
 * header above a pull-to-refresh list of channels, and both are filled from one channel-list
 * request. loadStyle runs on visibility changes and on onResume, and decides whether to request.
 * initData runs the request and parses slidesData and channelData into fields; its finish callback
 * posts message 0 so handleFragmentMessage pushes those fields into the adapters. Pull-down resets
 * the channelid cursor and reloads, while pull-up sends the last channel's id as the cursor and
 * appends the next page.
 */
package com.sytavo.jiaoji.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.NiceChannelList;
import com.sytavo.jiaoji.bean.SlidesData;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.TopicManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.ImageRepeatPagerAdapter;
import com.sytavo.jiaoji.ui.adapter.RecommendAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.SharedUtil;
import com.sytavo.jiaoji.widget.AutoLoopViewPager;
import com.sytavo.jiaoji.widget.NoDataView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private AutoLoopViewPager headViewPager;
	private CirclePageIndicator mIndicator;
	private ImageRepeatPagerAdapter pagerAdapter;
	private List<SlidesData> slidesDatas;
	private View recomment_hot_topic, headerView;
	private PullToRefreshListView mFansView;
	private RecommendAdapter mRecommendAdapter;

	private ArrayList<NiceChannelList> channelDatas;
	private View mFragmentView = null;
	/**
	 * Paging cursor sent with each request: 0 asks for the first page, otherwise it holds the
	 * channelid of the last loaded item.
	 */
	private long channelid = 0;
	private boolean isVisibleToUser = false;
	public static RecommendFragment instance;
	private ListView mDataView;
	private NoDataView noDataView;
	private boolean isFirst = true;//第一次进入这fragment时，调推荐接口
	private int connectTime;//连接接口时，失败接口重连次数

	/**
	 * Runs on the fragment's handler, so view updates happen here rather than in the network
	 * callbacks; initData's finish callback posts what 0, and what 1 triggers a full reload.
	 */
	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);

		switch (msg.what) {
		case 0:
			// A null or empty list shows the no-data footer with a network error text; removing
			// the footer before adding it keeps at most one copy attached.
			if (channelDatas == null
					|| channelDatas.size() == 0) {
				mDataView.removeFooterView(noDataView);
				noDataView.setNoDataText("网络连接错误");
				noDataView.setNoDataView();
				mDataView.removeFooterView(noDataView);
				mDataView.addFooterView(noDataView, null, false);
			} else {
				mDataView.removeFooterView(noDataView);
			}
			pagerAdapter.setData(slidesDatas);
			headViewPager.onResume();
			pagerAdapter.notifyDataSetChanged();
			mRecommendAdapter.setData(channelDatas);
			mRecommendAdapter.notifyDataSetChanged();

			// Stops the refresh indicator for both pull-down and pull-up requests.
			mFansView.onRefreshComplete();

			// The flag is cleared before broadcasting, so the contact-sync broadcast goes out once
			// per login.
			if (AppApplication.fromLogin) {// 登陆成功后，同步联系人
				AppApplication.fromLogin = false;
				mContext.sendBroadcast(new Intent("com.sytavo.jiaoji.ContactSyncService"));
			}
			break;
		case 1:
			initData(1);
			break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_home_data;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is built once and reused: later calls return the cached mFragmentView, which
		// onDestroyView detaches from its old parent.
		if (mFragmentView == null) {
			mFragmentView = super.onCreateView(inflater, container, savedInstanceState);
			mFansView = (PullToRefreshListView) mFragmentView.findViewById(R.id.home_data_lv);
			mDataView = mFansView.getRefreshableView();
			headerView = View.inflate(mContext, R.layout.head_view_recommend, null);
			headViewPager = (AutoLoopViewPager) headerView.findViewById(R.id.recomment_hot_img);
			mIndicator = (CirclePageIndicator) headerView.findViewById(R.id.recomment_hot_indicator);
			recomment_hot_topic = headerView.findViewById(R.id.recomment_hot_topic);
			recomment_hot_topic.setOnClickListener(this);

			pagerAdapter = new ImageRepeatPagerAdapter(mContext);
			headViewPager.setAdapter(pagerAdapter);
			pagerAdapter.notifyDataSetChanged();
			mIndicator.setViewPager(headViewPager);

			// The header is added as not selectable, so the list does not treat it as a clickable
			// item.
			mDataView.addHeaderView(headerView, null, false);
			// BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
			// onPullUpToRefresh.
			mFansView.setMode(PullToRefreshBase.Mode.BOTH);
			mFansView.setOnRefreshListener(this);
			mRecommendAdapter = new RecommendAdapter(mContext);
			mFansView.setAdapter(mRecommendAdapter);
			noDataView = new NoDataView(mContext);
			mFansView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The list position runs two rows ahead of the adapter data, so position 2
					// maps to adapter item 0; items with module type 1 do not open a record list.
					NiceChannelList ncl = (NiceChannelList) mRecommendAdapter.getItem(position - 2);
					if (ncl.getModuleType() != 1) {// 头部不用跳转
						UIHelper.openRecordList(mContext, ncl.getChannelid(), 1);
					}
				}
			});
			instance = this;
		}

		return mFragmentView;
	}

	@SuppressWarnings("serial")
	private void initData(final int isRefresh) {
		if (mFragmentView == null || !isVisibleToUser) {// 不可见，不请求数据
			return;
		}
		TopicManager.getInstance().getNiceChannelListByUser(channelid, new OnFunctionListener(mContext, isRefresh) {
			public void onSuccess(Object object) {
				if (object != null) {
					// Only non-page loads store the fetch time in seconds under "recommend", which
					// loadStyle compares against, and save the raw response to a file.
					if(isRefresh != 2){
						SharedUtil.setPreferLong("recommend", System.currentTimeMillis() / 1000);
						writeToFile(object.toString(), "http://n1.app.example/appV6/getNiceChannelListByUser.php");
					}

					JsonObject jsonData = gson.fromJson(object.toString(), JsonObject.class);

					// slidesData replaces the slide list on every response that carries it, page
					// loads included.
					if (jsonData.has("slidesData")) {
						slidesDatas = gson.fromJson(jsonData.get("slidesData"), new TypeToken<ArrayList<SlidesData>>() {
						}.getType());
					}

					if (jsonData.has("channelData")) {
						// A page load appends the parsed page to the existing list; if there is no
						// list yet, it falls through to the replacing branch like a full reload.
						if(isRefresh == 2  && channelDatas != null){
							ArrayList<NiceChannelList> temp = gson.fromJson(jsonData.get("channelData"), new TypeToken<ArrayList<NiceChannelList>>() {
							}.getType());
							Iterator<NiceChannelList> iterator = temp.iterator();
							while(iterator.hasNext()) {
								NiceChannelList temp1 = iterator.next();
								// Hot channels get an extra 热门 label with value -1, and the tag
								// list is created when it is null; every parsed item is then given
								// module type 2, which the click handler treats as openable.
								if (temp1.getIsHot() == 1) {
									Label label = new Label("热门",-1);
									if (temp1.getTags() == null)
										temp1.setTags(new ArrayList<Label>());
									temp1.getTags().add(label);
								}
								temp1.setModuleType(2);
							}
							if (temp != null)
								channelDatas.addAll(temp);
						}else {
							channelDatas = gson.fromJson(jsonData.get("channelData"), new TypeToken<ArrayList<NiceChannelList>>() {
							}.getType());
							Iterator<NiceChannelList> iterator = channelDatas.iterator();
							while(iterator.hasNext()) {
								NiceChannelList temp = iterator.next();
								if (temp.getIsHot() == 1) {
									Label label = new Label("热门",-1);
									if (temp.getTags() == null)
										temp.setTags(new ArrayList<Label>());
									temp.getTags().add(label);
								}
								temp.setModuleType(2);
							}
						}


					}
				}
			}

			@Override
			public void onError() {
				super.onError();
				// Failures retry while connectTime is below 3: a page request as a page request,
				// anything else as a full refresh. Each retry increments it.
				if(connectTime < 3){
					connectTime ++;
					initData(isRefresh == 2 ? 2 : 1);
				}
			}

			// The UI refresh is posted from here rather than from onSuccess, so the list and the
			// refresh indicator are updated from whatever the fields hold after this request.
			@Override
			public void onFinishWork() {
				super.onFinishWork();

				getHandler().sendEmptyMessage(0);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached view lets the next onCreateView return it into a new container;
		// Android refuses to add a view that still has a parent.
		if (mFragmentView != null) {
			ViewGroup parent = (ViewGroup) mFragmentView.getParent();
			parent.removeView(mFragmentView);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards the pause to the slide pager; onResume forwards the resume and then rechecks
		// whether to reload.
		headViewPager.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		headViewPager.onResume();
		loadStyle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recomment_hot_topic:
			UIHelper.openHotTopic(mContext);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down clears the cursor so the reload starts from the first page.
		channelid = 0;
		initData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With an empty list the cursor keeps its current value.
		if (channelDatas != null && channelDatas.size() != 0) {
			channelid = channelDatas.get(channelDatas.size() - 1).getChannelid();
		}
		initData(2);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView, and then loadStyle's null check stops any
		// request; becoming visible later runs the check again.
		this.isVisibleToUser = isVisibleToUser;
		loadStyle();
	}

	/**
	 * Chooses between a first-time load and a forced reload, based on the age of the stored fetch
	 * time and on AppApplication.isRefreshRecommend.
	 */
	private void loadStyle(){
		if (mFragmentView == null || !isVisibleToUser) {// 不可见，不自动请求数据
			return;
		}

		long currentTime = System.currentTimeMillis() / 1000;
		long lastTime = SharedUtil.getPreferLong("recommend", 0);
		// Example: a stored time of 1000 and a current time of 2500 give 1500 < 1800, so only the
		// first visit loads, with initData(0). A current time of 3000 gives 2000, which clears the
		// flag and reloads with initData(1), as does a set flag; a stored 0 always counts as
		// stale.
		if (currentTime - lastTime < 60 * 30 && !AppApplication.isRefreshRecommend) {// 半个小时数据未刷新，自动刷新数据
			if (isFirst) {
				isFirst = false;
				initData(0);
			}

		} else {
			AppApplication.isRefreshRecommend = false;
			initData(1);
		}
	}

}
