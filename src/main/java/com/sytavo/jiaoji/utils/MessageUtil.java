/*
 * Turns a chat message's content into a one-line preview for lists: text messages give their own
 * text, system notices give their title, and the other known types give a bracketed label.
 */
package com.sytavo.jiaoji.utils;

import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.CommentMessage;
import com.sytavo.jiaoji.bean.chat.PraiseMessage;
import com.sytavo.jiaoji.bean.chat.SystemNoticeMessage;
import com.sytavo.jiaoji.bean.chat.TopicShareMessage;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class MessageUtil {
    public static String getMessageDigest(RongIMClient.MessageContent messageContent)
    {
        // Starts empty, so null or unrecognised content yields "".
        String digest = "";
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            digest = textMessage.getContent();
        } else if (messageContent instanceof ImageMessage) {
            digest = "[图片]";
        } else if (messageContent instanceof LocationMessage) {
            digest = "[位置]";
        } else if (messageContent instanceof VoiceMessage) {
            digest = "[语音]";
        } else if(messageContent instanceof TopicShareMessage){
            digest = "[分享]";
        }else if(messageContent instanceof ChannelShareMessage){
            digest = "[分享]";
        }else if(messageContent instanceof PraiseMessage){
            digest = "[点赞消息]";
        }else if(messageContent instanceof CommentMessage){
            digest = "[评论消息]";
        }else if(messageContent instanceof SystemNoticeMessage){
            // Unlike the other custom types, a system notice shows its own title.
            SystemNoticeMessage systemNoticeMessage = (SystemNoticeMessage)messageContent;
            digest = systemNoticeMessage.getTitle();
        }
        return digest;
    }
}
