/*
 * Lists NiceChannelList entries as rows that show a channel icon, a name, and either an update
 * count or a channel-type icon. setData swaps in the list and refreshes the list view at once.
 * getView recycles rows through a holder stored in the view tag.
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
import com.sytavo.jiaoji.bean.NiceChannelList;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.PredicateLayout;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater listContainer;
    private ArrayList<NiceChannelList> data;
    /**
     * Holder of the row being bound. setUserAvatar reads it, so that method draws into whichever
     * row getView set up last.
     */
    private ListItemView listItemView = null;

    public HomeAdapter(Context mContext) {
        this.mContext = mContext;
        listContainer = LayoutInflater.from(mContext);
    }

    public void setData(ArrayList<NiceChannelList> data) {
        // The list is kept by reference, and notifyDataSetChanged runs right away, so the ListView
        // redraws with the new rows without a separate call.
        this.data = data;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.list_item_home, null);
            listItemView = new ListItemView();
            listItemView.list_home_avatar = (ImageView) convertView.findViewById(R.id.list_home_avatar);
            listItemView.list_home_name = (TextView) convertView.findViewById(R.id.list_home_name);
            listItemView.list_home_channelType = (ImageView) convertView.findViewById(R.id.list_home_channelType);
            listItemView.list_home_num = (TextView) convertView.findViewById(R.id.list_home_num);
            listItemView.list_home_channel = (PredicateLayout) convertView.findViewById(R.id.list_home_channel);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        NiceChannelList ncl = data.get(position);
        listItemView.list_home_name.setText(ncl.getChannelname());
        // Types 1 and 2 choose their icon; any other type leaves the image the view already had.
        switch (ncl.getChannelType()) {
            case 1:
                listItemView.list_home_channelType.setImageResource(R.drawable.home_pic_text);
                break;
            case 2:
                listItemView.list_home_channelType.setImageResource(R.drawable.home_text);
                break;
            default:
                break;

        }
        setUserAvatar(ncl.getChannelIcon());
        // A non-zero update count replaces the type icon. Example: updated 5 shows "5" and hides
        // the type icon, while updated 0 hides the count and shows the type icon. Both views are
        // set on every bind because rows are recycled.
        if (ncl.getUpdated() != 0) {
            listItemView.list_home_num.setVisibility(View.VISIBLE);
            listItemView.list_home_num.setText("" + ncl.getUpdated());
            listItemView.list_home_channelType.setVisibility(View.GONE);
        } else {
            listItemView.list_home_num.setVisibility(View.GONE);
            listItemView.list_home_channelType.setVisibility(View.VISIBLE);
        }
        // The predicate layout is hidden for every row in this adapter.
        listItemView.list_home_channel.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Relies on listItemView being the current row's holder. getView calls it after assigning that
     * holder; calling it anywhere else draws into the row that was bound last.
     */
    public void setUserAvatar(String avatarId) {
        ImageLoaderUtil.showTopicChannelIcon(listItemView.list_home_avatar, avatarId);
    }

    static class ListItemView {
        public ImageView list_home_avatar;
        public ImageView list_home_channelType;
        public TextView list_home_name;
        public TextView list_home_num;
        public PredicateLayout list_home_channel;
    }
}
