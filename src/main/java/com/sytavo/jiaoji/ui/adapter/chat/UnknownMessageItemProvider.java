/*
 * Fallback for content no other provider handles: it picks the received or sent text row by
 * direction and returns the view without filling in any text, status or listeners.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.view.View;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIMessage;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * 一些萌萌哒不认识的消息
 */
public class UnknownMessageItemProvider extends ChatItemViewProvider {
    public UnknownMessageItemProvider(Context context) {
        super(context);
    }

    @Override
    protected int setItemLayoutRes(UIMessage uiMessage) {
        // The layout choice mirrors the text provider, so unknown messages still line up on the
        // correct side of the conversation.
        return uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ?
                R.layout.row_received_message : R.layout.row_sent_message;
    }

    @Override
    protected View getItemView(View convertView, ViewHolder holder, final int position, List<UIMessage> mDatas) {
        return convertView;
    }
}
