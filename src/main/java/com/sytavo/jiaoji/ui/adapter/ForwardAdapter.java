/*
 * Shows one kind of contact entry (followed users, fans or discussion groups) as an avatar and a
 * name. The constructor's type fixes the kind, and getView casts each item to the class that type
 * selects, reusing row views through a holder kept in the view tag.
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
import com.sytavo.jiaoji.db.entity.BaseEntity;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.db.entity.FanUser;
import com.sytavo.jiaoji.db.entity.FollowUser;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class ForwardAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater listContainer;
    /**
     * A wildcard list lets one adapter take FollowUser, FanUser or DiscussInfo lists; the caller
     * must pass the list whose class matches type.
     */
    private ArrayList<? extends BaseEntity> data;
    private ListItemView listItemView = null;
    /**
     * 1 = FollowUser, 2 = FanUser, 3 = DiscussInfo. Any other value binds nothing, which leaves a
     * new row blank and a recycled row as it was.
     */
    private int type;

    public ForwardAdapter(Context mContext, int type) {
        this.mContext = mContext;
        listContainer = LayoutInflater.from(mContext);
        this.type = type;
    }

    public void setData(ArrayList<? extends BaseEntity> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = listContainer.inflate(R.layout.list_item_forward, null);
            listItemView = new ListItemView();
            listItemView.list_user_avatar = (ImageView) view.findViewById(R.id.list_user_avatar);
            listItemView.list_user_nickname = (TextView) view.findViewById(R.id.list_user_nickname);
            view.setTag(listItemView);
        } else {
            listItemView = (ListItemView) view.getTag();
        }
        BaseEntity baseEntity = data.get(position);
        // A cast that does not match type throws ClassCastException; this try swallows it, and the
        // row is returned without new content.
        try {
            if (type == 1) {
                FollowUser user = (FollowUser) baseEntity;
                listItemView.list_user_nickname.setText(user.getUname());
                ImageLoaderUtil.displayAvatar(listItemView.list_user_avatar, user.getAvatarid(), user.getGender());
            }
            if (type == 2) {
                FanUser user = (FanUser) baseEntity;
                listItemView.list_user_nickname.setText(user.getUname());
                ImageLoaderUtil.displayAvatar(listItemView.list_user_avatar, user.getAvatarid(), user.getGender());
            }
            // Discussion groups show their name and a group image loaded by image id, because
            // there is no gender to pass to the avatar loader.
            if (type == 3) {
                DiscussInfo discuss = (DiscussInfo) baseEntity;
                listItemView.list_user_nickname.setText(discuss.getName());
                ImageLoaderUtil.displayGroupAvatar(listItemView.list_user_avatar, discuss.getImgId());

            }
        } catch (Exception e) {
        }
        return view;
    }

    static class ListItemView {
        public ImageView list_user_avatar;
        public TextView list_user_nickname;
    }
}
