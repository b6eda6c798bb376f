/*
 * Renders a recommended-topic list with two row kinds, chosen by each entry's module type. Type 1
 * is a section header showing a fixed string resource. Type 2 is a topic row with icon, name, tag
 * strip, and either an update count or a channel-type icon. getItemViewType and getViewTypeCount
 * let the ListView keep a separate recycle pool per type, so a recycled convertView carries the
 * holder class that matches its type. setData replaces the list without notifying, so the caller
 * must refresh.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.NiceChannelList;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.PredicateLayout;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {

	private ArrayList<NiceChannelList> data;
	private LayoutInflater listContainer;// 通过 listContainer 來构建对象
	private Context mContext;

	/**
	 * Shared between getView and setUserAvatar: setUserAvatar loads into the avatar of whichever
	 * holder getView assigned last, so it must run after that assignment.
	 */
	private ListItemView listItemView = null;

	/**
	 * 自定义控件集合
	 */
	static class ListItemView {
		public ImageView list_home_avatar;// 话题图标
		public TextView list_home_name; // 话题名字
		public PredicateLayout list_home_channel;
		public TextView list_home_num;
		public ImageView list_home_channelType;
	}

	/**
	 * Holder for header rows, stored in the tag of views inflated for module type 1.
	 */
	static class ListItemModule {
		public TextView list_home_module_name;// 模块名字
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            : 要绘制列表的上下文对象
	 */
	public RecommendAdapter(Context context) {
		super();
		mContext = context;
		listContainer = LayoutInflater.from(context);// 初始化布局构造器
	}

	/**
	 * 外层是否显示头部
	 * 
	 * @param context
	 *            : 要绘制列表的上下文对象
	 * @param notHavaTop
	 *            : true没有头部,false有头部
	 */
	public RecommendAdapter(Context context, boolean notHavaTop) {
		super();
		mContext = context;
		listContainer = LayoutInflater.from(context);// 初始化布局构造器
	}

	public void setData(ArrayList<NiceChannelList> info) {
		data = info;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * The ListView expects each returned value to lie between 0 and getViewTypeCount() minus 1, so
	 * module types must stay within 0 to 9.
	 */
	@Override
	public int getItemViewType(int position) {
		NiceChannelList info = data.get(position);
		return info.getModuleType();
	}

	@Override
	public int getViewTypeCount() {
		return 10;
	}

	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final NiceChannelList ncl = data.get(position);
		// The switch reads the module type through getItemViewType, so rows are dispatched by the
		// same value the ListView used to pick the recycled view.
		switch (getItemViewType(position)) {
		case 1: {// 模块标题
			ListItemModule listItemModule;
			if (convertView == null) {
				listItemModule = new ListItemModule();
				convertView = listContainer.inflate(R.layout.list_item_module_type, null);// 根据自定义的Item布局加载布局
				listItemModule.list_home_module_name = (TextView) convertView
						.findViewById(R.id.module_title);
				// 设置一个缓存
				convertView.setTag(listItemModule);
			} else {// 从缓存中获取View
				listItemModule = (ListItemModule) convertView.getTag();
			}
			
			listItemModule.list_home_module_name
				.setText(mContext.getResources().getString(R.string.recomment_topic));// 模块标题
			view = convertView;
			break;
		}
		case 2:
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.list_item_home, null);// 根据自定义的Item布局加载布局

				listItemView = new ListItemView();

				listItemView.list_home_avatar = (ImageView) convertView.findViewById(R.id.list_home_avatar);
				listItemView.list_home_name = (TextView) convertView.findViewById(R.id.list_home_name);
				listItemView.list_home_channel = (PredicateLayout) convertView.findViewById(R.id.list_home_channel);
				listItemView.list_home_channelType = (ImageView) convertView.findViewById(R.id.list_home_channelType);
				listItemView.list_home_num = (TextView) convertView.findViewById(R.id.list_home_num);
				convertView.setTag(listItemView);// 设置一个缓存
			}
			// 从缓存中获取View
			else {
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.list_home_name.setText(ncl.getChannelname());// 话题标题
			// removeAllViews clears tag views left over from a recycled row before setTags adds
			// this entry's tags. A null or empty tag list hides the strip instead.
			if (ncl.getTags() != null && ncl.getTags().size() != 0) {
				listItemView.list_home_channel.setVisibility(View.VISIBLE);
				listItemView.list_home_channel.removeAllViews();// 移除话题标签
				listItemView.list_home_channel.setTags(ncl.getTags());
			} else {
				listItemView.list_home_channel.setVisibility(View.GONE);
			}

			// Channel types 1 and 3 share the picture-and-text icon and type 2 uses the text-only
			// icon. Other values set no image here.
			switch (ncl.getChannelType()) {
				
			case 1:
				listItemView.list_home_channelType
						.setImageResource(R.drawable.home_pic_text);
				break;
			case 2:
				listItemView.list_home_channelType
						.setImageResource(R.drawable.home_text);
				break;

			case 3:
				listItemView.list_home_channelType
						.setImageResource(R.drawable.home_pic_text);

			}

			setUserAvatar(ncl.getChannelIcon());

			// A nonzero update count takes the place of the type icon. For example, getUpdated()
			// of 5 shows "5" and hides the icon, while 0 shows the icon and hides the number.
			if (ncl.getUpdated() != 0) {// 有更新时显示更新数，否则显示类型图标
				listItemView.list_home_num.setVisibility(View.VISIBLE);
				listItemView.list_home_num.setText(""+ncl.getUpdated());
				listItemView.list_home_channelType.setVisibility(View.GONE);
			}else{
				listItemView.list_home_num.setVisibility(View.GONE);
				listItemView.list_home_channelType.setVisibility(View.VISIBLE);
			}

			view = convertView;
			break;
		}
		return view;
	}

	/**
	 * The avatar target is the listItemView field, so this only reaches a row once getView has set
	 * that field. Before then the field is null.
	 */
	public void setUserAvatar(String imgId) {
		ImageLoaderUtil.showTopicChannelIcon(listItemView.list_home_avatar,
				imgId);
	}

}
