/*
 * Binds location message rows. Outgoing rows show send progress or failure. The map image forwards
 * taps and long presses to the listener, and the text view shows the LocationMessage's getPoi
 * text. Message direction picks the layout.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIMessage;

import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

import java.util.List;

public class LocationItemViewProvider extends ChatItemViewProvider {
	
	public LocationItemViewProvider(Context context) {
		super(context);
	}

	@Override
	protected View getItemView(View convertView, ViewHolder holder,
			final int position, List<UIMessage> datas) {
		UIMessage uiMessage = datas.get(position);
		ImageView iv_location = (ImageView) holder.obtainView(convertView, R.id.iv_location);
		TextView tv = (TextView) holder.obtainView(convertView, R.id.tv_location);
		ProgressBar pb = (ProgressBar) holder.obtainView(convertView, R.id.pb_sending);
		ImageView staus_iv = (ImageView) holder.obtainView(convertView, R.id.msg_status);
		
		// Same send state handling as the other providers: SENDING shows the spinner, FAILED shows
		// the status icon wired for resend, and SENT shows neither. Other states leave visibility
		// untouched.
		if (uiMessage.getMessageDirection() == RongIMClient.MessageDirection.SEND) {// 发送
            switch (uiMessage.getSentStatus()) {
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
                default:
                    break;
            }
        }
		// The cast assumes the adapter routes only LocationMessage content here.
		LocationMessage locationBody = (LocationMessage) uiMessage.getContent();
		iv_location.setClickable(true);
		// Set on each bind, so the captured position matches the message now in the row.
		iv_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mOnMessageItemClickListener != null) {
					mOnMessageItemClickListener.onMessageClick(position);
				}				
			}
		});
		
		iv_location.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (mOnMessageItemClickListener != null) {
					mOnMessageItemClickListener.onMessageLongClick(position);
				}
				return true;
			}
		});
		
		// The text is set on every bind, so a recycled row does not keep a previous location's
		// text.
		tv.setText(locationBody.getPoi());

		return convertView;
	}

	@Override
	protected int setItemLayoutRes(UIMessage uiMessage) {
		// Incoming and outgoing rows use separate layouts, which ChatAdapter keeps apart through
		// view types 5 and 4.
		return uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? R.layout.row_received_location
				: R.layout.row_sent_location;
	}
}
