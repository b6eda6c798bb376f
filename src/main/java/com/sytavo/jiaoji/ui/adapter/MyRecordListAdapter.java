/*
 * Binds a list of record entries to rows inflated from one item layout, where each row shows
 * either a record through RecordChildLayout or a discussion-group summary with avatar, name,
 * member count and creation date. setData replaces the list and addData appends to it. getView
 * then reads the entry at a position and switches which of the two sections is visible. Row
 * widgets are looked up once per inflated view and kept in a ListItemView tag, so recycled views
 * skip the lookups.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.record.RecordInfoList;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.RecordChildLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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
public class MyRecordListAdapter extends BaseAdapter{

	private ArrayList<RecordInfoList> data;// 用来保存传入的数据参数data
	private LayoutInflater layoutInflater;// 通过 layoutInflater 来构建对象
	private Context mContext;// 存上下文对象

	private long gid;
	private boolean isShowFrom = false;
	/**
	 * Holds the widget set of the row most recently bound by getView. Each call overwrites it,
	 * either from a fresh inflate or from the recycled view's tag.
	 */
	private ListItemView listItemView = null;
	/**
	 * 自定义控件集合
	 */
	static class ListItemView {
		public RecordChildLayout record_child;
		public RelativeLayout record_group;
		public ImageView record_group_avatar;
		public TextView record_group_name;
		public TextView record_group_create;
		public TextView record_group_member;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            : 要绘制列表的上下文对象
	 * @param groupId
	 *            : gid
	 */
	public MyRecordListAdapter(Context context, long groupId) {
		super();
		mContext = context;
		gid = groupId;
		layoutInflater = LayoutInflater.from(context);// 初始化布局构造器
	}

	public void setData(ArrayList<RecordInfoList> info) {
		data = info;
	}

	public void setIsShowFrom(boolean show) {
		isShowFrom = show;
	}

	/**
	 * When no list is held yet, the given list object itself becomes the backing list, so later
	 * appends write into the caller's list. Neither this method nor setData calls
	 * notifyDataSetChanged, so the caller must trigger the redraw.
	 */
	public void addData(ArrayList<RecordInfoList> info) {
		if (data == null) {
			data = info;
		} else {
			data.addAll(info);
		}
	}

	/**
	 * A null list counts as zero rows, so the ListView will not call getItem or getView before
	 * data has been set.
	 */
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
			convertView = layoutInflater.inflate(R.layout.list_item_publish_record, null);// 根据自定义的Item布局加载布局
			listItemView = new ListItemView();
			listItemView.record_child = (RecordChildLayout) convertView.findViewById(R.id.record_child);
			listItemView.record_group = (RelativeLayout) convertView.findViewById(R.id.record_group);
			listItemView.record_group_name = (TextView) convertView.findViewById(R.id.record_group_name);
			listItemView.record_group_avatar = (ImageView) convertView.findViewById(R.id.record_group_avatar);
			listItemView.record_group_create = (TextView) convertView.findViewById(R.id.record_group_create);
			listItemView.record_group_member = (TextView) convertView.findViewById(R.id.record_group_member);
			// 解决ListView中获取焦点的问题
			((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			// 设置一个缓存
			convertView.setTag(listItemView);
		}
		// 从缓存中获取View
		else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// 设置数据 (可以使用ScrollListener在滚动时加载图片)
		RecordInfoList info = data.get(position);
		// If an entry carries both record and discussion data, the discussion branch runs second
		// and wins: the group section is shown and the child section is hidden.
		if (info.getRecordData() != null) {
			listItemView.record_group.setVisibility(View.GONE);
			listItemView.record_child.setVisibility(View.VISIBLE);
			listItemView.record_child.setRecordDetail(info.getRecordData());
		}
		if (info.getDiscussData() != null) {
			listItemView.record_group.setVisibility(View.VISIBLE);
			listItemView.record_child.setVisibility(View.GONE);
			ImageLoaderUtil.displayGroupAvatar(listItemView.record_group_avatar, info.getDiscussData().getImgId());
			listItemView.record_group_name.setText(info.getDiscussData().getName());
			listItemView.record_group_member.setText("成员：" + info.getDiscussData().getCount());
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The creation time is read as seconds and multiplied by 1000 because Date takes
			// milliseconds; for example, 1,500,000 becomes 1,500,000,000. The long literal keeps
			// the product in long arithmetic. The result is formatted as year-month-day in the
			// device's default time zone.
			listItemView.record_group_create.setText("创建时间：" + sdf.format(new Date(info.getDiscussData().getCreateTime() * 1000L)));
		
		}
		// 返回View
		return convertView;
	}

}
