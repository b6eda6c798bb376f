/*
 * Lists the user's collected records using the shared record-item layout, which holds group,
 * parent and child sections. The group section is hidden. The parent section gets each record's
 * avatar, nickname and sex/age/stay info, and the child section gets the full record. Visibility
 * is set on every bind, not only when the row is first inflated.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.CollectDetail;
import com.sytavo.jiaoji.widget.RecordChildLayout;
import com.sytavo.jiaoji.widget.RecordGroupLayout;
import com.sytavo.jiaoji.widget.RecordParentLayout;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyCollectAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater layoutInflater;

	private ArrayList<CollectDetail> data;

	private ListItemView listItemView = null;

	public MyCollectAdapter(Context mContext) {
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<CollectDetail> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_record_list, null);
			listItemView = new ListItemView();

			listItemView.record_parent = (RecordParentLayout) convertView
					.findViewById(R.id.record_parent);
			listItemView.record_child = (RecordChildLayout) convertView
					.findViewById(R.id.record_child);
			listItemView.record_group = (RecordGroupLayout) convertView
					.findViewById(R.id.record_group);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		CollectDetail collect = data.get(position);
		// The layout carries a group section that collected items do not use, so it is hidden and
		// the other two sections are forced visible.
		listItemView.record_group.setVisibility(View.GONE);
		listItemView.record_parent.setVisibility(View.VISIBLE);
		listItemView.record_child.setVisibility(View.VISIBLE);
		// Each getter reads collect.getRecordData() again, so a collect without record data throws
		// on this line.
		listItemView.record_parent.setUserAvatar(collect.getRecordData().getAvatarid(), collect
				.getRecordData().getSex());
		listItemView.record_parent.setUserNickname(collect.getRecordData().getUname());
		listItemView.record_parent.setUserInfo(collect.getRecordData().getSex(), collect
				.getRecordData().getAge(), collect.getRecordData().getStayin());
		// The child section takes the whole record, unlike the parent section, which gets its
		// fields one by one above.
		listItemView.record_child.setRecordDetail(collect.getRecordData());
		return convertView;
	}

	static class ListItemView {
		public RecordParentLayout record_parent;
		public RecordChildLayout record_child;
		public RecordGroupLayout record_group;
	}

}
