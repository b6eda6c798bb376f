/*
 * Loads up to 10 history messages of one conversation, relative to a given message id, from
 * RYController on a background thread. The list, or null, is then passed to the listener on the
 * main thread.
 */
package com.sytavo.jiaoji.ui.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.controller.RYController;

import java.util.List;

public class LoadChatMessagesTask extends AsyncTask<Void, Void, List<UIMessage>> {
    private Listener mListener;
    private Context mContext;
    private UIConversation mUIConversation;
    private int mMessageId;

    public LoadChatMessagesTask(Context context, UIConversation uiConversation, int messageId, Listener listener) {
        this.mContext = context;
        this.mUIConversation = uiConversation;
        this.mMessageId = messageId;
        this.mListener = listener;
    }

    @Override
    protected List<UIMessage> doInBackground(Void... params) {
        List<UIMessage> mChatMessageList = null;
        // An empty target id skips the query, so the listener receives null rather than an empty
        // list.
        if (!TextUtils.isEmpty(mUIConversation.getTargetId())) {
            mChatMessageList = RYController.getInstance()
                    .getHistoryMessages(mUIConversation.getConversationType(), mUIConversation.getTargetId(), mMessageId, 10);
        }
        return mChatMessageList;
    }

    public void executeInThreadPool() {
        // Runs on AsyncTask's shared thread pool instead of the default serial executor, so this
        // load does not wait behind other tasks.
        executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    protected void onPostExecute(List<UIMessage> result) {
        super.onPostExecute(result);
        // The listener is optional; without one the loaded list is dropped.
        if (mListener != null) {
            mListener.onLoadDone(result);
        }
    }

    public interface Listener {
        public void onLoadDone(List<UIMessage> list);
    }
}
