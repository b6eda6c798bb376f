/*
 * Fetches the conversation list from RYController on a background thread and hands it to a
 * Listener on the main thread. executeInThreadPool starts it on AsyncTask's shared pool, so
 * several loads can run at once.
 */
package com.sytavo.jiaoji.ui.main;

import android.content.Context;
import android.os.AsyncTask;

import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.controller.RYController;

import java.util.List;

/**
 * 消息加载异步任务
 * 
 */
public class ConversationLoadTask extends
		AsyncTask<Void, Void, List<UIConversation>> {

	public interface Listener {
		void onLoadDone(List<UIConversation> result);
	}

	private Context mContext;
	private Listener mListener;

	public ConversationLoadTask(Context context, Listener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected List<UIConversation> doInBackground(Void... params) {
		List<UIConversation> mConversationList = RYController.getInstance()
				.getConversationList();
		return mConversationList;
	}

	@Override
	protected void onPostExecute(List<UIConversation> result) {
		super.onPostExecute(result);
		// With no listener the loaded list is dropped.
		if (mListener != null) {
			mListener.onLoadDone(result);
		}
	}

	public ConversationLoadTask executeInThreadPool() {
		// Returns the task itself so the caller can keep a reference to it in one expression.
		executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
		return this;
	}
}
