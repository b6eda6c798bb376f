/*
 * Shows the channel list for one category, cate, inside a pager page, and caches each response
 * under a key built from a URL plus cate. The view is built once in onCreateView and kept in
 * mFragmentView for reuse. initData runs only while the page is visible and the view exists. It
 * builds an OnFunctionListener, and its isFromHttp check on the cache key decides whether
 * HttpUtil.getNiceChannelList is called. onSuccess stores the parsed list and rewrites the cache,
 * and onFinishWork sends message 0. The handler then shows or creates the empty view, fills the
 * adapter and ends the pull.
 */
package com.sytavo.jiaoji.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.NiceChannelList;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.HomeAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class HomeDataFragment extends BaseFragment {

	/**
	 * Points at the most recent instance, reassigned on every onCreateView.
	 */
	public static HomeDataFragment instance = null;

	private View mFragmentView = null;
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it 0.
	 */
	private int cate;
	private PullToRefreshListView mFansView;
	private HomeAdapter mHomeAdapter;
	private OnFunctionListener myOnFunctionListener;
	/**
	 * Mirrors setUserVisibleHint and gates initData.
	 */
	private boolean isVisibleToUser = false;
	private NoDataView noDataView;
	private ArrayList<NiceChannelList> data;
	public HomeDataFragment() {}

	public HomeDataFragment(int cate) {
		super();
		this.cate = cate;
	}

	@Override
	protected void handleFragmentMessage(Message msg)
	{
		super.handleFragmentMessage(msg);
		switch (msg.what) {
			case 0:
				if(data == null||data.size() == 0){
					// The empty view is built once, added to the list's parent and registered as
					// the list's empty view; later empty results only reset its state.
					if(noDataView == null){
						noDataView = UIHelper.GetEmptyView(mContext, "");
						noDataView.setNoDataText("暂无订阅的话题");
						((ViewGroup) (mFansView.getParent()))
								.addView(noDataView);
						mFansView.setEmptyView(noDataView);
					}
					noDataView.setNoDataView();
				}
				mHomeAdapter.setData(data);
				mFansView.onRefreshComplete();
				break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_home_data;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the same view tree on later calls; onDestroyView detaches it from its old parent
		// so it can be attached again.
		if (mFragmentView == null) {
			mFragmentView = super.onCreateView(inflater, container,
					savedInstanceState);
			mFansView = (PullToRefreshListView) mFragmentView.findViewById(R.id.home_data_lv);
			mFansView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mFansView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					initData(1);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
				}
			});
			mHomeAdapter = new HomeAdapter(mContext);
			mFansView.setAdapter(mHomeAdapter);
			mFansView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Position 1 maps to data index 0 because the list counts one leading row
					// before the data.
					NiceChannelList ncl = data.get(arg2 - 1);
					UIHelper.openRecordList(mContext, ncl.getChannelid(),1);
					// Clears the item's updated flag, then rewrites the cache under the same key,
					// so a cached load also shows it as read.
					ncl.setUpdated(0);
					OnFunctionListener.writeToFile(gson.toJson(data), "http://n1.app.example/appV6/getNiceChannelList.php"+cate);
					mHomeAdapter.notifyDataSetChanged();
				}
			});
			// Does nothing unless the page is already visible; otherwise setUserVisibleHint(true)
			// triggers the first load.
			initData(0);
		}
		instance = this;
		return mFragmentView;
	}

	private void initData(final int isRefresh){
		// Example: an off-screen pager page is created with isVisibleToUser false, so no request
		// is made until it is shown.
		if(!isVisibleToUser||mFragmentView == null){
			return;
		}
		myOnFunctionListener = new OnFunctionListener(mContext,isRefresh){
			@Override
			public void onSuccess(Object object)
			{
				if(object != null){
					data = gson.fromJson(object.toString(),new TypeToken<ArrayList<NiceChannelList>>(){}.getType());
					writeToFile(object.toString(), "http://n1.app.example/appV6/getNiceChannelList.php" + cate);
				}else {
					// A null response clears the current list and stores an empty cache entry
					// under the same key.
					if(data!=null){
						data.clear();
					}
					writeToFile("", "http://n1.app.example/appV6/getNiceChannelList.php" + cate);
				}
			}

			@Override
			public void onFinishWork(){
				super.onFinishWork();
				getHandler().sendEmptyMessage(0);
			}
		};
		// This key must match the one used by writeToFile in onSuccess and in the item click.
		if(myOnFunctionListener.isFromHttp("http://n1.app.example/appV6/getNiceChannelList.php" + cate )) {
			HttpUtil.getNiceChannelList(cate, myOnFunctionListener);
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mFragmentView != null) {
			((ViewGroup) (mFragmentView.getParent()))
					.removeView(mFragmentView);
		}
	}
	
	@Override  
	public void setUserVisibleHint(boolean isVisibleToUser) {  
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
       // Each time the page becomes visible it loads again; onResume also loads, with flag 1.
       if(isVisibleToUser){
    	   initData(0);
       }
	 }  
}
