/*
 * Feeds a ListView from a list of FollowUser handed over through setData. getView reuses recycled
 * rows through the ListItemView holder stored as the view tag, so findViewById runs only once per
 * created row. Each call then refills every child from the user at that position.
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
import com.sytavo.jiaoji.db.entity.FollowUser;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.SexAndAge;

import java.util.List;

/**
 * Adapter for the list of users I follow, in the fans list's row layout: avatar, nickname, the
 * gender/age widget and a relation icon (mutual when linked is 1, followed otherwise).
 */
public class FollowAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater listContainer;
    private List<FollowUser> data;

    public FollowAdapter(Context mContext) {
        this.mContext = mContext;
        listContainer = LayoutInflater.from(mContext);
    }

    /**
     * Only stores the list; the caller must call notifyDataSetChanged afterwards. Later changes to
     * the same list object appear after the next notify.
     */
    public void setData(List<FollowUser> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Before setData the list is null, and the view shows no rows.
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
    public View getView(int position, View view, ViewGroup parent) {
        ListItemView listItemView;
        if (view == null) {
            // A newly inflated row gets its holder here; recycled rows take theirs from the tag
            // below.
            view = listContainer.inflate(R.layout.list_item_fan, null);
            listItemView = new ListItemView();
            listItemView.user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
            listItemView.user_nickname = (TextView) view.findViewById(R.id.user_nickname);
            listItemView.user_age = (SexAndAge) view.findViewById(R.id.user_age);
            listItemView.user_relation = (ImageView) view.findViewById(R.id.user_relation);
            view.setTag(listItemView);
        } else {
            listItemView = (ListItemView) view.getTag();
        }
        FollowUser follow = data.get(position);
        if (follow != null) {
            listItemView.user_nickname.setText(follow.getUname());
            ImageLoaderUtil.displayAvatar(listItemView.user_avatar, follow.getAvatarid(), follow.getGender());
            listItemView.user_age.setUserInfo(follow.getGender(), follow.getAge(), follow.getStayIn());
            // Both branches set an icon, so a recycled row never keeps the previous user's
            // relation icon.
            if (follow.getLinked() == 1) {
                listItemView.user_relation.setImageResource(R.drawable.gy_hgzicon);
            } else {
                listItemView.user_relation.setImageResource(R.drawable.gy_ygzicon);
            }
        }
        return view;
    }

    /**
     * Holds one row's child views so that recycling skips the lookups; it is stored as the row's
     * tag.
     */
    static class ListItemView {
        public ImageView user_avatar;
        public TextView user_nickname;
        public SexAndAge user_age;
        public ImageView user_relation;
    }
}
