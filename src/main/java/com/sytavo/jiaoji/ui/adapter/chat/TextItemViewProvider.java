/*
 * Binds a plain text chat bubble. The layout is picked by message direction, and the text is
 * converted by SmileUtils into a spannable with smileys before it is shown with a fixed link
 * colour. Long presses are forwarded to the item listener, and for outgoing messages the spinner
 * and the failure icon follow the sent status.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.utils.SmileUtils;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * 文本消息
 */
public class TextItemViewProvider extends ChatItemViewProvider {
    public TextItemViewProvider(Context context) {
        super(context);
    }

    @Override
    protected int setItemLayoutRes(UIMessage uiMessage) {
        // Only RECEIVE picks the received layout; any other direction falls back to the sent
        // layout.
        return uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ?
                R.layout.row_received_message : R.layout.row_sent_message;
    }

    @Override
    protected View getItemView(View convertView, ViewHolder holder, final int position, List<UIMessage> mDatas) {
        UIMessage message = mDatas.get(position);
        TextView tv = holder.obtainView(convertView,R.id.tv_chatcontent);
        TextMessage txtBody = (TextMessage) message.getContent();
        Spannable span = SmileUtils.getSmiledText(context, txtBody.getContent());
        ImageView staus_iv = holder.obtainView(convertView,R.id.msg_status);
        ProgressBar pb = holder.obtainView(convertView,R.id.pb_sending);
        // BufferType.SPANNABLE keeps the spans produced by SmileUtils, so the smiley images are
        // not dropped to plain text.
        tv.setText(span, TextView.BufferType.SPANNABLE);
        tv.setLinkTextColor(Color.parseColor("#ff775c"));

        // Only a long press is wired here; taps on the text are not forwarded to the item
        // listener.
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (mOnMessageItemClickListener != null) {
                    mOnMessageItemClickListener.onMessageLongClick(position);
                }
                return true;
            }
        });

        if (message.getMessageDirection()== RongIMClient.MessageDirection.SEND) {

            // Statuses other than these three match no case and leave the spinner and the failure
            // icon as the recycled view had them.
            switch (message.getSentStatus()){
                case SENDING:
                    pb.setVisibility(View.VISIBLE);
                    staus_iv.setVisibility(View.GONE);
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

        return convertView;
    }
}
