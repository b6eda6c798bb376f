/*
 * Lists a user's labels, where entries with tid -1 and -2 become section header rows and every
 * other entry is a label row that opens a group channel when tapped. Headers are two TextViews
 * built once in the constructor; label rows inflate item_user_profile_label and are recycled
 * through a holder in the view tag. setData only swaps the list, so the caller must trigger a
 * redraw.
 */
package com.sytavo.jiaoji.ui.adapter.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.ui.UIHelper;

import java.util.ArrayList;

/***
 * 
 * 类的作用：个人标签列表
 */
public class UserProfileLabelAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater listContainer;

	private ArrayList<Label> data;
	/**
	 * One shared view used for every entry with tid -1; tv2 likewise for tid -2.
	 */
	private TextView tv1;
	private TextView tv2;
	static class ListItemView { // 自定义控件集合
		public TextView user_profile_label_tv;
	}

	private ListItemView listItemView = null;

	public UserProfileLabelAdapter(Context context) {
		mContext = context;
		listContainer = LayoutInflater.from(context);
		
		// AbsListView params because these header views are returned to the list directly, without
		// inflation.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		tv1 = new TextView(mContext);
		tv1.setBackgroundColor(Color.WHITE);
		tv1.setLayoutParams(lp);
		tv1.setPadding(10, 5, 0, 5);
		
		tv2 = new TextView(mContext);
		tv2.setBackgroundColor(Color.WHITE);
		tv2.setLayoutParams(lp);
		tv2.setPadding(10, 5, 0, 5);
	}

	public void setData(ArrayList<Label> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Label la = data.get(position);
			// tcid is shown as the header's count, so tcid 5 gives the header text followed by
			// (5).
			if(la.getTid() == -1){
				tv1.setText("共同标签("+la.getTcid()+")");
				return tv1;
			}
			else if(la.getTid() == -2){
				// Mode 1 picks the first header wording; any other mode picks the second.
				if(la.getMode() == 1){
					tv2.setText("全部标签("+la.getTcid()+")");
				}else{
					tv2.setText("其他标签("+la.getTcid()+")");
				}
				return tv2;
			}
		// A recycled TextView is one of the header views, which carries no holder tag, so a fresh
		// row is inflated instead of reusing it.
		if (convertView == null || convertView instanceof TextView) {
			convertView = listContainer.inflate(
					R.layout.item_user_profile_label, null);
			listItemView = new ListItemView();
			listItemView.user_profile_label_tv = (TextView) convertView
					.findViewById(R.id.user_profile_label_tv);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// tword is shown when present, with word as the fallback when it is null.
		final String str = la.getTword()!=null?la.getTword():la.getWord();
		listItemView.user_profile_label_tv.setText(str);
		listItemView.user_profile_label_tv
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the channel with the label's tid and the same text shown in the
						// row.
						UIHelper.openGroupChannel(mContext, la.getTid(), str);
					}
				});
		return convertView;
	}

}
