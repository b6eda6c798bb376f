/*
 * Wraps a chat message from the RongIMClient library with extra display state (category string,
 * sex, avatar id, progress, sending flag) and moves it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor share a fixed field order: each nullable field is
 * preceded by a 1/0 presence int, and the content is followed by a numeric type tag. The content's
 * runtime class drives three separate choices: the parcel tag, the category string (set eagerly by
 * the copy constructor and lazily by getMessageCategory), and which chat item view provider
 * renders the row.
 */
package com.sytavo.jiaoji.bean.chat;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sytavo.jiaoji.ui.adapter.chat.ChannelItemViewProvider;
import com.sytavo.jiaoji.ui.adapter.chat.ChatItemViewProvider;
import com.sytavo.jiaoji.ui.adapter.chat.FollowItemViewProvider;
import com.sytavo.jiaoji.ui.adapter.chat.ImageItemViewProvider;
import com.sytavo.jiaoji.ui.adapter.chat.LocationItemViewProvider;
import com.sytavo.jiaoji.ui.adapter.chat.NoticeItemViewProvider;
import com.sytavo.jiaoji.ui.adapter.chat.SystemNoticeItemViewProvider;
import com.sytavo.jiaoji.ui.adapter.chat.TextItemViewProvider;
import com.sytavo.jiaoji.ui.adapter.chat.TopicItemViewProvider;
import com.sytavo.jiaoji.ui.adapter.chat.UnknownMessageItemProvider;
import com.sytavo.jiaoji.ui.adapter.chat.VoiceItemViewProvider;
import com.sea_monster.core.utils.ParcelUtils;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Inherits every message field and accessor from RongIMClient.Message; only the display fields
 * declared further down are added here.
 */
public class UIMessage extends RongIMClient.Message implements Parcelable {


    /**
     * Category values stored in messageCategory; CommentMessage and PraiseMessage both map to
     * MESSAGE_CATEGORY_NOTICE, so the category alone cannot tell those two apart.
     */
    public static final String MESSAGE_CATEGORY_TEXT = "message_category_text";
    public static final String MESSAGE_CATEGORY_IMAGE_TEXT = "message_category_image_text";
    public static final String MESSAGE_CATEGORY_IMAGE = "message_category_image";
    public static final String MESSAGE_CATEGORY_VOICE = "message_category_voice";
    public static final String MESSAGE_CATEGORY_LOCATION = "message_category_location";
    public static final String MESSAGE_CATEGORY_TOPIC = "message_category_topic";
    public static final String MESSAGE_CATEGORY_SYSTEM_NOTICE = "message_category_system_notice";
    public static final String MESSAGE_CATEGORY_CHANNEL = "message_category_channel";
    public static final String MESSAGE_CATEGORY_NOTICE = "message_category_notice";
    public static final String MESSAGE_CATEGORY_FOLLOW_MESSAGE = "message_category_follow_message";


    /**
     * Assigned only for discussion and information notification content, which getItemViewProvider
     * has no dedicated provider for.
     */
    public static final String MESSAGE_CATEGORY_INFO_NOTIFICATION = "message_category_info_notification";
    public static final String MESSAGE_CATEGORY_DISCUSSION_NOTIFY = "message_category_discussion_notification";


