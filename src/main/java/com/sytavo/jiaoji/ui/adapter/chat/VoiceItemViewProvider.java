/*
 * Binds a voice bubble. For sent messages the spinner, the failure icon and the duration label
 * follow the sent status, while received messages show an unread dot until they are listened to.
 * The speaker icon is animated only when VoicePlay's shared state marks this message as the one
 * playing, so rebinding the list is what starts and stops the animation. Taps and long presses on
 * the bubble go to the item listener with the row position.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.utils.VoicePlay;

import io.rong.imlib.RongIMClient;
import io.rong.message.VoiceMessage;

import java.util.List;

/**
 * 语音消息
 */
public class VoiceItemViewProvider extends ChatItemViewProvider {
    public VoiceItemViewProvider(Context context) {
        super(context);
    }

    @Override
    protected int setItemLayoutRes(UIMessage uiMessage) {
        return uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ?
                R.layout.row_received_voice : R.layout.row_sent_voice;
    }

    @Override
    protected View getItemView(View convertView, ViewHolder holder, final int position, List<UIMessage> mDatas) {
        UIMessage message = mDatas.get(position);
        ImageView iv = holder.obtainView(convertView,R.id.iv_voice);
        View iv_content = holder.obtainView(convertView, R.id.iv_content);
        TextView tv = holder.obtainView(convertView,R.id.tv_length);
        ProgressBar pb = holder.obtainView(convertView,R.id.pb_sending);
        ImageView staus_iv = holder.obtainView(convertView,R.id.msg_status);
        ImageView iv_unread_voice = holder.obtainView(convertView,R.id.iv_unread_voice);

        VoiceMessage voiceMessage = (VoiceMessage) message.getContent();

        if (message.getMessageDirection()==RongIMClient.MessageDirection.SEND){
            // The duration label appears only once a message is SENT; while it is sending or after
            // a failure, that space is taken by the spinner or the failure icon.
            switch (message.getSentStatus()){
                case SENDING:
                    pb.setVisibility(View.VISIBLE);
                    staus_iv.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                    break;
                case FAILED:
                    pb.setVisibility(View.GONE);
                    staus_iv.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                    break;
                case SENT:
                    pb.setVisibility(View.GONE);
                    staus_iv.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // The unread dot depends on the listened flag of the message's received status, and
            // the dot is also set explicitly for rows already heard, so recycled rows stay
            // correct.
            if (!(message.getReceivedStatus().isListened() )){  //判断是否已经播放
                // 未播放时显示未读标记
                iv_unread_voice.setVisibility(View.VISIBLE);
            } else {
                iv_unread_voice.setVisibility(View.GONE);
            }
        }

        // The duration is printed followed by two apostrophes, so a duration of 5 shows as 5''.
        tv.setText(voiceMessage.getDuration() + "''");
        // A row animates only when both static fields of VoicePlay agree: its message id equals
        // playMsgId and isPlaying is true. A paused or finished clip with the same id falls to the
        // static icon.
        if (VoicePlay.playMsgId == message.getMessageId() && VoicePlay.isPlaying){
            // 正在播放的语音消息前面的喇叭动画
            if (message.getMessageDirection()== RongIMClient.MessageDirection.RECEIVE) {
                // Received and sent bubbles use different animation resources so the speaker faces
                // the matching side.
                iv.setImageResource(R.anim.voice_from_icon);
            } else {
                iv.setImageResource(R.anim.voice_to_icon);
            }
            // The frame animation set through setImageResource does not play on its own, so it is
            // started explicitly; the null check skips start when no drawable was set.
            AnimationDrawable voiceAnimation = (AnimationDrawable) iv.getDrawable();
            if (voiceAnimation!=null)
                voiceAnimation.start();
        } else {
            // 非播放状态
            if (message.getMessageDirection()== RongIMClient.MessageDirection.RECEIVE) {
                // Each direction has its own static speaker icon, so a row that stops playing
                // returns to the resting image for its side.
                iv.setImageResource(R.drawable.yyxx_iconbai_4);
            } else {
                iv.setImageResource(R.drawable.yyxx_iconhui_4);
            }
        }

        iv_content.setClickable(true);
        // The tap only reports the position; starting or stopping playback is left to the
        // listener.
        iv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mOnMessageItemClickListener != null) {
                    mOnMessageItemClickListener.onMessageClick(position);
                }
            }
        });

        iv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (mOnMessageItemClickListener != null) {
                    mOnMessageItemClickListener.onMessageLongClick(position);
                }
                // True consumes the long press so it is not followed by a tap.
                return true;
            }
        });
        return convertView;
    }
}
