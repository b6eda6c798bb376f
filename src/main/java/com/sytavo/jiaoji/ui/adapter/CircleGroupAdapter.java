/*
 * Shows circle group entries as list rows, each with the group name and three numbers. setData
 * only swaps the list reference, so callers must call notifyDataSetChanged afterwards. getView
 * reuses recycled rows through a ListItemView holder kept in each row's tag.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.group.CircleGroupInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CircleGroupAdapter extends BaseAdapter {
		
	private Context mContext;
	private ArrayList<CircleGroupInfo> mCircleGroupList;
	private LayoutInflater listContainer;
	private ListItemView  listItemView = null;
	
	public static class ListItemView{
		public View circle_group_view;
		public TextView circle_group_title;
		public TextView member_count;
		public TextView topic_count;
		public TextView chatroom_count;
	}
	
	public CircleGroupAdapter(Context context) {
		mContext = context;
		listContainer=LayoutInflater.from(context);
	}
	
	public void setData(ArrayList<CircleGroupInfo> mCircleGroupList) {
		this.mCircleGroupList = mCircleGroupList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached to a list before setData
		// is called.
		if (mCircleGroupList != null) {
			return mCircleGroupList.size();
		}
		return 0;
	}

	@Override
	public CircleGroupInfo getItem(int position) {
		return mCircleGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleGroupInfo  temp= getItem(position);
		if (convertView == null) {
			// New rows are inflated with no parent and store their holder in the tag, so a
			// recycled row skips the findViewById lookups.
			convertView = listContainer.inflate(R.layout.list_item_circle_group, null);
			listItemView = new ListItemView();
			listItemView.circle_group_title=(TextView)convertView.findViewById(R.id.circle_group_title);
			listItemView.member_count = (TextView) convertView.findViewById(R.id.member_count);
			listItemView.topic_count = (TextView) convertView.findViewById(R.id.topic_count);
			listItemView. chatroom_count = (TextView) convertView.findViewById(R.id.chatroom_count);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.circle_group_title.setText(temp.getGname());
		// Numbers are joined to an empty string so that setText receives text, because an int
		// would be read as a resource id. The fourth view shows getUpdated.
		listItemView.member_count.setText(""+temp.getCount());
		listItemView.topic_count.setText(""+temp.getChannelcount());
		listItemView.chatroom_count.setText(""+temp.getUpdated());
		return convertView;
	}
}
