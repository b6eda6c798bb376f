/*
 * Base class for chat row binders. getItemView inflates or reuses a row with a ViewHolder. For
 * every content type except system notices, it binds the avatar, the avatar click and the resend
 * click. It then decides whether to show a timestamp and passes control to the subclass's
 * getItemView for the content. Subclasses supply the layout through setItemLayoutRes, and both
 * steps share one ViewHolder whose view cache lives as long as the row.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.SystemNoticeMessage;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.utils.DateUtil;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;

import io.rong.imlib.RongIMClient;

import java.util.Date;
import java.util.List;

public abstract class ChatItemViewProvider {

	protected Context context;

	public ChatItemViewProvider(Context context) {
		this.context = context;
	}

	public View getItemView(View convertView, LayoutInflater inflater,
			final int position, List<UIMessage> datas, long avatarId) {
		UIMessage uiMessage = datas.get(position);
		ViewHolder holder;
		// A new row is inflated from the subclass's layout and stores a fresh ViewHolder in its
		// plain tag. A recycled row is expected to carry a ViewHolder there from the same path.
		if (convertView == null) {
			convertView = inflater.inflate(setItemLayoutRes(uiMessage), null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// System notices skip the avatar block, so their layouts are not searched for iv_userhead
		// or msg_status.
		if (!(uiMessage.getContent() instanceof SystemNoticeMessage)) {
			ImageView head_iv = (ImageView) holder.obtainView(convertView, R.id.iv_userhead);
			ImageView staus_iv = (ImageView) holder.obtainView(convertView, R.id.msg_status);
			// Both branches show the avatar for the given avatarId and sex. Only outgoing rows
			// wire the status icon to onResendMessage.
			if (uiMessage.getMessageDirection() == RongIMClient.MessageDirection.SEND) {// 发送
				ImageLoaderUtil.displayAvatar(head_iv, avatarId, uiMessage.getSex());
				staus_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOnMessageItemClickListener != null) {
							mOnMessageItemClickListener.onResendMessage(position);
						}
					}
				});
			} else {

				ImageLoaderUtil.displayAvatar(head_iv, avatarId, uiMessage.getSex());
			}
			//点击头像逻辑
			head_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOnMessageItemClickListener != null) {
						mOnMessageItemClickListener.onHeadImageClick(position);
					}					
				}
			});

		}
		TextView timestamp = (TextView) holder.obtainView(convertView, R.id.timestamp);
		// The first row always shows its time. A later row shows it only when
		// DateUtil.isCloseEnough rejects its sent time against the previous message's, so a run of
		// close messages shows a single header.
		if (position == 0) {
			timestamp.setText(DateUtil.getTimestampString(new Date(
					uiMessage.getSentTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			UIMessage pre = datas.get(position - 1);
			if (DateUtil.isCloseEnough(uiMessage.getSentTime(),
					pre.getSentTime())) {
				timestamp.setVisibility(View.GONE);
			} else {
				timestamp.setText(DateUtil.getTimestampString(new Date(
						uiMessage.getSentTime())));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		// Hands the row and holder to the subclass, whose return value becomes the row view.
		return getItemView(convertView, holder, position, datas);
	}

	protected abstract View getItemView(View convertView, ViewHolder holder,
			int positon, List<UIMessage> datas);

	protected abstract int setItemLayoutRes(UIMessage uiMessage);

	protected class ViewHolder {

		/**
		 * Keyed by view id. The holder stays with one row, so the cached views belong to that row.
		 */
		private SparseArray<View> views = new SparseArray<View>();

		@SuppressWarnings("unchecked")
		public <T extends View> T obtainView(View convertView, int resId) {
			// The first lookup of an id searches the row with findViewById and caches the result,
			// so later binds skip the search.
			View v = views.get(resId);
			if (v == null) {
				v = convertView.findViewById(resId);
				views.put(resId, v);
			}
			return (T) v;
		}

		@SuppressWarnings("unchecked")
		public <T extends View> T obtainView(View convertView, String resIdstr) {
			// Resolves the id name at run time through Resources.getIdentifier in the app's
			// package, then uses the same cache.
			int resId = context.getResources().getIdentifier(resIdstr, "id",
					context.getPackageName());
			View v = views.get(resId);
			if (v == null) {
				v = convertView.findViewById(resId);
				views.put(resId, v);
			}
			return (T) v;
		}
	}

	public interface OnMessageItemClickListener {
		void onMessageClick(int position);

		void onMessageLongClick(int position);

		void onResendMessage(int position);

		void onMessageDoubleClick(int position);
		
		void onHeadImageClick(int position);
	}

	/**
	 * Set by the adapter before each bind; while it is null, every click handler does nothing.
	 */
	protected OnMessageItemClickListener mOnMessageItemClickListener;

	public void setOnMessageItemClickListener(
			OnMessageItemClickListener onMessageItemClickListener) {
		mOnMessageItemClickListener = onMessageItemClickListener;
	}

}
