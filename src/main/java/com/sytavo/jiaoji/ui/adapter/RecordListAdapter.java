/*
 * Binds record entries to rows for several list screens, where the constructor's type argument
 * fixes one item layout for every row. Each row holds a parent, a child and a group layout.
 * getView passes the entry's record data to the parent and child, and also gives the child the
 * fragment, the row position and the handler. Discussion data goes to the group layout field by
 * field. setHandler has to run before rows are bound, since getView forwards whatever handler is
 * held at that moment.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.record.RecordInfoList;
import com.sytavo.jiaoji.widget.RecordChildLayout;
import com.sytavo.jiaoji.widget.RecordGroupLayout;
import com.sytavo.jiaoji.widget.RecordParentLayout;

import java.util.ArrayList;

/**
 * 修改指南<br>
 * 1、构造函数：用来接收数据对象，将数据对象保存到本地成员变量<br>
 * 2、getCount函数：返回data容器大小<br>
 * 3、getItem函数: 返回data指定位置position的数据<br>
 * 4、getItemId函数: 一般不用理会，返回0即可<br>
 * 5、getView函数: 关键所在，显示每一行数据样子<br>
 * a、getView函数首句凭空定义ListItemView对象<br>
 * b、然后定义ListItemView容器对象listItemView为null<br>
 * c、判断Adapter有无被复用，如果getView被第一次调用，则将其初始化（加载布局，
 * 将控件组件对应<br>到每个控件，再模式化组件）<br>
 * d、最后取出获得每个控件的值，通过listItemView设置到每个控件的值
 */
@SuppressLint("InflateParams")
public class RecordListAdapter extends BaseAdapter {

	/**
	 * Set once in the constructor: types 1 and 2 share the topic layout, 3 uses the group layout,
	 * and any other value uses the general list layout.
	 */
	private int layoutId;
	private ArrayList<RecordInfoList> data; // 用来保存传入的数据参数data
	private LayoutInflater layoutInflater;// 通过 layoutInflater 来构建对象
	/**
	 * Null until setHandler is called, so rows bound earlier receive a null handler.
	 */
	private Handler myHandler;
	private Fragment fragment;

	/**
	 * Holds the widget set of the row most recently bound, replaced on every getView call.
	 */
	private ListItemView listItemView = null;

	static class ListItemView {
		public RecordParentLayout record_parent;// 说说的父控件
		public RecordChildLayout record_child;// 转发说说的子控件
		public RecordGroupLayout record_group;// 讨论组的子控件
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            : 要绘制列表的上下文对象
	 * @param type
	 *            : 列表类型，决定使用的布局
	 */
	public RecordListAdapter(Context context, Fragment fragment, int type) {
		super();
		switch (type) {
		case 1:
		case 2:
			layoutId = R.layout.list_item_record_topic;
			break;
		case 3:
			layoutId = R.layout.list_item_record_group;
			break;
		default:
			layoutId = R.layout.list_item_record_list;
		}
		layoutInflater = LayoutInflater.from(context);// 初始化布局构造器
		this.fragment = fragment;
	}

	public void setData(ArrayList<RecordInfoList> info) {
		data = info;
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
			convertView = layoutInflater.inflate(layoutId, null);// 根据自定义的Item布局加载布局
			listItemView = new ListItemView();
			listItemView.record_parent = (RecordParentLayout) convertView
					.findViewById(R.id.record_parent);
			listItemView.record_child = (RecordChildLayout) convertView
					.findViewById(R.id.record_child);
			listItemView.record_group = (RecordGroupLayout) convertView
					.findViewById(R.id.record_group);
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
		if (info.getRecordData() != null) {
			listItemView.record_parent.setRecordDetail(info.getRecordData());
			listItemView.record_child.setRecordDetail(info.getRecordData());
			// init runs on every bind, so a recycled child gets the current fragment and position
			// rather than those from its previous row.
			listItemView.record_child.init(fragment, position);
			listItemView.record_child.setHandler(myHandler);
		}
		// Discussion fields are passed to the group layout one at a time: image id, name, creator
		// name, member count and creation time. An entry with both record and discussion data
		// fills both parts.
		if (info.getDiscussData() != null) {
			listItemView.record_group.setGroupAvatar(info.getDiscussData().getImgId());
			listItemView.record_group.setGroupName(info.getDiscussData().getName());
			listItemView.record_group.setGroupCreate(info.getDiscussData().getUname());
			listItemView.record_group.setGroupMember(info.getDiscussData().getCount());
			listItemView.record_group.setGroupTime(info.getDiscussData().getCreateTime());
		}
		// 返回View
		return convertView;
	}

	public void setHandler(Handler handler) {
		this.myHandler = handler;
	}

}
