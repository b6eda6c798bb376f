/*
 * Binds a list of friend-circle entries to list rows. Each row inflates one layout holding a
 * parent section and a child section. A holder cached in the row's tag keeps both sections, so
 * recycled rows skip the findViewById lookups. The child section gets the fragment and the row
 * position through init before it receives its entry's data.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.FriendCircleBean;
import com.sytavo.jiaoji.widget.RecordChildLayout;
import com.sytavo.jiaoji.widget.RecordParentLayout;

import java.util.List;

@SuppressLint("InflateParams")
public class JiaoJiCircleAdapter extends BaseAdapter {

	private Context mContext;

	private List<FriendCircleBean> data;

	private LayoutInflater listContainer;

	/**
	 * This field only holds the holder from the most recent getView call, and each call reassigns
	 * it before using it.
	 */
	private ListItemView listItemView = null;

	private Fragment fragment;

	public JiaoJiCircleAdapter(Context mContext, Fragment fragment) {
		this.mContext = mContext;
		this.fragment = fragment;
		listContainer = LayoutInflater.from(mContext);
	}

	public void setData(List<FriendCircleBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, while getItem and getView assume a list has been set.
		return data != null ? data.size() : 0;
	}

	@Override
	public FriendCircleBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendCircleBean temp = data.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_item_record_topic, null);
			listItemView = new ListItemView();
			listItemView.record_parent = (RecordParentLayout) convertView
					.findViewById(R.id.record_parent);
			listItemView.record_child = (RecordChildLayout) convertView
					.findViewById(R.id.record_child);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.record_parent.setFriendCircle(temp);
		// This runs on every bind, recycled rows included, so the child section gets the current
		// position before its data arrives.
		listItemView.record_child.init(fragment, position);
		listItemView.record_child.setFriendCircle(temp);

		return convertView;
	}

	static class ListItemView {
		public RecordParentLayout record_parent;
		public RecordChildLayout record_child;
	}

}
