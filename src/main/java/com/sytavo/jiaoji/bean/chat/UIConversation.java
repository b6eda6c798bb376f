/*
 * Makes a RongIM conversation Parcelable so it can be passed between Android components, and
 * attaches user, discussion group and chatroom info to it. The copy constructor takes the
 * inherited fields from a client conversation, and writeToParcel and the Parcel constructor mirror
 * each other field by field. Nullable enums travel as a 1/0 presence flag followed by their int
 * value. The latest message travels as a flag, a type code and the parcelable itself. A Parcel is
 * read purely by position, so any field added on one side must be added at the same position on
 * the other.
 */
package com.sytavo.jiaoji.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.sytavo.jiaoji.db.entity.DiscussInfo;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 可序列化的会话，附带用户、讨论组和聊天室信息
 * 
 */
public class UIConversation extends RongIMClient.Conversation implements Parcelable {
	/**
	 * Used by readParcelable and by intent extras to rebuild instances through the Parcel
	 * constructor.
	 */
	public static final Creator<UIConversation> CREATOR = new Creator<UIConversation>() {

		@Override
		public UIConversation createFromParcel(Parcel source) {
			return new UIConversation(source);
		}

		@Override
		public UIConversation[] newArray(int size) {
			return new UIConversation[size];
		}
	};
	/**
	 * The three info fields are filled only through their setters, never by the copy constructor,
	 * and may each be null when parcelled.
	 */
	private UIUserInfo userInfo;
	private DiscussInfo discussInfo;
	private UIChatroomInfo chatroomInfo;

	public UIConversation(){
	}
	
	/**
	 * A null conversation gives an object with every inherited field at its default; the info
	 * fields stay null either way.
	 */
	public UIConversation(RongIMClient.Conversation conversation) {
		if (conversation != null) {
			setConversationTitle(conversation.getConversationTitle());
			setConversationType(conversation.getConversationType());
			setDraft(conversation.getDraft());
			setLatestMessageId(conversation.getLatestMessageId());
			setLatestMessage(conversation.getLatestMessage());
			setObjectName(conversation.getObjectName());
			setReceivedTime(conversation.getReceivedTime());
			setSenderUserId(conversation.getSenderUserId());
			setSenderUserName(conversation.getSenderUserName());
			setSentStatus(conversation.getSentStatus());
			setSentTime(conversation.getSentTime());
			setTargetId(conversation.getTargetId());
			setTop(conversation.isTop());
			setUnreadMessageCount(conversation.getUnreadMessageCount());
			setNotificationStatus(conversation.getNotificationStatus());
		}
	}

