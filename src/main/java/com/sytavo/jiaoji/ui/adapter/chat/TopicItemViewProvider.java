/*
 * Binds a shared-topic card for either direction. For outgoing messages the spinner and the
 * failure icon follow the sent status. The card shows a fixed header string, the shared topic
 * text, its channel label and a thumbnail built from the image ids. Taps and long presses on the
 * card go to the shared item listener with the row position.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.TopicShareMessage;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.LabelStyleLayout;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 *分享信息的Provider
 */
public class TopicItemViewProvider extends ChatItemViewProvider{
    public TopicItemViewProvider(Context context) {
        super(context);
    }

    @Override
    protected int setItemLayoutRes(UIMessage uiMessage) {
        // Any direction other than RECEIVE uses the sent card layout.
        return  uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ?
                R.layout.row_received_topic : R.layout.row_sent_topic;
    }

    @Override
    protected View getItemView(View convertView, ViewHolder holder, final int position, List<UIMessage> mDatas) {
        UIMessage message = mDatas.get(position);
        ProgressBar pb = holder.obtainView(convertView,R.id.pb_sending);
        ImageView staus_iv = holder.obtainView(convertView,R.id.msg_status);

        View content_layout = holder.obtainView(convertView, R.id.notice_ll);
        TextView content_from = holder.obtainView(convertView,R.id.content_from);
        TextView topic_content = holder.obtainView(convertView,R.id.topic_content);
        LabelStyleLayout topic_from =holder.obtainView(convertView,R.id.topic_from);
        ImageView topic_img = holder.obtainView(convertView,R.id.topic_img);

        // The content must be a TopicShareMessage; the cast is unchecked.
        TopicShareMessage topicShare = (TopicShareMessage) message.getContent();

        if (message.getMessageDirection()==RongIMClient.MessageDirection.SEND){
            // Status handling applies only to sent cards, because received layouts are bound
            // without touching the spinner or the status icon.
            switch (message.getSentStatus()){
                case SENDING:
                    pb.setVisibility(View.VISIBLE);
                    break;
                case FAILED:
                    pb.setVisibility(View.GONE);
                    staus_iv.setVisibility(View.VISIBLE);
                    break;
                case SENT:
                    pb.setVisibility(View.GONE);
                    staus_iv.setVisibility(View.GONE);
                    break;
            }
        }

        // The header is the same literal for both directions and does not depend on the message
        // sender.
        content_from.setText("分享内容给你");
        topic_content.setText(topicShare.getContent());
        topic_from.setChannelFrom(topicShare.getChannel());

        content_layout.setClickable(true);
        // The card view has the id notice_ll, the same id the notice layout uses for its clickable
        // block.
        content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mOnMessageItemClickListener != null ) {
                    mOnMessageItemClickListener.onMessageClick(position);
                }
            }
        });

        content_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnMessageItemClickListener != null) {
                    mOnMessageItemClickListener.onMessageLongClick(position);
                }
                return true;
            }
        });
        // The thumbnail is requested on every bind with the image ids passed as they are, with no
        // empty check before the call.
        ImageLoaderUtil.showSmallImg(topic_img,topicShare.getImgIds());
        return convertView;
    }
}
