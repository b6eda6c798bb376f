/*
 * Lists the user's own records. Each row is only a record child section, filled with the record's
 * detail and the channel it came from. Unlike the other adapters' setData methods, this one
 * refreshes the list itself.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.record.UserInfoList;
import com.sytavo.jiaoji.widget.RecordChildLayout;

import java.util.List;

public class MyContentAdapter extends BaseAdapter {

	private Context mContext;

	private List<UserInfoList> data;

	private LayoutInflater listContainer;

	private ListItemView listItemView = null;

	public MyContentAdapter(Context mContext) {
		this.mContext = mContext;
		listContainer = LayoutInflater.from(this.mContext);
	}

	public void setData(List<UserInfoList> data) {
		this.data = data;
		// Because of this call, callers do not need to call notifyDataSetChanged after setting
		// data.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_item_my_content, null);
			listItemView = new ListItemView();
			listItemView.record_child = (RecordChildLayout) convertView.findViewById(R.id.record_child);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		UserInfoList info = data.get(position);
		// Exceptions from either call, such as missing record data, are only printed, and the row
		// is returned showing whatever its recycled view last held.
		try {
			listItemView.record_child.setRecordDetail(info.getRecordData());
			// The channel id and name come from the list entry itself, not from its record data.
			listItemView.record_child.setRecordFrom(info.getChannelid(), info.getChannelname());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ListItemView {
		public RecordChildLayout record_child;
	}

}
