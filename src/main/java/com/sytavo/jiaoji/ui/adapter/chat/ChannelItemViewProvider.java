/*
 * Binds a chat row for a shared channel message. The base ChatItemViewProvider has already
 * inflated the row and set its avatar and timestamp. This subclass fills in the fixed caption, the
 * channel label and the optional description. For outgoing messages it shows send progress or
 * failure. Clicks and long presses on the channel block go to the shared listener.
 * setItemLayoutRes picks the layout by message direction.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.widget.LabelStyleLayout;

import io.rong.imlib.RongIMClient;

import java.util.List;

public class ChannelItemViewProvider extends ChatItemViewProvider {

	public ChannelItemViewProvider(Context context) {
		super(context);
	}

	@Override
	protected View getItemView(View convertView, ViewHolder holder,
			final int position, List<UIMessage> datas) {
		UIMessage uiMessage = datas.get(position);
		TextView content_from = (TextView) holder.obtainView(convertView, R.id.content_from);
		LabelStyleLayout channel_name = (LabelStyleLayout) holder.obtainView(convertView, R.id.channel_name);
		TextView channel_desc = (TextView) holder.obtainView(convertView, R.id.channel_desc);
    	ProgressBar pb = (ProgressBar) holder.obtainView(convertView, R.id.pb_sending);
    	ImageView staus_iv = (ImageView) holder.obtainView(convertView, R.id.msg_status);
    	View channel_ll = holder.obtainView(convertView, R.id.channel_ll);
		// The cast assumes the adapter only routes rows whose content is a ChannelShareMessage to
		// this provider.
		ChannelShareMessage channelShare = (ChannelShareMessage) uiMessage.getContent();
		
		// Only outgoing rows track send state. SENDING shows the spinner, FAILED shows the status
		// icon that the base class wires to resend, and SENT hides both. Any other state leaves
		// visibility as the recycled view had it.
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
		
		content_from.setText("分享话题给你");
		channel_name.setChannelFrom(channelShare.getChannel());
		// A null or empty description hides the view, so a recycled row does not keep an earlier
		// message's description.
		if(channelShare.getChannelDesc() != null && !channelShare.getChannelDesc().equals("")){
			channel_desc.setVisibility(View.VISIBLE);
			channel_desc.setText(channelShare.getChannelDesc());
		}else{
			channel_desc.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind, so a recycled row reports its current position
		// and not the one it was first built for.
		channel_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mOnMessageItemClickListener != null) {
					mOnMessageItemClickListener.onMessageClick(position);
				}				
			}
		});
		
		channel_ll.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (mOnMessageItemClickListener != null) {
					mOnMessageItemClickListener.onMessageLongClick(position);
				}
				// Returning true consumes the long press, so no click is delivered after it.
				return true;
			}
		});
		return convertView;
	}

	@Override
	protected int setItemLayoutRes(UIMessage uiMessage) {
		return uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? R.layout.row_received_channel
				: R.layout.row_sent_channel;
	}

}
