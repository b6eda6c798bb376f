/*
 * Lists collected records. Each RecordDetail row shows the poster's avatar, nickname and profile
 * line in the parent layout, the record body in the child layout, and the source group name in
 * brackets. Every row gets the same section visibility, with the group section hidden, so no entry
 * decides which sections appear. setData replaces the list without a redraw. Widget lookups run
 * once per inflated view and are cached in its tag.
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
import com.sytavo.jiaoji.bean.record.RecordDetail;
import com.sytavo.jiaoji.widget.RecordChildLayout;
import com.sytavo.jiaoji.widget.RecordGroupLayout;
import com.sytavo.jiaoji.widget.RecordParentLayout;

import java.util.ArrayList;

/**
 * 修改指南<br>
 * 1、构造函数：用来接收数据对象，将数据对象保存到本地成员变量<br>
 * 2、getCount函数：返回data容器大小<br>
 * 3、getItem函数:返回data指定位置position的数据<br>
 * 4、getItemId函数:一般不用理会，返回0即可<br>
 * 5、getView函数:关键所在，显示每一行数据样子<br>
 * a、getView函数首句凭空定义ListItemView对象<br>
 * b、然后定义ListItemView容器对象listItemView为null<br> 
 * c、判断Adapter有无被复用，如果getView被第一次调用，则将其初始化（加载布局，
 * 将控件组件对应<br>到每个控件，再模式化组件）<br>
 * d、最后取出获得每个控件的值，通过listItemView设置到每个控件的值
 */
@SuppressLint("InflateParams")
public class TopicCollectAdapter extends BaseAdapter {

	private ArrayList<RecordDetail> data;// 用来保存传入的数据参数data
	private Context mContext;
	private LayoutInflater layoutInflater;

	/**
	 * Holds the widget set of the row most recently bound, replaced on every getView call.
	 */
	private ListItemView listItemView = null;

	static class ListItemView {
		public RecordParentLayout record_parent;// 说说的父控件
		public TextView topic_from;
		public RecordChildLayout record_child;// 转发说说的子控件
		public RecordGroupLayout record_group;// 讨论组的子控件
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            : 要绘制列表的上下文对象
	 */
	public TopicCollectAdapter(Context context) {
		super();
		mContext = context;
		layoutInflater = LayoutInflater.from(context);// 初始化布局构造器
	}

	public void setData(ArrayList<RecordDetail> ncl) {
		data = ncl;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_record_list, null);// 根据自定义的Item布局加载布局
			listItemView = new ListItemView();
			listItemView.record_parent = (RecordParentLayout) convertView
					.findViewById(R.id.record_parent);
			listItemView.record_child = (RecordChildLayout) convertView
					.findViewById(R.id.record_child);
			listItemView.record_group = (RecordGroupLayout) convertView
					.findViewById(R.id.record_group);
			listItemView.topic_from = (TextView) convertView
					.findViewById(R.id.topic_from);
			// 设置一个缓存
			convertView.setTag(listItemView);
		}
		// 从缓存中获取View
		else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置数据 (可以使用ScrollListener在滚动时加载图片)
		RecordDetail info = data.get(position);
		// Visibility is reset on every bind, so a recycled view shows the parent and child
		// sections and hides the group section whatever its previous row set.
		listItemView.record_group.setVisibility(View.GONE);
		listItemView.record_parent.setVisibility(View.VISIBLE);
		listItemView.record_child.setVisibility(View.VISIBLE);
		
		// Sex is passed both to the avatar call, alongside the avatar id, and to the profile line
		// with age and residence.
		listItemView.record_parent.setUserAvatar(info.getAvatarid(), info.getSex());
		listItemView.record_parent.setUserNickname(info.getUname());
		listItemView.record_parent.setUserInfo(info.getSex(), info.getAge(), info.getStayin());
		listItemView.record_child.setRecordDetail(info);
		// For a group name "abc" the label reads "[abc]"; a null name becomes "[null]" through
		// string concatenation.
		listItemView.topic_from.setText("[" + info.getGname() + "]");
		// 返回View
		return convertView;
	}

}
