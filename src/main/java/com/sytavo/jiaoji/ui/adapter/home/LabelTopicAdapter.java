/*
 * Binds a list of GroupChannel entries to list rows showing each channel's name, its content count
 * and, only when the adapter was built with isTopic equal to 1, an icon chosen by the channel's
 * type. Rows are recycled through a ListItemView holder kept in each row's tag. setData only swaps
 * the list reference, so the caller must call notifyDataSetChanged itself for the list to redraw.
 */
package com.sytavo.jiaoji.ui.adapter.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.GroupChannel;

import java.util.List;

/**
 * 
 * 类的作用：分类主题列表
 */
@SuppressLint("InflateParams")
public class LabelTopicAdapter extends BaseAdapter {

	private Context mContext;
	private List<GroupChannel> data;
	private LayoutInflater layoutInflater;
	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it carries nothing
	 * from one row to the next.
	 */
	private ListItemView listItemView = null;
	/**
	 * Only the value 1 shows the type icon; any other value hides it on every row.
	 */
	private int isTopic;  //是否带有主题 1：带

	static class ListItemView { // 自定义控件集合

		public TextView group_channel_title;
		private ImageView group_channel_img;
		private TextView group_channel_content_num;
		private ImageView group_channel_isTopic;
	}

	public LabelTopicAdapter(Context context, int isTopic) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.isTopic=isTopic;
	}

	public void setData(List<GroupChannel> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for a row before setData supplies
		// one.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws on a null list or an out-of-range position; inside getView such a failure is
		// caught by the try block.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_group_channel, null);
			listItemView = new ListItemView();
			listItemView.group_channel_title = (TextView) convertView.findViewById(R.id.group_channel_title);
			listItemView.group_channel_img = (ImageView) convertView.findViewById(R.id.group_channel_img);
			listItemView.group_channel_content_num = (TextView) convertView.findViewById(R.id.group_channel_content_num);
			listItemView.group_channel_isTopic = (ImageView) convertView.findViewById(R.id.group_channel_isTopic);
			
		    ((ViewGroup) convertView).setDescendantFocusability(     
		            ViewGroup.FOCUS_BLOCK_DESCENDANTS);   

			// Storing the holder in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Any exception while binding, such as a null channel, is printed and the row is returned
		// showing whatever it held before.
		try {
			GroupChannel channel = (GroupChannel) getItem(position);
			listItemView.group_channel_title.setText(channel.getChannelname());
			// The count is followed by a fixed suffix, so a total of 12 shows 12 plus that suffix.
			listItemView.group_channel_content_num.setText(channel.getTotal()+"条内容");
			
			if(isTopic==1){  //带有主题
				// Set visible first because a recycled row may still be hidden from an earlier
				// type 0 channel.
				listItemView.group_channel_isTopic.setVisibility(View.VISIBLE);
				// Only types 1 and 2 set an image; type 0 hides the icon, and other types keep
				// whatever image the row already has.
				switch (channel.getChannelType()) {
				case 0:  //0:没有主题，  1:图文，  2:文
					listItemView.group_channel_isTopic.setVisibility(View.GONE);
					break;
				case 1:  //图文
					listItemView.group_channel_isTopic.setImageResource(R.drawable.home_pic_text);
					break;
				case 2:  //纯文字
					listItemView.group_channel_isTopic.setImageResource(R.drawable.home_text);
					break;
				default:
					listItemView.group_channel_isTopic.setVisibility(View.VISIBLE);
					break;
				}
			}else{
				// Without topics the icon is hidden regardless of channel type.
				listItemView.group_channel_isTopic.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
