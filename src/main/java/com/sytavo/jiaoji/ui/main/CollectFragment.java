/*
 * Fragment that reuses one inflated layout across onCreateView calls. Each time its view is
 * requested, it asks UserManager for the collect list for cid, using refresh mode 1.
 */
package com.sytavo.jiaoji.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;

public class CollectFragment extends BaseFragment {
	private View mFragmentView = null;
	private long cid;
	@Override
	protected int setLayoutId() {
		return R.layout.fragment_my_collect;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation happens only on the first call; later calls return the same view, but initData
		// still runs every time.
		if (mFragmentView == null) {
			mFragmentView = super.onCreateView(inflater, container, savedInstanceState);
		}
		initData();
		return mFragmentView;
	}
	private void initData(){
		UserManager.getInstance().getRecordCollectListV3(cid, new OnFunctionListener(mContext, 1) {
			@Override
			public void onSuccess(Object object) {
			}
		});
	}
}
