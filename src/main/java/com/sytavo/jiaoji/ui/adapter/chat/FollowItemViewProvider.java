/*
 * Binds an incoming follow notice row. It looks up the stranger record for the message's target id
 * through DBHelper and shows that user's name followed by a fixed suffix. Clicks and long presses
 * on the notice block go to the listener. One layout serves every follow row.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.Stranger;

import java.util.List;

public class FollowItemViewProvider extends ChatItemViewProvider {

	public FollowItemViewProvider(Context context) {
		super(context);
	}

	@Override
	protected View getItemView(View convertView, ViewHolder holder,
			final int position, List<UIMessage> datas) {
		UIMessage uiMessage = datas.get(position);
		View notice_ll = holder.obtainView(convertView, R.id.notice_ll);
		TextView follow_from = (TextView) holder.obtainView(convertView, R.id.follow_from);
		// The name is read from the local stranger table on each bind, keyed by the message's
		// target id.
		Stranger stranger = DBHelper.getInstance().getStrangerDBHelper().getStrangerByRY(uiMessage.getTargetId());
		follow_from.setText(stranger.getUname() + "关注了你");
		
		notice_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnMessageItemClickListener != null) {
					mOnMessageItemClickListener.onMessageClick(position);
				}
			}
		});
		
		notice_ll.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (mOnMessageItemClickListener != null) {
					mOnMessageItemClickListener.onMessageLongClick(position);
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		return convertView;
	}

	@Override
	protected int setItemLayoutRes(UIMessage uiMessage) {
		return R.layout.row_received_follow;
	}

}
