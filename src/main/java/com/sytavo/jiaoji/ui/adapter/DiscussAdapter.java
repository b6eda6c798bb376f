/*
 * Binds a list of DiscussInfo groups to rows that show the source in square brackets, the group
 * name, the member count and the group avatar. getView inflates list_item_discuss once per
 * recycled view and caches its child views in ListItemView via setTag. It rebinds every field on
 * each call. setData stores the list without notifying, so the caller triggers the redraw.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * @Title:DiscussAdapter
 * @Description:群组列表适配器
 */
@SuppressLint("InflateParams")
public class DiscussAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ListItemView listItemView = null; // 自定义控件集合
    private ArrayList<DiscussInfo> data;
    private Context mContext;

    public DiscussAdapter(Context mContext) {
        this.mContext = mContext;
        listContainer = LayoutInflater.from(mContext);
    }

    public void setData(ArrayList<DiscussInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.list_item_discuss, null);
            listItemView = new ListItemView();
            listItemView.divider_view = convertView.findViewById(R.id.divider_view);
            listItemView.list_disscuss_from = (TextView) convertView.findViewById(R.id.list_disscuss_from);
            listItemView.list_discuss_name = (TextView) convertView.findViewById(R.id.list_discuss_name);
            listItemView.list_disscuss_avatar = (ImageView) convertView.findViewById(R.id.list_disscuss_avatar);
            listItemView.list_member_count = (TextView) convertView.findViewById(R.id.list_member_count);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // The top row hides its divider. Every other row must show it explicitly, because a
        // recycled view may come from row 0.
        if (position == 0) {
        	listItemView.divider_view.setVisibility(View.GONE);
        }else{
        	listItemView.divider_view.setVisibility(View.VISIBLE);
        }
        
        DiscussInfo discuss = data.get(position);
        // The source name is wrapped in brackets: a gname of Tech shows [Tech], and a null gname
        // shows [null].
        SpannableStringBuilder gname = new SpannableStringBuilder("[" + discuss.getGname() + "]");
        listItemView.list_disscuss_from.setText(gname);
        listItemView.list_discuss_name.setText(discuss.getName());
        // Concatenating with an empty string selects the CharSequence overload; passing the int
        // directly would be read as a string resource id.
        listItemView.list_member_count.setText(discuss.getCount() + "");
        ImageLoaderUtil.displayGroupAvatar(listItemView.list_disscuss_avatar, discuss.getImgId());
        return convertView;
    }

    static class ListItemView {
        private View divider_view;
        public ImageView list_disscuss_avatar;
        public TextView list_disscuss_from;
        public TextView list_discuss_name;
        private TextView list_member_count;
    }
}
