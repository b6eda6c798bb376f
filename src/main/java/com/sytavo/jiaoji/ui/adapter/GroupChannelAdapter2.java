/*
 * Builds one list of function channels, then a header row, then topic channels, and gives each
 * kind its own row layout. setData writes the kind into each channel's isTopic field (0 function,
 * 1 topic, 2 header). getItemViewType returns that field, so ListView recycles each kind only into
 * rows of the same kind. getView inflates the layout for the kind, fills the header with fixed
 * text, and fills channel rows with a title, a content count, an icon and a badge.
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
public class GroupChannelAdapter2 extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<GroupChannel> data;
    private ListItemView listItemView = null;

    public GroupChannelAdapter2(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * The caller's GroupChannel objects are changed in place: their isTopic is overwritten, so any
     * value they held before is lost.
     */
    public void setData(List<GroupChannel> mFunctionData, List<GroupChannel> mTopicData) {
        data = new ArrayList<GroupChannel>();
        if (mFunctionData != null) {
            for (int i = 0; i < mFunctionData.size(); i++) {
                GroupChannel temp = mFunctionData.get(i);
                temp.setIsTopic(0);
                data.add(temp);
            }
        }
        // The header row is a blank GroupChannel with isTopic 2, added only when there is at least
        // one topic. Example: 3 function channels and 2 topics give 6 rows, with positions 0 to 2
        // as type 0, position 3 as the header and positions 4 to 5 as type 1; with no topics there
        // are just 3 rows and no header.
        if (mTopicData != null && mTopicData.size() != 0) {
            GroupChannel empty = new GroupChannel();
            empty.setIsTopic(2);
            data.add(empty);
            for (int i = 0; i < mTopicData.size(); i++) {
                GroupChannel temp = mTopicData.get(i);
                temp.setIsTopic(1);
                data.add(temp);
            }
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

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // setData produces only types 0, 1 and 2; the declared count of 5 has to exceed the
        // largest type returned.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        GroupChannel groupChannel = (GroupChannel) getItem(position);
        return groupChannel.getIsTopic();
    }

    @SuppressLint("CutPasteId")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GroupChannel groupChannel = (GroupChannel) getItem(position);
        // A recycled view comes from the pool of the same type, so its tag holds the holder that
        // matches this row's kind.
        if (view == null) {
            switch (getItemViewType(position)) {
                case 0:
                case 1:
                    view = layoutInflater.inflate(R.layout.list_item_group_channel, null);
                    listItemView = new ListItemView();
                    listItemView.group_channel_title = (TextView) view.findViewById(R.id.group_channel_title);
                    listItemView.group_channel_img = (ImageView) view.findViewById(R.id.group_channel_img);
                    listItemView.group_channel_content_num = (TextView) view.findViewById(R.id.group_channel_content_num);
                    listItemView.group_channel_isTopic = (ImageView) view.findViewById(R.id.group_channel_isTopic);
                    ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    view.setTag(listItemView);
                    break;
                // A header's holder fills only list_home_module_name, from the relation_topic
                // view, and its channel fields stay null. That is why the binding below checks the
                // type again.
                case 2:
                    listItemView = new ListItemView();
                    view = layoutInflater.inflate(R.layout.list_item_channel_type, null);
                    listItemView.list_home_module_name = (TextView) view.findViewById(R.id.relation_topic);
                    view.setTag(listItemView);
                    break;
            }
        } else {
            listItemView = (ListItemView) view.getTag();
        }
        // The header shows the fixed label "相关话题" and has no channel data to show.
        if (getItemViewType(position)==2){
            listItemView.list_home_module_name.setText("相关话题");
        }else {
            try {
                listItemView.group_channel_title.setText(groupChannel.getChannelname());
                listItemView.group_channel_content_num.setText(groupChannel.getTotal() + "条内容");
                // Topic rows show the badge first and then let the channel type hide it or choose
                // its image. Function rows hide the badge and load their icon with the function
                // loader.
                if (groupChannel.getIsTopic() == 1) {
                    listItemView.group_channel_isTopic.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.showTopicChannelIcon(listItemView.group_channel_img, groupChannel.getChannelIcon());
                    listItemView.group_channel_img.setImageResource(R.drawable.home_logo);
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
                // The error is printed and the row is returned with whatever fields were set
                // before the failure.
                e.printStackTrace();
            }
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
