/*
 * Lists FriendCircleBean records by handing each one to a RecordParentLayout and a
 * RecordChildLayout in the same row, and those layouts do the drawing. Row views are recycled
 * through a holder kept in the view tag.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.FriendCircleBean;
import com.sytavo.jiaoji.widget.RecordChildLayout;
import com.sytavo.jiaoji.widget.RecordParentLayout;

import java.util.List;

@SuppressLint("InflateParams")
public class FriendCircleAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater listContainer;
    private List<FriendCircleBean> data;
    private ListItemView listItemView = null;

    public FriendCircleAdapter(Context mContext) {
        this.mContext = mContext;
        listContainer = LayoutInflater.from(mContext);
    }

    public void setData(List<FriendCircleBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView assume a non-null list because they are
        // called only for positions below getCount.
        return data != null ? data.size() : 0;
    }

    /**
     * Returns the bean type directly, so callers need no cast.
     */
    @Override
    public FriendCircleBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
    	// Both child layouts receive the same bean. Each must redraw fully from it, because a
    	// recycled row still holds what it showed before.
    	FriendCircleBean temp = data.get(position);
        if (view == null) {
            view = listContainer.inflate(R.layout.list_item_record_topic, null);
            
            listItemView = new ListItemView();
            listItemView.record_parent = (RecordParentLayout) view.findViewById(R.id.record_parent);
            listItemView.record_child = (RecordChildLayout) view.findViewById(R.id.record_child);
            
            view.setTag(listItemView);
        } else {
            listItemView = (ListItemView) view.getTag();
        }
        listItemView.record_parent.setFriendCircle(temp);
        listItemView.record_child.setFriendCircle(temp);
        return view;
    }

    static class ListItemView {
        public RecordParentLayout record_parent;
        public RecordChildLayout record_child;
    }
}
