/*
 * Shows the user's collected records in a pull-to-refresh list that is paged ten at a time. The
 * three loads (first load, pull-down reload and pull-up next page) each set recordList in their
 * success callback and then post message 1 from onFinishWork. That makes handleFragmentMessage the
 * one place that binds the adapter, picks the refresh mode and stops the refresh indicator.
 * curPage is shared by these paths: the handler advances it when a full page arrived, and
 * pull-down resets it to 1. A record reported back in an OK activity result is removed from the
 * local list.
 */
package com.sytavo.jiaoji.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.record.RecordDetail;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.TopicCollectAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;

/**
 * Desc : 我的收藏
 */
@SuppressLint("InflateParams")
public class MyCollectFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView record_collect_list;
	private ArrayList<RecordDetail> recordList;
	private TopicCollectAdapter mTopicCollectAdapter;
	private NoDataView noDataView;
	/**
	 * Page that the next pull-up requests; it starts at 1 and is advanced only by
	 * handleFragmentMessage after a full page arrives.
	 */
	private int curPage = 1;
	/**
	 * Page size sent with every request, and also the threshold for deciding whether another page
	 * may exist.
	 */
	private int perPage = 10;

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		// Message 1 is posted after every request ends, success or failure, so this branch must
		// also stop the refresh indicator after an error.
		switch (msg.what) {
			case 1:
				if (recordList == null || recordList.size() == 0) {
					// With nothing loaded there is no page to continue, so pull-up is turned off.
					record_collect_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					// The empty view is built and attached once, then reused for later empty
					// results.
					if (noDataView == null) {
						noDataView = UIHelper.GetEmptyView(mContext,
								"未收藏留言");
						record_collect_list.setEmptyView(noDataView);
					}
					noDataView.setNoDataView();
					// A failed first request leaves recordList null, so the adapter gets a new
					// empty list instead.
					mTopicCollectAdapter.setData(recordList != null ? recordList
							: new ArrayList<RecordDetail>());
					mTopicCollectAdapter.notifyDataSetChanged();
					record_collect_list.onRefreshComplete();
				} else {
					// 判断是否有下一页数据,有则设置成both模式,没有则只允许下拉刷新
					if (recordList.size() >= perPage * curPage) {
						// Example: with curPage 1 and ten records loaded, 10 >= 10, so the next
						// pull-up asks for page 2; if that page appends five more, 15 < 20 and
						// only pull-down stays enabled.
						curPage +=1;
						record_collect_list.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						record_collect_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					mTopicCollectAdapter.setData(recordList);
					mTopicCollectAdapter.notifyDataSetChanged();
					record_collect_list.onRefreshComplete();
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_my_collect;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs first so that the list and adapter exist before any response posts message
		// 1.
		initView();
		initData();
	}

	private void initView() {
		mTitle.setTitle("我的收藏");
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				getActivity().finish();

			}
		});
		record_collect_list = (PullToRefreshListView) findViewById(R.id.record_collect_list);
		record_collect_list.setMode(PullToRefreshBase.Mode.BOTH);
		record_collect_list.setOnRefreshListener(this);
		mTopicCollectAdapter = new TopicCollectAdapter(mContext);
		record_collect_list.setAdapter(mTopicCollectAdapter);
		record_collect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

				if (recordList == null || recordList.size() == 0) {
					return;
				} else {
					RecordDetail record = (RecordDetail) mTopicCollectAdapter
							.getItem(arg2 - 1);
					// The fragment is passed along with the record id; onActivityResult below
					// handles an OK result that carries an rid.
					UIHelper.openSowoInfoActivity(mContext, MyCollectFragment.this,
							record.getRid());
				}

			}
		});
	}

	private void initData() {
		getRecordCollectList(curPage);
	}

	private void getRecordCollectList(int page) {

		UserManager.getInstance().getRecordCollectList(page, perPage,
				new OnFunctionListener(mContext) {
					@Override
					public void onSuccess(Object object) {
						// The first load replaces the whole list with page one.
						recordList = gson.fromJson((JsonElement) object,
								new TypeToken<ArrayList<RecordDetail>>() {
								}.getType());
					}

					@Override
					public void onFinishWork() {
						super.onFinishWork();
						// Posting to the handler keeps every list and view update inside
						// handleFragmentMessage, and it also runs when the request failed.
						getHandler().sendEmptyMessage(1);
					}
				});

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Always reloads page 1; curPage is reset only if this request succeeds.
		UserManager.getInstance().getRecordCollectList(1, perPage,
				new OnFunctionListener() {
					@Override
					public void onSuccess(Object object) {
						recordList = gson.fromJson((JsonElement) object,
								new TypeToken<ArrayList<RecordDetail>>() {
								}.getType());
						curPage = 1;
					}

					@Override
					public void onFinishWork() {
						super.onFinishWork();
						getHandler().sendEmptyMessage(1);
					}
				});

	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Requests curPage, which the handler already advanced after the last full page.
		UserManager.getInstance().getRecordCollectList(curPage, perPage,
				new OnFunctionListener() {
					@Override
					public void onSuccess(Object object) {
						ArrayList<RecordDetail> temp = gson.fromJson((JsonElement) object,
								new TypeToken<ArrayList<RecordDetail>>() {
								}.getType());
						// A null parse result leaves the current list as it is; otherwise the page
						// is appended, or becomes the list if none was loaded.
						if (temp != null) {
							if (recordList != null) {
								recordList.addAll(temp);
							}else {
								recordList = temp;
							}
						}
					}

					@Override
					public void onFinishWork() {
						super.onFinishWork();
						getHandler().sendEmptyMessage(1);
					}
				});

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// -1 is the default when the result carries no rid, and such results are ignored.
			long rid = data.getLongExtra("rid", -1);
			if (-1 != rid) {
				for (int i=0;i<recordList.size();i++){
					if ((recordList.get(i).getRid())==rid){
						// Only the first matching record is removed before returning; message 1
						// then rebinds the adapter and may change the refresh mode.
						recordList.remove(i);
						getHandler().sendEmptyMessage(1);
						return;
					}

				}

			}

		}
	
	}

}
