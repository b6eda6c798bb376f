/*
 * Shows one category's recommended labels in a grid and opens a group channel for the tapped
 * label. The view is built once and cached in mFragmentView, so later onCreateView calls reuse the
 * same grid. initData fetches over HTTP only while the fragment is visible, its view exists and
 * nothing has loaded yet. The success callback parses the JSON into Label objects, keeps their
 * words in data, and sends message 0, which handleFragmentMessage turns into adapter data.
 */
package com.sytavo.jiaoji.ui.main.home;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.home.LabelAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class LabelListFragment extends BaseFragment {

	private GridView user_label_add_gridview;
	private LabelAdapter adapter;

	private ArrayList<String> data;
	private ArrayList<Boolean> check;
	private ArrayList<Label> at;
	private View mFragmentView = null;
	private int cate;
	/**
	 * The user's own label names, passed to the adapter; restored from the arguments in onCreate.
	 */
	ArrayList<String> currentLabels;
	public static LabelListFragment instance;

	/**
	 * Starts true, so a fragment that never receives setUserVisibleHint still loads from
	 * onCreateView.
	 */
	private boolean isVisibleToUser = true;

	/**
	 * Used when the system rebuilds the fragment; onCreate then restores cate and currentLabels
	 * from the arguments.
	 */
	public LabelListFragment() {
	}

	/**
	 * Category i without the user's own labels, so nothing in the grid is highlighted.
	 */
	public LabelListFragment(int i) {
		this(i, null);
	}

	public LabelListFragment(int i, ArrayList<String> currentLabels) {
		cate = i;
		this.currentLabels = currentLabels;
		// Kept in the arguments too, so a fragment the system rebuilds through the empty
		// constructor gets both back in onCreate.
		Bundle args = new Bundle();
		args.putInt("cate", i);
		args.putStringArrayList("currentLabels", currentLabels);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			cate = getArguments().getInt("cate");
			currentLabels = getArguments().getStringArrayList("currentLabels");
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_user_label_add;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates and wires the grid only on the first call; later calls return the cached view,
		// which onDestroyView has detached from its old parent.
		if (mFragmentView == null) {
			mFragmentView = super.onCreateView(inflater, container,
					savedInstanceState);

			user_label_add_gridview = (GridView) mFragmentView
					.findViewById(R.id.user_label_add_gridview);
			adapter = new LabelAdapter(mContext, currentLabels);
			user_label_add_gridview.setAdapter(adapter);

			user_label_add_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid position indexes at, which lists labels in the same order as data,
					// so position n is label n of the response.
					Label tag = at.get(position);
					UIHelper.openGroupChannel(mContext, tag.getTid(),
							tag.getWord());
				}

			});
			// First load attempt, now that the view exists.
			initData();
		}
		instance = this;
		return mFragmentView;
	}

	public void initData() {
		// A call from setUserVisibleHint before the view exists does nothing and is retried here
		// later; data != null stops a second fetch.
		if (isVisibleToUser && mFragmentView != null && data == null) {
			HttpUtil.getTagRecommend(cate, new OnFunctionListener(mContext) {
				@Override
				public void onSuccess(Object object) {
					at = gson.fromJson(
							object.toString(),
							new TypeToken<ArrayList<Label>>() {
							}.getType());
					// For example, a response of three labels gives at and data three entries
					// each, with data holding their words in order.
					data = new ArrayList<String>(at.size());
					for (Label tag : at) {
						data.add(tag.getWord());
					}
					// The adapter is not touched here; the update goes through message 0 on the
					// fragment's handler.
					getHandler().sendEmptyMessage(0);
				}
			});
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// Becoming visible starts the load if it is still pending.
		initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mFragmentView != null) {
			// Detaches the cached view from its container so the next onCreateView can hand it to
			// a new parent.
			ViewGroup vg = (ViewGroup) (mFragmentView.getParent());
			vg.removeView(mFragmentView);
		}

	}

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
		case 0:
			if (data != null) {
				// Holds one false per word, matching data in size.
				check = new ArrayList<Boolean>();
				for (int i = 0; i < data.size(); i++) {
					check.add(false);
				}
				adapter.setData(data);
			}

			break;

		case 1:
			// Message 1 redraws the grid from the adapter's current data.
			adapter.notifyDataSetChanged();
			break;
		}
	}

}
