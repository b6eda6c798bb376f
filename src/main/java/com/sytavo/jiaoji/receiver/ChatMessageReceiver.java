/*
 * Relays a new-chat-message broadcast: it signals the conversation list and the main screen
 * through their handlers if they exist, then hands the parceled message to Notifier.
 */
package com.sytavo.jiaoji.receiver;

import android.content.Context;
import android.content.Intent;

import com.sytavo.jiaoji.application.Notifier;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.ui.main.ConversationFragment;
import com.sytavo.jiaoji.ui.main.MainActivity;

public class ChatMessageReceiver extends BaseReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UIMessage uiMessage = intent.getParcelableExtra("message_obj");
        // The static instances are null when those screens don't exist, so the signal is skipped;
        // the what-codes 0 and 2 are read by their handlers.
        if (ConversationFragment.instance != null) {
            ConversationFragment.instance.getHandler().sendEmptyMessage(0);
        }
        if (MainActivity.instance != null) {
            MainActivity.instance.getHandler().sendEmptyMessage(2);
        }
        if (uiMessage != null) {
            Notifier.getInstance(context).onNewMsg(uiMessage);
        }
    }

}
