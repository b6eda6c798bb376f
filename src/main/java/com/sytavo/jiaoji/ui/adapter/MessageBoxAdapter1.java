/*
 * Backs an expandable list of system notices: groupData holds one title per group, and childData
 * holds that group's notices at the same index. Both lists come in through setData, and until then
 * both counts are 0. getChildView binds one notice, looks up its sender in the local stranger
 * table to pick the like or reply icon, the sender line and the avatar, and then fills in the
 * topic text, source and formatted time. Group and child rows reuse convertView through a
 * ListItemView holder stored as the view's tag.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.Stranger;
import com.sytavo.jiaoji.db.entity.SystemNotice;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.ToolUtil;

import java.util.List;

public class MessageBoxAdapter1 extends BaseExpandableListAdapter{
	private LayoutInflater layoutInflater;
	private List<List<SystemNotice>> childData;
	private List<String> groupData;
	private Context mContext;
	/**
	 * This is a scratch field that every getGroupView and getChildView call overwrites at its
	 * start, so it holds no per-row state between calls.
	 */
	private ListItemView listItemView = null;


	public MessageBoxAdapter1(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Both lists are kept as given; childData must have an inner list for every group index below
	 * groupData.size().
	 */
	public void setData(List<List<SystemNotice>> child,List<String> group){
		this.childData = child;
		this.groupData = group;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions within a group, not stable ids, which is why hasStableIds returns
		// false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			
			convertView = layoutInflater.inflate(R.layout.list_item_message_box_child,null);

			// The holder caches the child views found here, so a recycled row skips the
			// findViewById lookups.
			listItemView = new ListItemView();
			
			/** 头像*/
			listItemView.from_user_head = (ImageView) convertView.findViewById(R.id.from_user_head);
			
			/**  类型： 赞或回复*/
			listItemView.content_type = (ImageView) convertView.findViewById(R.id.content_type);
			
			/**  评论-谁回复的，点赞-谁*/
			listItemView.content_from = (TextView) convertView.findViewById(R.id.content_from);
			
			listItemView.topic_img = (ImageView) convertView.findViewById(R.id.topic_img);
			listItemView.topic_content  = (TextView) convertView.findViewById(R.id.topic_content);
			listItemView.topic_from = (TextView) convertView.findViewById(R.id.topic_from);
			listItemView.receive_time = (TextView) convertView.findViewById(R.id.receive_time);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();
		}
		SystemNotice m = childData.get(groupPosition).get(childPosition);
		
		// The sender is looked up in the local stranger table on every bind. When no row is found,
		// the type icon, sender line and avatar are cleared.
		Stranger s = DBHelper.getInstance().getStrangerDBHelper().getStrangerByUid(m.getUid());
		if(s!=null){
			// Type 1 shows the reply icon with "name:comment", and type 2 shows the like icon with
			// the name followed by the liked text.
			if(m.getType() == 1){
				listItemView.content_type.setImageResource(R.drawable.gy_nrlyicon_1);
				listItemView.content_from.setText("    "+s.getUname()+":"+m.getComment());
			}
			if(m.getType() == 2){
				listItemView.content_type.setImageResource(R.drawable.gy_nrxhicon_1);
				listItemView.content_from.setText("    "+s.getUname()+"赞了你");
			}
			ImageLoaderUtil.displayAvatar(listItemView.from_user_head, s.getAvatarid(), s.getSex(), s.getUid());
		}else{
			// These must be cleared because convertView may be a recycled row that showed a
			// different sender.
			listItemView.content_type.setImageDrawable(null);
			listItemView.content_from.setText("");
			listItemView.from_user_head.setImageDrawable(null);
		}
		listItemView.topic_content.setText(m.getContent());
		// The source is wrapped in quotes and spaces, so a cname of Daily shows as ' Daily '.
		listItemView.topic_from.setText("\' "+m.getCname()+" \'");
		// The time is divided by 1000 before formatting, so ToolUtil.getTime receives seconds;
		// 90000 becomes 90, and the integer division truncates, so 1999 becomes 1.
		listItemView.receive_time.setText(ToolUtil.getTime(m.getTime()/1000L));

		ImageLoaderUtil.showSmallImg(listItemView.topic_img, m.getImgIds());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null childData gives 0; otherwise the count is the size of that group's inner list.
		return this.childData==null?0:this.childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groupData==null?0:groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_message_box_group,null);
	
			listItemView = new ListItemView();
			// Group rows fill only this field of the holder, while child rows fill all the others.
			listItemView.list_group_name = (TextView) convertView.findViewById(R.id.list_group_name);
	
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();
		}
		String s = groupData.get(groupPosition);
		listItemView.list_group_name.setText(s);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Returning true lets clicks on notice rows reach the list's child click handling.
		return true;
	}
	
	/**
	 * Group rows and child rows share this one holder type, each using only its own fields.
	 */
	static class ListItemView{
		/** group中的title*/
		public TextView list_group_name;
		/** 头像*/
		public ImageView from_user_head;
		/**  类型： 赞或回复*/
		public ImageView content_type;
		/**  评论-谁回复的，点赞-谁*/
		public TextView content_from;
		
		/** 动态的图片*/
		public ImageView topic_img;
		/** 动态的文字内容*/
		public TextView topic_content;
		/** 动态的来源*/
		public TextView topic_from;
		/**  动态创建的时间*/
		public TextView receive_time;
	}
}
