/*
 * Renders a comment list with marker rows and a like button on each row. Entries with cid -1, -2
 * or -3 become a hot-comments header, a list header or a hidden row, and all other entries fill a
 * recycled holder. A like click updates its own row at once, then checkSurpport copies the new
 * state to other entries and rows with the same cid. The request is sent after that, and
 * everything is rolled back if it fails. Every holder ever created stays in listData so those
 * copies can reach any row on screen.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.sowo.Comment;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.ToolUtil;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private ArrayList<Comment> data;
	private Context mContext;
	private LayoutInflater listContainer;
	private ListItemView  listItemView = null;
	private Drawable comment_support;
	private Drawable comment_supported;
	/**
	 * Holds row views by position. It is sized to the data on the first getView after setData or
	 * addData resets it.
	 */
	private TextView[] supportTV;
	private boolean isSelf;
	/**
	 * Holds every holder created so far, in creation order. checkSurpport scans it to find rows
	 * that show a given cid.
	 */
	private ArrayList<ListItemView> listData;
	private long uid;
	private int commentCount;
	
	static class ListItemView{
		public ImageView comment_avatar;
		public TextView comment_nickname;
		public TextView comment_host;
		public TextView comment_support;
		public LinearLayout comment_support_ll;
		public TextView comment_lou;
		public TextView comment_time;
		public TextView comment_comment;
		public View comment_line;
	}
	
	public CommentAdapter(Context context) {
		listData = new ArrayList<CommentAdapter.ListItemView>();
		data = null;
		mContext = context;
		listContainer=LayoutInflater.from(context);
		comment_support = mContext.getResources().getDrawable(R.drawable.gy_nrxhicon_1);
		comment_supported = mContext.getResources().getDrawable(R.drawable.gy_nrxhicon_2);
		// Bounds are set once here because setCompoundDrawables draws with the bounds it is given,
		// here 30 by 30 pixels.
		comment_support.setBounds(0, 0, 30, 30);
		comment_supported.setBounds(0, 0, 30, 30);
		isSelf = false;
	}
	
	public void setData(ArrayList<Comment> data) {
		this.data = data;
		supportTV = null;
		notifyDataSetChanged();
	}
	
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	public void addData(ArrayList<Comment> data) {
		this.data.addAll(data);
		supportTV = null;
		notifyDataSetChanged();
	}
	
	public void setUid(long uid) {
		this.uid = uid;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (data != null) {
			return data.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final int position = index;
		// Marker rows are returned without a tag, so a recycled marker view is not reused and a
		// fresh row is inflated instead.
		if(convertView!=null&&convertView.getTag()!=null){
			listItemView = (ListItemView) convertView.getTag();
		}else{
			convertView = listContainer.inflate(R.layout.adapter_sowo_comment, null);
			listItemView = new ListItemView();
			listItemView.comment_avatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
			listItemView.comment_nickname = (TextView) convertView.findViewById(R.id.comment_nickname);
			listItemView.comment_host = (TextView) convertView.findViewById(R.id.comment_host);
			listItemView.comment_support = (TextView) convertView.findViewById(R.id.comment_support);
			listItemView.comment_support_ll = (LinearLayout) convertView.findViewById(R.id.comment_support_ll);
			listItemView.comment_lou=(TextView)convertView.findViewById(R.id.comment_lou);
			listItemView.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			listItemView.comment_comment = (TextView) convertView.findViewById(R.id.comment_comment);
			listItemView.comment_line=convertView.findViewById(R.id.comment_line);
			convertView.setTag(listItemView);
			listData.add(listItemView);
		}
		
		Comment comment = data.get(position);
		// Marker rows build and return a fresh view on each call. For -2 the title reads "related
		// to me" when setIsSelf(1) was called, and otherwise includes commentCount, so 12 gives
		// 评论列表(12).
		if (comment.getCid() == -3) {
			TextView tv = new TextView(mContext);
			tv.setVisibility(View.GONE);
			return tv;
		}else if (comment.getCid() == -1) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.comment_list_header, null);
			TextView tv = (TextView) layout.findViewById(R.id.comment_list_header_tv);
			tv.setText("热门评论");
			return layout;
		}else if (comment.getCid() == -2) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.comment_list_header, null);
			TextView tv = (TextView) layout.findViewById(R.id.comment_list_header_tv);
			if (isSelf) {
				tv.setText("与我相关的评论");
			}else {
				tv.setText("评论列表("+commentCount+")");
			}
			return layout;
		}
		
		ImageLoaderUtil.displayAvatar(listItemView.comment_avatar, comment.getAvatarId(), comment.getGender(), comment.getUid());
		listItemView.comment_nickname.setText(comment.getUname());
		// The nickname tag packs the uid, the cid and a reply prefix. For uid 7, cid 42, name A
		// and position 3 it is '7,42.回复  A(3楼)'.
		listItemView.comment_nickname.setTag(comment.getUid() + ","+ comment.getCid()+".回复  "+comment.getUname()+"("+comment.getPosition()+"楼)");
		// The host badge shows when the comment's uid equals the uid given to setUid.
		if (comment.getUid() == uid) {
			listItemView.comment_host.setVisibility(View.VISIBLE);
		}else {
			listItemView.comment_host.setVisibility(View.GONE);
		}
		listItemView.comment_support.setText(" " + comment.getSupport());
		if(supportTV==null){
			supportTV = new TextView[data.size()];
		}
		if(supportTV[position]==null){
			supportTV[position]=listItemView.comment_support;
		}
		
		listItemView.comment_support_ll.setTag(listItemView.comment_support);
		listItemView.comment_lou.setText(comment.getPosition()+"楼");
		listItemView.comment_time.setText(ToolUtil.getTime(comment.getCreateTime()));
		String replyname="";
		// A reply prefix is added only when the name is non-null, the reply name is non-empty and
		// the reply position is non-zero.
		if(comment.getUname()!=null&&comment.getReplyName()!=null&&!comment.getReplyName().equals("")&&comment.getReplyPos()!=0){
			replyname="回复  "+comment.getReplyName()+" ("+comment.getReplyPos()+"楼) ：";
		}
		listItemView.comment_comment.setText(replyname + comment.getComment());
		
		if (comment.getIs_supported()==1) {
			listItemView.comment_support.setCompoundDrawables(comment_supported, null, null, null);
		}else {
			listItemView.comment_support.setCompoundDrawables(comment_support, null, null, null);
		}
		// checkSurpport matches rows against this cid tag. The listener is rebuilt on each bind so
		// it holds the current position and comment.
		listItemView.comment_support.setTag(comment.getCid());
		listItemView.comment_support.setOnClickListener(new SupportListener(listItemView.comment_support,position,comment));
		
		return convertView;
	}
	
	public void setIsSelf(int selfIs){
		if (selfIs==1) {
			isSelf = true;
		}else {
			isSelf = false;
		}
	}
	
	/**
	 * Copies the like state and count of the entry at position to every other entry with the same
	 * cid, such as one comment listed twice. It then copies tv's text and left drawable into every
	 * other held row tagged with that cid.
	 */
	public void checkSurpport(long cid,int position,TextView tv){
		for(int i=0;i<data.size();i++){
			if(data.get(i).getCid()==cid&&i!=position){
				data.get(i).setIs_supported(data.get(position).getIs_supported());
				data.get(i).setSupport(data.get(position).getSupport());
			}
		}
		for(int i=0;i<listData.size();i++){
			if(listData.get(i).comment_support.getTag()!=null&&listData.get(i).comment_support.getTag().equals(cid)&&listData.get(i).comment_support!=tv){
				listData.get(i).comment_support.setText(tv.getText());
				listData.get(i).comment_support.setCompoundDrawables(tv.getCompoundDrawables()[0], null, null, null);
			}
		}
	}
	
	class SupportListener implements View.OnClickListener{
		private TextView tv;
		private int position;
		private Comment comment;
		public SupportListener(TextView tv,int position,Comment comment){
			this.tv=tv;
			this.position=position;
			this.comment=comment;
		}
		@Override
		public void onClick(View v) {
			// Only an unliked comment reacts. The count rises before the request, so 5 shows ' 6',
			// and onError sets it back to ' 5' with the plain icon.
			if (comment.getIs_supported() != 1) {
				comment.setIs_supported(1);
				data.get(position).setIs_supported(1);
				data.get(position).setSupport(comment.getSupport()+1);
				tv.setText(" "+comment.getSupport());
				tv.setCompoundDrawables(comment_supported, null, null, null);
				checkSurpport(comment.getCid(),position,tv);
				HttpUtil.commentSupport(comment.getCid(), new OnFunctionListener() {
					@Override
					public void onSuccess(Object object) {
						UIHelper.toast(mContext, "点赞成功");
					}
					@Override
					public void onError() {
						super.onError();
						comment.setIs_supported(0);
						data.get(position).setIs_supported(0);
						data.get(position).setSupport(comment.getSupport()-1);
						tv.setText(" "+comment.getSupport());
						tv.setCompoundDrawables(comment_support, null, null, null);
						checkSurpport(comment.getCid(),position,tv);
						UIHelper.toast(mContext, "点赞失败");
					}
				});
			}
		}
	}
}
