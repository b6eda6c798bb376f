/*
 * Feeds an expandable list where each group is a title string and each child is a system notice.
 * setData takes parallel lists: childData at index i holds the notices under the title at
 * groupData index i. Child rows look up the notice's sender in the local stranger table. They then
 * build a two-color text of the sender's name plus a message chosen by notice type, and show
 * either the notice layout or the follow layout. Group and child views use the same holder class
 * and share the one listItemView field, which each getView call reassigns.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.CommentMessage;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.Stranger;
import com.sytavo.jiaoji.db.entity.SystemNotice;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.ToolUtil;

import java.util.List;

public class MessageBoxAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<List<SystemNotice>> childData;
	private List<String> groupData;
	private ListItemView listItemView = null;
	
	public MessageBoxAdapter(Context mContext){
		this.mContext= mContext;
		layoutInflater = LayoutInflater.from(this.mContext);
	}
	
	public void setData(List<List<SystemNotice>> child_data,List<String> group_data){
		this.childData = child_data;
		this.groupData = group_data;
	}

	@Override
	public Object getChild(int group_position, int child_position) {
		// Both indices come from the list widget and must fall within the nested lists passed to
		// setData.
		return childData.get(group_position).get(child_position);
	}

	@Override
	public long getChildId(int group_position, int child_position) {
		// Ids are just positions, which matches hasStableIds returning false.
		return child_position;
	}

	@Override
	public View getChildView(int group_position, int child_position, boolean isLastChild, View child_view,
			ViewGroup parent) {
		SystemNotice notice = childData.get(group_position).get(child_position);
		// Child rows use their own layout but the same holder type as group rows; the holder
		// fields that belong to the other layout stay null.
		if(child_view==null){
			child_view = layoutInflater.inflate(R.layout.list_item_message_box_child, null);
			listItemView = new ListItemView();
			listItemView.from_user_head = (ImageView) child_view.findViewById(R.id.from_user_head);
			listItemView.content_from = (TextView) child_view.findViewById(R.id.content_from);
			listItemView.follow_from = (TextView) child_view.findViewById(R.id.follow_from);
			listItemView.notice_ll = child_view.findViewById(R.id.notice_ll);
			listItemView.follow_ll = child_view.findViewById(R.id.follow_ll);
			listItemView.message_time = (TextView) child_view.findViewById(R.id.message_time);
			child_view.setTag(listItemView);
		}else{
			listItemView  =(ListItemView) child_view.getTag();
		}
		// The sender is looked up in the local table on every bind. If none is found, the row's
		// text and avatar are cleared and only the notice time is shown.
		Stranger user = DBHelper.getInstance().getStrangerDBHelper().getStrangerByUid(notice.getUid());
		if(user!=null){
			// type 1: comment, 2: like, 3: follow
			if(notice.getType()==1){
				// The notice's data string is handed to CommentMessage, and only its comment text
				// is used here.
				CommentMessage comment = new CommentMessage(notice.getData());
				String content = user.getUname()+":"+comment.getComment();
				SpannableStringBuilder ssb = new SpannableStringBuilder(content);
				// Example: sender "Amy" with comment "hi" gives "Amy:hi"; the first color covers 0
				// to 4, the name plus the colon, and the second covers 4 to 6, the comment.
				ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_first)), 0, user.getUname().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_second)), user.getUname().length()+1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				listItemView.content_from.setText(ssb);
				listItemView.notice_ll.setVisibility(View.VISIBLE);
				listItemView.follow_ll.setVisibility(View.GONE);
				
			}
			if(notice.getType()==2){
				String content = user.getUname() + "赞了你";
				SpannableStringBuilder ssb = new SpannableStringBuilder(content);
				// There is no separator here, so the split falls at the name's length: for "Amy"
				// the first color covers 0 to 3 and the second covers the fixed text after it.
				ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_first)), 0, user.getUname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_second)), user.getUname().length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				listItemView.content_from.setText(ssb);
				listItemView.notice_ll.setVisibility(View.VISIBLE);
				listItemView.follow_ll.setVisibility(View.GONE);
			}
			if(notice.getType()==3){
				String content = user.getUname() + "关注了你";
				SpannableStringBuilder ssb = new SpannableStringBuilder(content);
				ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_first)), 0, user.getUname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_second)), user.getUname().length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				listItemView.content_from.setText(ssb);
				// Only the follow type shows the follow layout; types 1 and 2 show the notice
				// layout instead.
				listItemView.notice_ll.setVisibility(View.GONE);
				listItemView.follow_ll.setVisibility(View.VISIBLE);
			}
			// The stored time is divided by 1000 before formatting, e.g. 1500999 becomes 1500,
			// because integer division drops the remainder. A notice type other than 1, 2 or 3
			// still reaches this line, but the recycled row keeps its previous text and layout
			// visibility.
			listItemView.message_time.setText(ToolUtil.getTime(notice.getTime()/1000L));
			ImageLoaderUtil.displayAvatar(listItemView.from_user_head, user.getAvatarid(), user.getSex(), user.getUid());
		}else{
			// Only the text, time and avatar are reset here; the two layouts keep whatever
			// visibility the row had when it was last used.
			listItemView.content_from.setText("");
			listItemView.message_time.setText(ToolUtil.getTime(notice.getTime()/1000L));
			listItemView.from_user_head.setImageDrawable(null);
		}
		
		return child_view;
	}

	@Override
	public int getChildrenCount(int group_position) {
		// A null childData gives zero children, but once it is set, each group index must also
		// exist in childData.
		return childData==null?0:childData.get(group_position).size();
	}

	@Override
	public Object getGroup(int group_position ) {
		return groupData.get(group_position);
	}

	@Override
	public int getGroupCount() {
		// The group count decides which indices reach getChildrenCount and getChild, so groupData
		// must not be longer than childData.
		return groupData==null?0:groupData.size();
	}

	@Override
	public long getGroupId(int group_position) {
		return group_position;
	}

	@Override
	public View getGroupView(int group_position, boolean isExpanded, View group_view,
			ViewGroup parent) {
		if (group_view == null) {
			group_view = layoutInflater.inflate(R.layout.list_item_message_box_group, null);
			listItemView = new ListItemView();
			listItemView.list_group_name = (TextView) group_view.findViewById(R.id.list_group_name);
			group_view.setTag(listItemView);
		} else {
			listItemView = (ListItemView) group_view.getTag();
		}
		String content = groupData.get(group_position);
		listItemView.list_group_name.setText(content);
		return group_view;
	}

	@Override
	public boolean hasStableIds() {
		// With false, the list widget does not rely on these position-based ids to match items
		// across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int group_position, int child_position) {
		// Every notice row can be selected and clicked.
		return true;
	}

	static class ListItemView {

		/**
		 * These two are private, but the outer adapter can still reach them because this is a
		 * nested class.
		 */
		private View follow_ll;
		private View notice_ll;
		public TextView list_group_name;
		public ImageView from_user_head;
		public TextView content_from;
		public TextView follow_from;
		public TextView message_time;
	}

}
