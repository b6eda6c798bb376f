/*
 * Shows per-group counts in a list where each RocordCount row is drawn according to its status.
 * Status 1 shows the group name and count on a white background with both dividers hidden. Status
 * 2 shows a fixed label for exited groups with its count on a tinted background and both dividers
 * shown. setData replaces the list and redraws at once. getView reuses the widget holder stored in
 * each row's tag.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.sowo.RocordCount;

import java.util.ArrayList;

public class PublishCountAdapter extends BaseAdapter{

	private ArrayList<RocordCount> data;// 用来保存传入的数据参数data
	private Context mContext;
	private LayoutInflater listContainer;// 通过 listContainer 来构建对象

	/**
	 * Overwritten on every getView call with the holder of the row being bound.
	 */
	private ListItemView listItemView = null;
	/**
	 * 自定义控件集合
	 */
	static class ListItemView {
		public RelativeLayout distraction_free_zone;
		public TextView topic_gname;
		public TextView topic_count;
		public View divider_view;
		public View divider_view2;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            : 要绘制列表的上下文对象
	 */
	public PublishCountAdapter(Context context) {
		super();
		mContext = context;
		listContainer = LayoutInflater.from(context);// 初始化布局构造器
	}

	public void setData(ArrayList<RocordCount> dataInfo) {
		this.data = dataInfo;
		// Calling notifyDataSetChanged here means callers need no separate refresh after replacing
		// the list.
		notifyDataSetChanged();
	}

	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 显示内容
		final RocordCount record = data.get(position);
		
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_item_my_mutual, null);// 根据自定义的Item布局加载布局
			listItemView = new ListItemView();

			listItemView.distraction_free_zone = (RelativeLayout) convertView.findViewById(R.id.distraction_free_zone);
			listItemView.topic_gname = (TextView) convertView
					.findViewById(R.id.topic_gname);
			listItemView.topic_count = (TextView) convertView
					.findViewById(R.id.topic_count);
			listItemView.divider_view = convertView.findViewById(R.id.divider_view);
			listItemView.divider_view2 = convertView.findViewById(R.id.divider_view2);
			// 设置一个缓存
			convertView.setTag(listItemView);
		}
		// 从缓存中获取View
		else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// The first row hides the top divider. The status branches below set the same divider
		// again and override this choice.
		if(position == 0){
			listItemView.divider_view.setVisibility(View.GONE);
		}else{
			listItemView.divider_view.setVisibility(View.VISIBLE);
		}
		if (record.getStatus() == 1) {// 群模块背景色
			listItemView.distraction_free_zone.setBackgroundColor(Color.WHITE);
			listItemView.divider_view.setVisibility(View.GONE);
			listItemView.topic_gname.setText(record.getGname());//左边文字
			listItemView.topic_count.setText(""+record.getCount());
			listItemView.divider_view2.setVisibility(View.GONE);
		}

		// Status 2 ends with the top divider visible even at position 0, because the later
		// setVisibility call replaces the earlier GONE. The left text is a fixed label rather than
		// getGname.
		if (record.getStatus() == 2) {// 退出模块背景色
			listItemView.divider_view.setVisibility(View.GONE);
			listItemView.distraction_free_zone.setBackgroundColor(Color
					.parseColor("#FFFBEF"));
			listItemView.divider_view.setVisibility(View.VISIBLE);
			listItemView.topic_gname.setText("已退出的圈子");//左边文字
			listItemView.topic_count.setText("" + record.getCount());
			listItemView.divider_view2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
