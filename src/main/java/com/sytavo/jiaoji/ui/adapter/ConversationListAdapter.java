/*
 * Binds a list of UIConversation items to conversation rows. Each row shows a name and avatar
 * chosen by conversation type, a digest of the latest message, an unread badge and a formatted
 * send time. setData only stores the list reference, so the caller must call notifyDataSetChanged
 * for the list to redraw. getView reuses recycled rows through the ListItemView holder stored as
 * the view's tag. A second tag, keyed by R.string.app_name, records the conversation type the row
 * was inflated for.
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
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.utils.DateUtil;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.MessageUtil;

import io.rong.imlib.RongIMClient;

import java.util.Date;
import java.util.List;

/**
 * @Title:ConversationListAdapter
 * @Description:会话列表界面适配器
 */
public class ConversationListAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it only means
     * something inside that call.
     */
    private ListItemView listItemView = null; // 自定义控件集合
    private List<UIConversation> data;
    private Context mContext;

    public ConversationListAdapter(Context mContext) {
        listContainer = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    public void setData(List<UIConversation> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index data directly and need
        // setData to have been given a non-null list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the id, so ids move when the list is replaced or reordered.
        return arg0;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIConversation uiConversation = data.get(position);
        if (convertView == null) {
            // Inflating with a null parent ignores the root layout's own layout_ attributes; the
            // InflateParams suppression above covers this call.
            convertView = listContainer.inflate(R.layout.list_item_conversation, null);
            listItemView = new ListItemView();
            listItemView.list_user_avatar = (ImageView) convertView.findViewById(R.id.list_user_avatar);
            listItemView.list_user_nickname = (TextView) convertView.findViewById(R.id.list_user_nickname);
            listItemView.list_message_time = (TextView) convertView.findViewById(R.id.list_message_time);
            listItemView.list_message_content = (TextView) convertView.findViewById(R.id.list_message_content);
            listItemView.list_user_msg_unread = (TextView) convertView.findViewById(R.id.list_user_msg_unread);
            convertView.setTag(listItemView);
            // The conversation type is stored as a string under a second tag key, and it is
            // written only here, when the row is first inflated.
            convertView.setTag(R.string.app_name, "" + uiConversation.getConversationType());
        } else {
            listItemView = (ListItemView) convertView.getTag();
            String tag = (String) convertView.getTag(R.string.app_name);
            // A recycled row may have been inflated for a different type than the item now bound.
            // In that case the avatar view's tag is reset to -1 before ImageLoaderUtil draws into
            // it below.
            if (tag == null || !tag.equals("" + uiConversation.getConversationType())) {
                listItemView.list_user_avatar.setTag(-1);
            }
        }

        // PRIVATE takes name and avatar from the user info, GROUP from the discuss info, and
        // SYSTEM uses a fixed name and avatar; other types set neither.
        if (uiConversation.getConversationType() == RongIMClient.ConversationType.PRIVATE) {
            listItemView.list_user_nickname.setText(uiConversation.getUserInfo().getUname());
            ImageLoaderUtil.displayAvatar(listItemView.list_user_avatar, uiConversation.getUserInfo().getAvatarId(), uiConversation.getUserInfo().getSex(), uiConversation.getUserInfo().getUid());
        }

        if (uiConversation.getConversationType() == RongIMClient.ConversationType.GROUP) {
            listItemView.list_user_nickname.setText(uiConversation.getDiscussInfo().getName());
            ImageLoaderUtil.displayGroupAvatar(listItemView.list_user_avatar, uiConversation.getDiscussInfo().getImgId());
        }

        if (uiConversation.getConversationType() == RongIMClient.ConversationType.SYSTEM) {
            listItemView.list_user_nickname.setText("交集小秘书");
            ImageLoaderUtil.displaySystemAvatar(listItemView.list_user_avatar);
        }

        listItemView.list_message_content.setText(MessageUtil.getMessageDigest(uiConversation.getLatestMessage()));

        int unReadCont = uiConversation.getUnreadMessageCount();
        // The badge caps at two digits: 150 unread shows "99" and 5 shows "5". A count of 0 or
        // less hides the badge with GONE, so it takes no space.
        if (unReadCont > 0) {
            String moreMsgFlag;
            if (unReadCont > 99) {
                moreMsgFlag = "99";
            } else {
                moreMsgFlag = String.valueOf(unReadCont);
            }
            listItemView.list_user_msg_unread.setVisibility(View.VISIBLE);
            listItemView.list_user_msg_unread.setText(moreMsgFlag);
        } else {
            listItemView.list_user_msg_unread.setVisibility(View.GONE);
        }
        // The Date constructor reads getSentTime as epoch milliseconds.
        listItemView.list_message_time.setText(DateUtil.getConvastionListFromatDate(new Date(uiConversation.getSentTime())));
        return convertView;
    }

    static class ListItemView { // 自定义控件集合
        public ImageView list_user_avatar;
        public TextView list_user_nickname;
        public TextView list_user_msg_unread;
        public TextView list_message_time;
        public TextView list_message_content;
    }
}
