/*
 * Fragment showing the current user's content list in an InScrollListView. It inflates once and
 * keeps its view and adapter for later onCreateView calls. Each time the view is requested, it
 * asks UserManager for the list using the logged-in user's id and oid.
 */
package com.sytavo.jiaoji.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.adapter.MyContentAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.InScrollListView;

public class ContentFragment extends BaseFragment {
	private InScrollListView my_content_list;
	private MyContentAdapter adapter;
	private long oid=0;
	private View mFragmentView = null;
	@Override
	protected int setLayoutId() {
		return R.layout.fragment_my_content;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list and adapter are set up only on the first inflation, so returning to the
		// fragment keeps the same adapter.
		if (mFragmentView == null) {
			mFragmentView = super.onCreateView(inflater, container, savedInstanceState);
			my_content_list=(InScrollListView)mFragmentView.findViewById(R.id.my_content_list);
			adapter=new MyContentAdapter(mContext);
			my_content_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		initData();
		return mFragmentView;
	}
	private void initData(){
		// Reads the user id from AppApplication.user on each call and passes oid, which stays 0
		// because nothing here changes it.
		UserManager.getInstance().getUserInfoList(AppApplication.user.getUserId(), oid, new OnFunctionListener(mContext, 1) {
			@Override
			public void onSuccess(Object object) {
			}
		});
	}
}
