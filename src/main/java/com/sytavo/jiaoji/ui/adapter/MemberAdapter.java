/*
 * Lists group members with avatar, nickname, sex/age info and a follow button. Tapping the button
 * sends a follow request for that member. On a successful reply the adapter changes the member's
 * linked value in place and redraws the list, so the new state stays when the row is bound again.
 * The signed-in user's own row hides the button.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.entity.FanUser;
import com.sytavo.jiaoji.http.DataResponse;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.SexAndAge;

import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater listContainer;
	private ArrayList<FanUser> data;
	private ListItemView listItemView = null;
	private Drawable drawable;

	public MemberAdapter(Context mContext) {
		this.mContext = mContext;
		listContainer = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<FanUser> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
		// This is final so the click listener created below can capture this member.
		final FanUser member = data.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_item_group_member, null);
			listItemView = new ListItemView();
			listItemView.list_user_avatar = (ImageView) convertView.findViewById(R.id.list_user_avatar);
			listItemView.list_user_nickname = (TextView) convertView.findViewById(R.id.list_user_nickname);
			listItemView.list_user_age = (SexAndAge) convertView.findViewById(R.id.list_user_age);
			listItemView.user_relation = (ImageView) convertView.findViewById(R.id.user_relation);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.list_user_nickname.setText(member.getUname());
		ImageLoaderUtil.displayAvatar(listItemView.list_user_avatar, member.getAvatarid(), member.getGender());
		listItemView.list_user_age.setUserInfo(member.getGender(), member.getAge(), member.getStayIn());
		// This needs AppApplication.user to be set, because it compares the member's uid with the
		// signed-in user's id.
		if (member.getUid() == AppApplication.user.getUserId()) {
			listItemView.user_relation.setVisibility(View.GONE);
		} else {
			listItemView.user_relation.setVisibility(View.VISIBLE);
			// Linked values 1 and 2 show the followed icon, and any other value shows the follow
			// icon, including the 3 set after an unfollow.
			if (member.getLinked() == 1 || member.getLinked() == 2) {
				listItemView.user_relation.setImageResource(R.drawable.gy_ygzicon);
			} else {
				listItemView.user_relation.setImageResource(R.drawable.gy_jgzicon);
			}
			// A new listener is attached on each bind so that it captures this position's member
			// and replaces the one from the row's earlier use.
			listItemView.user_relation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HttpUtil.followBuddy(member.getUid(), new OnFunctionListener(mContext) {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								JsonParser parser = new JsonParser();
								// The reply is parsed twice: once as a JSON tree to read "status",
								// and once into DataResponse to read the success flag.
								JsonObject object = (JsonObject) parser.parse(response.result);
								Gson gson = new Gson();
								DataResponse dr = gson.fromJson(response.result, DataResponse.class);
								if (dr.isSuccess()) {
									// status 1 means the user is now followed
									if (object.get("status").getAsInt() != 1) {
										UIHelper.toast(mContext, "取消关注成功");
										member.setLinked(3);
									} else {
										UIHelper.toast(mContext, "关注成功");
										member.setLinked(2);
									}
									notifyDataSetChanged();
								}

							} catch (Exception e) {
								// On any exception, including a missing "status" field, the toast
								// and the state change are skipped.
								onFinishWork();
							}
							onFinishWork();
						}

						@Override
						public void onSuccess(Object result) {

						}
					});
				}
			});
		}

		return convertView;
	}

	static class ListItemView {

		public ImageView list_user_avatar;
		public TextView list_user_nickname;
		public SexAndAge list_user_age;
		public ImageView user_relation;
	}

}