	/**
	 * Reads fields in the order writeToParcel writes them. For example, a conversation with a type
	 * and no sent status begins 1, typeValue, targetId, title, unreadCount, top, 0, and that 0
	 * makes the reader go straight to receivedTime.
	 */
	public UIConversation(Parcel in) {
		// A 1 means a type value follows; a 0 means the type was null and no value was written
		// after it.
		int flag = in.readInt();
		if (flag == 1) {
			setConversationType(RongIMClient.ConversationType.setValue(in.readInt()));
		} else {
			setConversationType(null);
		}
		// Strings need no presence flag because writeString and readString carry null on their
		// own.
		setTargetId(in.readString());
		setConversationTitle(in.readString());
		setUnreadMessageCount(in.readInt());
		setTop(in.readInt() == 1);
		if (in.readInt() == 1) {
			setSentStatus(RongIMClient.SentStatus.setValue(in.readInt()));
		} else {
			setSentStatus(null);
		}
		setReceivedTime(in.readLong());
		setSentTime(in.readLong());
		setObjectName(in.readString());
		setSenderUserId(in.readString());
		setSenderUserName(in.readString());
		setLatestMessageId(in.readInt());
		// The latest message is stored as a presence flag, then a type code from 101 to 111 (0
		// for any other type), then the parcelable. The code picks which class loader
		// readParcelable uses, so each code here must match the one writeToParcel assigns to that
		// class.
		if (in.readInt() == 1) {
			// 消息类型标识，与 writeToParcel 中写入的值对应
			int messageType = in.readInt();
			switch (messageType) {
			case 101:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(TextMessage.class.getClassLoader()));
				break;
			case 102:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(ImageMessage.class.getClassLoader()));
				break;
			case 103:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(VoiceMessage.class.getClassLoader()));
				break;
			case 104:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(RichContentMessage.class.getClassLoader()));
				break;
			case 105:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(LocationMessage.class.getClassLoader()));
				break;
			case 106:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(InformationNotificationMessage.class.getClassLoader()));
				break;
			case 107:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(TopicShareMessage.class.getClassLoader()));
				break;
			case 108:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(SystemNoticeMessage.class.getClassLoader()));
				break;
			case 109:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(ChannelShareMessage.class.getClassLoader()));
				break;
			case 110:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(CommentMessage.class.getClassLoader()));
				break;
			case 111:
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(PraiseMessage.class.getClassLoader()));
				break;
			default:
				// Code 0 covers any message class not listed above; its parcelable is loaded with
				// this class's own class loader.
				setLatestMessage((RongIMClient.MessageContent) in.readParcelable(UIConversation.class.getClassLoader()));
				break;
			}
		} else {
			setLatestMessage(null);
		}
		setDraft(in.readString());
		// The three info objects come next and in this order, then the notification status.
		// readParcelable returns null where null was written.
		setUserInfo((UIUserInfo) in.readParcelable(UIUserInfo.class.getClassLoader()));
		setDiscussInfo((DiscussInfo) in.readParcelable(DiscussInfo.class.getClassLoader()));
		setChatroomInfo((UIChatroomInfo) in.readParcelable(UIChatroomInfo.class.getClassLoader()));
		if (in.readInt() == 1) {
			setNotificationStatus(RongIMClient.ConversationNotificationStatus.setValue(in.readInt()));
		} else {
			setNotificationStatus(null);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if(getConversationType() != null){
			dest.writeInt(1);
			dest.writeInt(getConversationType().getValue());
		}else{
			dest.writeInt(0);
		}
		dest.writeString(getTargetId());
		dest.writeString(getConversationTitle());
		dest.writeInt(getUnreadMessageCount());
		dest.writeInt(isTop() ? 1 : 0);
		if(getSentStatus() != null){
			dest.writeInt(1);
			dest.writeInt(getSentStatus().getValue());
		}else{
			dest.writeInt(0);
		}
		dest.writeLong(getReceivedTime());
		dest.writeLong(getSentTime());
		dest.writeString(getObjectName());
		dest.writeString(getSenderUserId());
		dest.writeString(getSenderUserName());
		dest.writeInt(getLatestMessageId());
		// The instanceof chain is checked in order and the first match wins, so a subclass of a
		// listed type is written with its parent's code.
		if(getLatestMessage() != null){
			dest.writeInt(1);
			if (getLatestMessage() instanceof TextMessage) {
				dest.writeInt(101);
			} else if (getLatestMessage() instanceof ImageMessage) {
				dest.writeInt(102);
			} else if (getLatestMessage() instanceof VoiceMessage) {
				dest.writeInt(103);
			} else if (getLatestMessage() instanceof RichContentMessage) {
				dest.writeInt(104);
			} else if (getLatestMessage() instanceof LocationMessage) {
				dest.writeInt(105);
			} else if (getLatestMessage() instanceof InformationNotificationMessage) {
				dest.writeInt(106); 
			} else if (getLatestMessage() instanceof TopicShareMessage) {
				dest.writeInt(107); 
			} else if (getLatestMessage() instanceof SystemNoticeMessage) {
				dest.writeInt(108); 
			} else if (getLatestMessage() instanceof ChannelShareMessage) {
				dest.writeInt(109); 
			} else if (getLatestMessage() instanceof CommentMessage) {
				dest.writeInt(110); 
			} else if (getLatestMessage() instanceof PraiseMessage) {
				dest.writeInt(111); 
			} else {
				dest.writeInt(0);
			}
			dest.writeParcelable(getLatestMessage(), 0);
		}else{
			dest.writeInt(0);
		}
		dest.writeString(getDraft());
		dest.writeParcelable(userInfo, flags);
		dest.writeParcelable(discussInfo, flags);
		dest.writeParcelable(chatroomInfo, flags);
		// Last value in the parcel; it uses the same flag-then-value scheme as the type and sent
		// status so that a null status survives the round trip.
		if(getNotificationStatus() != null){
			dest.writeInt(1);
			dest.writeInt(getNotificationStatus().getValue());
		}else{
			dest.writeInt(0);
		}
	}

	public UIUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UIUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public DiscussInfo getDiscussInfo() {
		return discussInfo;
	}

	public void setDiscussInfo(DiscussInfo discussInfo) {
		this.discussInfo = discussInfo;
	}

	public UIChatroomInfo getChatroomInfo() {
		return chatroomInfo;
	}

	public void setChatroomInfo(UIChatroomInfo chatroomInfo) {
		this.chatroomInfo = chatroomInfo;
	}

}
