/*
 * Builds one flat search-result list from two sections, labels first and topics second, each
 * preceded by a header entry whose module value is -1. setData copies the inputs into internal
 * lists with the header prepended and records each section's size. getItem maps a position into
 * the label section or, past labelCount, into the topic section. getItemViewType and getView
 * dispatch on the entry's class and module value; headers share one layout, while labels and
 * topics each have their own. The one-argument setData refreshes only the topics and keeps the
 * current labels.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.BaseBean;
import com.sytavo.jiaoji.bean.GroupChannel;
import com.sytavo.jiaoji.bean.user.Label;

import java.util.ArrayList;
import java.util.List;

public class RecommendSearchAdapter extends BaseAdapter {

	private List<Label> labels;
	private List<GroupChannel> topicData;
	private LayoutInflater listContainer;// 通过 listContainer 來构建对象
	private Context mContext;
	/**
	 * Size of labels including its header, or 0 when no labels were given. getCount and getItem
	 * rely on it matching labels.size().
	 */
	private int labelCount;
	private int topicCount;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            : 要绘制列表的上下文对象
	 */
	public RecommendSearchAdapter(Context context) {
		super();
		mContext = context;
		listContainer = LayoutInflater.from(context);// 初始化布局构造器
	}

	/**
	 * Each call clears and refills the internal lists. When an input is null or empty, that
	 * section's count stays 0 and no header row appears for it. Neither overload calls
	 * notifyDataSetChanged.
	 */
	public void setData(List<Label> labelList, List<GroupChannel> data) {
		if (topicData != null) {
			topicData.clear();
			topicCount = 0;
		} else {
			topicData = new ArrayList<GroupChannel>();
		}
		if (data != null && data.size() != 0) {
			GroupChannel gChannel0 = new GroupChannel();
			gChannel0.setMoudle(-1);
			topicData.add(gChannel0);
			for (int i = 0; i < data.size(); i++) {
				GroupChannel gc = data.get(i);
				// Every incoming topic is marked as module 1. This writes to the caller's objects,
				// not to copies.
				gc.setMoudle(1);
				topicData.add(gc);
			}
			// Example: three topics give topicData a header plus three entries, so topicCount is
			// 4.
			topicCount = topicData.size();
		}
		
		if (labels != null) {
			labels.clear();
			labelCount = 0;
		} else {
			labels = new ArrayList<Label>();
		}
		if (labelList != null && labelList.size() != 0) {
			Label glabel = new Label();
			glabel.setModule(-1);
			labels.add(glabel);
			// Incoming labels are added unchanged, so their module values come from the caller and
			// decide their view type.
			labels.addAll(labelList);
			
			labelCount = labels.size();
		}
	}
	
	public void setData(List<GroupChannel> data) {
		if (topicData != null) {
			topicData.clear();
			topicCount = 0;
		} else {
			topicData = new ArrayList<GroupChannel>();
		}
		if (data != null && data.size() != 0) {
			GroupChannel gChannel0 = new GroupChannel();
			gChannel0.setMoudle(-1);
			topicData.add(gChannel0);
			for (int i = 0; i < data.size(); i++) {
				GroupChannel gc = data.get(i);
				gc.setMoudle(1);
				topicData.add(gc);
			}
			topicCount = topicData.size();
		}
	}

	public int getCount() {
		// Example: labelCount 3 (header plus two labels) and topicCount 4 give 7 rows.
		return labelCount + topicCount;
	}

	public Object getItem(int location) {
		// With labelCount 3, position 2 is the second label, and position 4 maps to topicData
		// index 1, the first topic after the topic header.
		return location < labelCount? labels.get(location): topicData.get(location - labelCount);
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Headers return -1, which AdapterView defines as ITEM_VIEW_TYPE_IGNORE, so header views
		// are not recycled. Other module values must lie within 0 to 5 to fit getViewTypeCount.
		BaseBean baseBean = (BaseBean) getItem(position);
		if (baseBean instanceof Label) {
			return ((Label)baseBean).getModule();
		} else if (baseBean instanceof GroupChannel) {
			return ((GroupChannel)baseBean).getMoudle();
		}
		return super.getItemViewType(position);
	}
	
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Dispatch by runtime class picks the overload for the entry's section. Each overload then
		// separates header from content by module value.
		BaseBean baseBean = (BaseBean) getItem(position);
		if (baseBean instanceof Label) {
			return getView(convertView, (Label)baseBean);
		} else if (baseBean instanceof GroupChannel) {
			return getView(convertView, (GroupChannel)baseBean);
		}
		return null;
	}
	
	/**
	 * Header and content rows use different holder classes, so the tag casts below rely on the
	 * ListView returning only views of the same item type.
	 */
	private View getView(View convertView, Label data) {
		if (data.getModule() == -1) {
			ListModuleView lmv;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.list_item_search_type, null);
				lmv = new ListModuleView();
				lmv.module_title = (TextView) convertView.findViewById(R.id.module_title);
				convertView.setTag(lmv);// 设置一个缓存
			}
			// 从缓存中获取View
			else {
				lmv = (ListModuleView) convertView.getTag();
			}
			lmv.module_title.setText("标签");
		} else {
			ListLabelView lbv;

			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.list_item_search_label, null);
				lbv = new ListLabelView();
				lbv.list_label_word = (TextView) convertView.findViewById(R.id.list_label_word);
				lbv.list_label_count = (TextView) convertView.findViewById(R.id.list_label_count);
				convertView.setTag(lbv);// 设置一个缓存
			}
			// 从缓存中获取View
			else {
				lbv = (ListLabelView) convertView.getTag();
			}
			lbv.list_label_word.setText(data.getWord());// 标签内容
			lbv.list_label_count.setText("相关话题" + data.getCount());
		}
		
		return convertView;
	}
	
	private View getView(View convertView, GroupChannel data) {
		if (data.getMoudle() == -1) {
			ListModuleView lmv;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.list_item_search_type, null);
				lmv = new ListModuleView();
				lmv.module_title = (TextView) convertView.findViewById(R.id.module_title);
				convertView.setTag(lmv);// 设置一个缓存
			}
			// 从缓存中获取View
			else {
				lmv = (ListModuleView) convertView.getTag();
			}
			lmv.module_title.setText("话题");
		} else {
			ListChannelView lcv;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.list_item_search_channel, null);
				lcv = new ListChannelView();
				lcv.list_channel_name = (TextView) convertView.findViewById(R.id.list_channel_name);
				lcv.list_channel_total = (TextView) convertView.findViewById(R.id.list_channel_total);
				convertView.setTag(lcv);// 设置一个缓存
			}
			// 从缓存中获取View
			else {
				lcv = (ListChannelView) convertView.getTag();
			}
			lcv.list_channel_name.setText(data.getChannelname());// 话题标题
			lcv.list_channel_total.setText("共" + data.getTotal() + "条内容");
		}
		
		return convertView;
	}

	/**
	 * 自定义控件集合
	 */
	static class ListModuleView {
		public TextView module_title;// 模块名字
	}
	
	static class ListLabelView {
		public TextView list_label_word; // 标签内容
		public TextView list_label_count;
	}

	static class ListChannelView {
		public TextView list_channel_name; // 话题名字
		public TextView list_channel_total;
	}
}
