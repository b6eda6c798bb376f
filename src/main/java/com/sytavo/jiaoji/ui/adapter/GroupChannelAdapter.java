/*
 * Shows function channels followed by topic channels in one list, each row with a title, an icon,
 * a content count and sometimes a small badge. setData merges the two lists into a fresh list.
 * getItemViewType reports each channel's isTopic value as its view type, though every type uses
 * the same row layout. getView chooses the icon loader and the badge from isTopic and channel
 * type, and catches and prints any binding error.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.GroupChannel;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GroupChannelAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<GroupChannel> data;
    private ListItemView listItemView = null;

    public GroupChannelAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<GroupChannel> mFunctionData, List<GroupChannel> mTopicData) {
        // A new list is built on every call, so the caller's lists are not modified. The function
        // list is added whenever it is non-null; the topic list only when it is non-null and
        // non-empty.
        data = new ArrayList<GroupChannel>();
        if (mFunctionData != null) {
            data.addAll(mFunctionData);
        }
        if (mTopicData != null && mTopicData.size() != 0) {
            data.addAll(mTopicData);
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        GroupChannel groupChannel = (GroupChannel) getItem(position);
        // The view type is the channel's isTopic value, so rows with different isTopic values are
        // recycled in separate pools.
        return groupChannel.getIsTopic();
    }

    @SuppressLint("CutPasteId")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GroupChannel groupChannel = (GroupChannel) getItem(position);
        // A recycled view that is a bare TextView has no holder in its tag, so it is replaced with
        // a freshly inflated row instead of being reused.
        if (view == null || view instanceof TextView) {
            switch (getItemViewType(position)) {
                case 0:
                case 1:
                default:
                    view = layoutInflater.inflate(R.layout.list_item_group_channel, null);
                    listItemView = new ListItemView();
                    listItemView.group_channel_title = (TextView) view.findViewById(R.id.group_channel_title);
                    listItemView.group_channel_img = (ImageView) view.findViewById(R.id.group_channel_img);
                    listItemView.group_channel_content_num = (TextView) view.findViewById(R.id.group_channel_content_num);
                    listItemView.group_channel_isTopic = (ImageView) view.findViewById(R.id.group_channel_isTopic);
                    ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    view.setTag(listItemView);
                    break;
            }
        } else {
            listItemView = (ListItemView) view.getTag();
        }
        try {
            listItemView.group_channel_title.setText(groupChannel.getChannelname());
            // Example: a total of 12 gives the text "12条内容".
            listItemView.group_channel_content_num.setText(groupChannel.getTotal() + "条内容");
            // isTopic 0 uses the topic icon loader and shows the badge first, so the switch below
            // only has to hide it or change its image. Any other isTopic uses the function icon
            // loader and hides the badge. Visibility is set on every bind because rows are
            // recycled.
            if (groupChannel.getIsTopic() == 0) {
                listItemView.group_channel_isTopic.setVisibility(View.VISIBLE);
                ImageLoaderUtil.showTopicChannelIcon(listItemView.group_channel_img, groupChannel.getChannelIcon());
                // Only channel types 1 and 2 set a badge image. Type 0 has no topic and hides the
                // badge.
                switch (groupChannel.getChannelType()) {
                    case 0:
                        listItemView.group_channel_isTopic.setVisibility(View.GONE);
                        break;
                    case 1:
                        listItemView.group_channel_isTopic.setImageResource(R.drawable.home_pic_text);
                        break;
                    case 2:
                        listItemView.group_channel_isTopic.setImageResource(R.drawable.home_text);
                        break;
                    default:
                        listItemView.group_channel_isTopic.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                listItemView.group_channel_isTopic.setVisibility(View.GONE);
                ImageLoaderUtil.showFunctionChannelIcon(listItemView.group_channel_img, groupChannel.getChannelIcon());
            }
        } catch (Exception e) {
            // The error is printed and the row is returned with whatever fields were set before
            // the failure.
            e.printStackTrace();
        }
        return view;
    }

    static class ListItemView {
        public TextView list_home_module_name;
        public TextView group_channel_title;
        private ImageView group_channel_img;
        private TextView group_channel_content_num;
        private ImageView group_channel_isTopic;
    }
}