    public UIMessage() {
        super();
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; reading one int too many or
     * too few shifts every later field and misreads the rest of the parcel.
     */
    public UIMessage(Parcel in) {
        if (in.readInt() == 1)
            this.setConversationType(RongIMClient.ConversationType.setValue(in.readInt()));
        else
            this.setConversationType(null);

        this.setTargetId(in.readString());

        // The message id has to be read before the received status, because the ReceivedStatus
        // below is built with getMessageId().
        this.setMessageId(in.readInt());

        if (in.readInt() == 1)
            this.setMessageDirection(RongIMClient.MessageDirection.setValue(in.readInt()));
        else
            this.setMessageDirection(null);

        this.setSenderUserId(in.readString());

        // An absent received status does not come back as null: it is rebuilt as ReceivedStatus(0,
        // messageId), so after a round trip getReceivedStatus() is never null.
        if (in.readInt() == 1)
            this.setReceivedStatus(new RongIMClient.ReceivedStatus(in.readInt(), getMessageId()));
        else
            this.setReceivedStatus(new RongIMClient.ReceivedStatus(0, getMessageId()));

        if (in.readInt() == 1)
            this.setSentStatus(RongIMClient.SentStatus.setValue(in.readInt()));
        else
            this.setSentStatus(null);

        // Received time comes before sent time, matching the two writeLong calls in writeToParcel.
        this.setReceivedTime(in.readLong());
        this.setSentTime(in.readLong());

        // A leading 1 means content follows as a type tag plus its payload; for example 1, 100 and
        // then a TextMessage payload yields TextMessage content.
        if (in.readInt() == 1) {
            int flag = in.readInt();

            // Tags must match writeToParcel one for one; 100 to 900 step by 100 and then jump to
            // 1000, 2000, 3000 and 4000.
            if (flag == 100)
                this.setContent(ParcelUtils.readFromParcel(in, TextMessage.class));
            else if (flag == 200)
                this.setContent(ParcelUtils.readFromParcel(in, ImageMessage.class));
            else if (flag == 300)
                this.setContent(ParcelUtils.readFromParcel(in, VoiceMessage.class));
            else if (flag == 400)
                this.setContent(ParcelUtils.readFromParcel(in, RichContentMessage.class));
            else if (flag == 500)
                this.setContent(ParcelUtils.readFromParcel(in, RongIMClient.DiscussionNotificationMessage.class));
            else if (flag == 600)
                this.setContent(ParcelUtils.readFromParcel(in, LocationMessage.class));
            else if (flag == 700)
                this.setContent(ParcelUtils.readFromParcel(in, InformationNotificationMessage.class));
            else if (flag == 800)
                this.setContent(ParcelUtils.readFromParcel(in, TopicShareMessage.class));
            else if (flag == 900) {
                this.setContent(ParcelUtils.readFromParcel(in, SystemNoticeMessage.class));
            } else if (flag == 1000) {
                this.setContent(ParcelUtils.readFromParcel(in, ChannelShareMessage.class));
            } else if (flag == 2000) {
                this.setContent(ParcelUtils.readFromParcel(in, CommentMessage.class));
            } else if (flag == 3000) {
                this.setContent(ParcelUtils.readFromParcel(in, PraiseMessage.class));
            } else if (flag == 4000) {
                this.setContent(ParcelUtils.readFromParcel(in, FollowMessage.class));
            }

        } else {
            // With a 0 presence int no tag is read, and the content stays null.
            this.setContent(null);
        }
    }


    /**
     * Copies every base field, including extra and objectName, which the parcel format does not
     * carry; a null message gives an instance with all fields at their defaults and no category.
     */
    public UIMessage(RongIMClient.Message message) {
        super();

        if (message != null) {
            this.setContent(message.getContent());
            this.setConversationType(message.getConversationType());
            this.setExtra(message.getExtra());
            this.setMessageDirection(message.getMessageDirection());
            this.setMessageId(message.getMessageId());
            this.setObjectName(message.getObjectName());
            this.setReceivedStatus(message.getReceivedStatus());
            this.setReceivedTime(message.getReceivedTime());
            this.setSenderUserId(message.getSenderUserId());
            this.setSentStatus(message.getSentStatus());
            this.setSentTime(message.getSentTime());
            this.setTargetId(message.getTargetId());

            // TopicShareMessage has no branch here, so topic content leaves messageCategory null
            // until getMessageCategory derives MESSAGE_CATEGORY_TOPIC.
            if (this.getContent() instanceof TextMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_TEXT);
            } else if (this.getContent() instanceof ImageMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_IMAGE);
            } else if (this.getContent() instanceof VoiceMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_VOICE);
            } else if (this.getContent() instanceof RichContentMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_IMAGE_TEXT);
            } else if (this.getContent() instanceof RongIMClient.DiscussionNotificationMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_DISCUSSION_NOTIFY);
            } else if (this.getContent() instanceof LocationMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_LOCATION);
            } else if (this.getContent() instanceof InformationNotificationMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_INFO_NOTIFICATION);
            } else if (this.getContent() instanceof SystemNoticeMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_SYSTEM_NOTICE);
            } else if (this.getContent() instanceof ChannelShareMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_CHANNEL);
            } else if (this.getContent() instanceof CommentMessage) {
                // Comment and praise content share one category, mirroring the shared
                // NoticeItemViewProvider in getItemViewProvider.
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_NOTICE);
            } else if (this.getContent() instanceof PraiseMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_NOTICE);
            } else if (this.getContent() instanceof FollowMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_FOLLOW_MESSAGE);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel layout: conversation type, targetId, messageId, direction, senderUserId, received
     * status, sent status, received time, sent time, content. Extra, objectName and all display
     * fields (category, sex, avatarId, progressText, isSending) are not written, so they come back
     * at their defaults and the category is re-derived on demand.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as their getValue() ints behind a presence flag; the reader turns them
        // back into enums with setValue.
        if (this.getConversationType() != null) {
            dest.writeInt(1);
            dest.writeInt(this.getConversationType().getValue());
        } else
            dest.writeInt(0);

        // Strings are written without a presence int, since Parcel.writeString already encodes
        // null.
        dest.writeString(this.getTargetId());
        dest.writeInt(this.getMessageId());

        if (this.getMessageDirection() != null) {
            dest.writeInt(1);
            dest.writeInt(this.getMessageDirection().getValue());
        } else
            dest.writeInt(0);

        dest.writeString(this.getSenderUserId());

        // Only the status flag int is written; the reader pairs it with the messageId read
        // earlier.
        if (this.getReceivedStatus() != null) {
            dest.writeInt(1);
            dest.writeInt(this.getReceivedStatus().getFlag());
        } else
            dest.writeInt(0);

        if (this.getSentStatus() != null) {
            dest.writeInt(1);
            dest.writeInt(this.getSentStatus().getValue());
        } else
            dest.writeInt(0);

        dest.writeLong(this.getReceivedTime());
        dest.writeLong(this.getSentTime());

        // Writes presence 1, then a tag from the ladder below, then the payload through
        // ParcelUtils; for example, an ImageMessage is written as 1, 200 and then its payload.
        if (this.getContent() != null) {
            dest.writeInt(1);

            if (this.getContent() instanceof TextMessage) {
                dest.writeInt(100);
                ParcelUtils.writeToParcel(dest, (TextMessage) this.getContent());
            } else if (this.getContent() instanceof ImageMessage) {
                dest.writeInt(200);
                ParcelUtils.writeToParcel(dest, (ImageMessage) this.getContent());
            } else if (this.getContent() instanceof VoiceMessage) {
                dest.writeInt(300);
                ParcelUtils.writeToParcel(dest, (VoiceMessage) this.getContent());
            } else if (this.getContent() instanceof RichContentMessage) {
                dest.writeInt(400);
                ParcelUtils.writeToParcel(dest, (RichContentMessage) this.getContent());
            } else if (this.getContent() instanceof RongIMClient.DiscussionNotificationMessage) {
                dest.writeInt(500);
                ParcelUtils.writeToParcel(dest, (RongIMClient.DiscussionNotificationMessage) this.getContent());
            } else if (this.getContent() instanceof LocationMessage) {
                dest.writeInt(600);
                ParcelUtils.writeToParcel(dest, (LocationMessage) this.getContent());
            } else if (this.getContent() instanceof InformationNotificationMessage) {
                dest.writeInt(700);
                ParcelUtils.writeToParcel(dest, (InformationNotificationMessage) this.getContent());
            } else if (this.getContent() instanceof TopicShareMessage) {
                dest.writeInt(800);
                ParcelUtils.writeToParcel(dest, (TopicShareMessage) this.getContent());
            } else if (this.getContent() instanceof SystemNoticeMessage) {
                dest.writeInt(900);
                ParcelUtils.writeToParcel(dest, (SystemNoticeMessage) this.getContent());
            } else if (this.getContent() instanceof ChannelShareMessage) {
                dest.writeInt(1000);
                ParcelUtils.writeToParcel(dest, (ChannelShareMessage) this.getContent());
            } else if (this.getContent() instanceof CommentMessage) {
                dest.writeInt(2000);
                ParcelUtils.writeToParcel(dest, (CommentMessage) this.getContent());
            } else if (this.getContent() instanceof PraiseMessage) {
                dest.writeInt(3000);
                ParcelUtils.writeToParcel(dest, (PraiseMessage) this.getContent());
            } else if (this.getContent() instanceof FollowMessage) {
                dest.writeInt(4000);
                ParcelUtils.writeToParcel(dest, (FollowMessage) this.getContent());
            }
        } else
            dest.writeInt(0);
    }

    /**
     * Lets Android's Parcel machinery rebuild UIMessage instances and arrays through the Parcel
     * constructor.
     */
    public static final Creator<UIMessage> CREATOR = new Creator<UIMessage>() {

        @Override
        public UIMessage createFromParcel(Parcel source) {
            return new UIMessage(source);
        }

        @Override
        public UIMessage[] newArray(int size) {
            return new UIMessage[size];
        }
    };


    /**
     * Returns a new provider object on every call, chosen by content class. Null content, and
     * content with no branch here (RichContentMessage, discussion and information notifications),
     * falls through to UnknownMessageItemProvider, because instanceof is false for null.
     */
    public ChatItemViewProvider getItemViewProvider(Context context) {
        ChatItemViewProvider provider;
        if (this.getContent() instanceof TextMessage) {
            provider = new TextItemViewProvider(context);
        } else if (this.getContent() instanceof ImageMessage) {
            provider = new ImageItemViewProvider(context);
        } else if (this.getContent() instanceof VoiceMessage) {
            provider = new VoiceItemViewProvider(context);
        } else if (this.getContent() instanceof LocationMessage) {
            provider = new LocationItemViewProvider(context);
        } else if (this.getContent() instanceof TopicShareMessage) {
            provider = new TopicItemViewProvider(context);
        } else if (this.getContent() instanceof SystemNoticeMessage) {
            provider = new SystemNoticeItemViewProvider(context);
        } else if (this.getContent() instanceof ChannelShareMessage) {
            provider = new ChannelItemViewProvider(context);
        } else if (this.getContent() instanceof PraiseMessage) {
            // Praise and comment content use the same notice provider.
            provider = new NoticeItemViewProvider(context);
        } else if (this.getContent() instanceof CommentMessage) {
            provider = new NoticeItemViewProvider(context);
        } else if (this.getContent() instanceof FollowMessage) {
            provider = new FollowItemViewProvider(context);
        } else {
            provider = new UnknownMessageItemProvider(context);
        }

        return provider;
    }

    /**
     * 消息的种类
     */
    private String messageCategory;

    /**
     * 性别
     */
    private int sex;

    /**
     * 头像
     */
    private long avatarId;

    /**
     * 消息进度，默认为-1
     */
    private int progressText = -1;

    /**
     * 是否正在发送
     */
    private boolean isSending = false;

    /**
     * Derives the category lazily from the content class and stores it through setMessageCategory,
     * so later calls return the stored value without checking the content again.
     */
    public String getMessageCategory() {
        // TextUtils.isEmpty treats null and "" alike, so an explicitly set empty category is also
        // recomputed. When content is null nothing is derived and the current value is returned as
        // is.
        if (TextUtils.isEmpty(messageCategory) && this.getContent() != null) {
            if (this.getContent() instanceof TextMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_TEXT);
            } else if (this.getContent() instanceof ImageMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_IMAGE);
            } else if (this.getContent() instanceof VoiceMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_VOICE);
            } else if (this.getContent() instanceof RongIMClient.DiscussionNotificationMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_DISCUSSION_NOTIFY);
            } else if (this.getContent() instanceof LocationMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_LOCATION);
            } else if (this.getContent() instanceof InformationNotificationMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_INFO_NOTIFICATION);
            } else if (this.getContent() instanceof TopicShareMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_TOPIC);
            } else if (this.getContent() instanceof SystemNoticeMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_SYSTEM_NOTICE);
            } else if (this.getContent() instanceof ChannelShareMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_CHANNEL);
            } else if (this.getContent() instanceof CommentMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_NOTICE);
            } else if (this.getContent() instanceof PraiseMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_NOTICE);
            } else if (this.getContent() instanceof FollowMessage) {
                setMessageCategory(UIMessage.MESSAGE_CATEGORY_FOLLOW_MESSAGE);
            }
        }
        // Can still be null, when content is null or its class matches no branch.
        return messageCategory;
    }

    public void setMessageCategory(String messageCategory) {
        this.messageCategory = messageCategory;
    }

    /**
     * Holds -1 unless set, matching the field's default; the parcel does not carry it, so it is -1
     * again after unparceling.
     */
    public int getProgressText() {
        return progressText;
    }

    public void setProgressText(int progressText) {
        this.progressText = progressText;
    }

    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean sending) {
        isSending = sending;
    }

    public long getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(long avatarId) {
        this.avatarId = avatarId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
