/*
 * Stores chat messages in the raw message_db table and turns stored rows back into UI objects.
 * Each row keeps the content's MessageTag value in msgType and its encoded bytes in content. On
 * read, the tag picks a registered constructor taking byte[], which rebuilds the content.
 * getConversations groups rows by targetId into one UIConversation each, with an unread count and
 * user info from StrangerDBHelper. clearMessagesUnreadStatus sets msgState so those rows stop
 * counting as unread. Rows whose type was never registered decode to null and are dropped from
 * message lists.
 */
package com.sytavo.jiaoji.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.CommentMessage;
import com.sytavo.jiaoji.bean.chat.PraiseMessage;
import com.sytavo.jiaoji.bean.chat.SystemNoticeMessage;
import com.sytavo.jiaoji.bean.chat.TopicShareMessage;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.bean.chat.UIUserInfo;
import com.sytavo.jiaoji.db.entity.Stranger;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDBHelper {
    DbUtils db;
    private static MessageDBHelper _instance = null;
    /**
     * Keyed by MessageTag value; filled once in the constructor and read by getMsgContent.
     */
    private HashMap<String, Constructor<? extends RongIMClient.MessageContent>> constructorMap = new HashMap();

    private MessageDBHelper(DbUtils db) {
        this.db = db;
        // Only these nine content types can be decoded later; any other msgType yields null
        // content.
        setMessageType(TextMessage.class);
        setMessageType(ImageMessage.class);
        setMessageType(LocationMessage.class);
        setMessageType(VoiceMessage.class);
        setMessageType(TopicShareMessage.class);
        setMessageType(ChannelShareMessage.class);
        setMessageType(PraiseMessage.class);
        setMessageType(CommentMessage.class);
        setMessageType(SystemNoticeMessage.class);
    }

    // Maps the message tag to the byte[] constructor used to decode stored content
    private void setMessageType(Class<? extends RongIMClient.MessageContent> type) {
        MessageTag tag = (MessageTag) type
                .getAnnotation(MessageTag.class);
        try {
            // If the class has no byte[] constructor or no MessageTag, the exception is printed
            // and the type stays unregistered.
            Constructor constructor = type
                    .getDeclaredConstructor(new Class[]{byte[].class});
            this.constructorMap.put(tag.value(), constructor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The db argument is used only when no instance exists yet.
     */
    protected static MessageDBHelper getInstance(DbUtils db) {
        if (_instance == null) {
            _instance = new MessageDBHelper(db);
        }
        return _instance;
    }

    public void release() {
        _instance = null;
    }

    public void saveMessage(UIMessage message){
        try {
            SQLiteDatabase database =  db.getDatabase();
            ContentValues values = new ContentValues();
            values.put("targetId",  message.getTargetId());
            values.put("fromUserId", message.getSenderUserId());
            // Direction and conversation type are stored as their int values. msgState is left
            // unset, which getConversations counts as unread.
            values.put("direction", message.getMessageDirection().getValue());
            values.put("timeStamp",  message.getSentTime());
            // The tag stored here is the key later used to find the decoding constructor, so it
            // has to match a registered type to be read back.
            values.put("msgType",  ((MessageTag) message.getContent().getClass().getAnnotation(MessageTag.class)).value());
            values.put("content",  message.getContent().encode());
            values.put("targetType",message.getConversationType().getValue());
            // Any exception, including one from a content class without MessageTag, is swallowed
            // and the message is not stored.
            database.insert("message_db", null, values);
        } catch (Exception e) {

        }
    }

    public List<UIMessage> getMessages(String targetId,int count){
        ArrayList<UIMessage> list = new ArrayList<UIMessage>();
        try {
            SQLiteDatabase database = db.getDatabase();
            // Takes the newest count rows for the target by id; count is bound as text.
            Cursor cursor = database.rawQuery("select * from message_db where targetId = ? order by id desc limit ?" , new String[]{targetId,count+""});
            // Walk backwards so the messages come out oldest first
            if (cursor.moveToLast()){
                do {
                    UIMessage message = toUIMessage(cursor);
                    // Rows that fail to decode are skipped, so the list can be shorter than count.
                    if(message != null)
                        list.add(message);
                } while (cursor.moveToPrevious());
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {

        }
        return  list;
    }

    public List<UIMessage> loadMoreMsg(String targetId, int id,int count){
        ArrayList<UIMessage> list = new ArrayList<UIMessage>();
        try {
            SQLiteDatabase database = db.getDatabase();
            // Pages back from a known id, taking only rows with a smaller id. Example: with ids 1
            // to 10, id 6 and count 3, it returns ids 5, 4, 3 in that order, newest first, unlike
            // getMessages.
            Cursor cursor = database.rawQuery("select * from message_db where targetId = ? and id < ? order by id desc limit ?" , new String[]{targetId, id + "", count + ""});
            if (cursor.moveToFirst()){
                do {
                    UIMessage message = toUIMessage(cursor);
                    if(message != null)
                        list.add(message);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {

        }
        return  list;
    }

    public List<UIConversation> getConversations(){
        ArrayList<UIConversation> list = new ArrayList<UIConversation>();
        try {
            // One row per targetId. newMsg counts rows whose msgState is null. The
            // non-aggregated columns come from one row of each group as SQLite picks it, and the
            // ordering uses that row's timeStamp.
            Cursor cursor = db.execQuery("select targetId,fromUserId,content,targetType,timeStamp,msgType,count(*)-count(msgState) newMsg from message_db group by targetId order by timeStamp desc");
            if (cursor.moveToFirst()){
                do {
                    UIConversation uiConversation = toUIConversation(cursor);
                    list.add(uiConversation);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (DbException e) {

        }
        return  list;
    }

    private UIConversation toUIConversation(Cursor cursor) {
        UIConversation item = new UIConversation();
        // Null when the row's msgType is unregistered or its bytes fail to decode; the
        // conversation is still returned.
        RongIMClient.MessageContent msgContent = getMsgContent(cursor);
        item.setLatestMessage(msgContent);
        // newMsg comes from the grouping query: the rows for this target whose msgState is null.
        item.setUnreadMessageCount(cursor.getInt(cursor.getColumnIndex("newMsg")));
        item.setConversationType(RongIMClient.ConversationType.setValue(cursor.getInt(cursor.getColumnIndex("targetType"))));
        item.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
        item.setSentTime(cursor.getLong(cursor.getColumnIndex("timeStamp")));
        // targetId is looked up as a stranger's ryuid; without a match, the conversation has no
        // user info.
        Stranger stranger = DBHelper.getInstance().getStrangerDBHelper().getStrangerByRY(item.getTargetId());
        if(stranger != null){
            UIUserInfo userInfo = new UIUserInfo(stranger.getUid(), stranger.getAvatarid(), stranger.getUname(),stranger.getSex());
            item.setUserInfo(userInfo);
        }

        if(DBHelper.getInstance().getDiscussInfoDBHelper().getDiscuss(item.getTargetId()) != null){

        }
        return item;
    }

    private UIMessage toUIMessage(Cursor cursor) {
        UIMessage message = null;
        RongIMClient.MessageContent content = getMsgContent(cursor);
        if (content != null) {
            try {
                // Only content and targetId are restored. The sender, time, direction and
                // conversation type written by saveMessage are not read back here.
                message = new UIMessage();
                message.setContent(content);
                message.setTargetId(cursor.getString(cursor
                        .getColumnIndex("targetId")));
            } catch (Exception e) {
            }
        }
        return message;
    }

    private RongIMClient.MessageContent getMsgContent(Cursor cursor) {
        RongIMClient.MessageContent messageContent = null;
        String msgType = cursor.getString(cursor
                .getColumnIndex("msgType"));
        byte[] data = cursor.getBlob(cursor
                .getColumnIndex("content"));
        // Lookup by the stored tag; an unknown tag leaves the result null.
        final Constructor<? extends RongIMClient.MessageContent> constructor = this.constructorMap.get(msgType);
        if (constructor != null) {
            try {
                // The blob goes to the byte[] constructor; any exception it throws is swallowed
                // and null is returned.
                messageContent = (RongIMClient.MessageContent) constructor.newInstance(new Object[]{data});
            } catch (final Exception e) {
            }
        }
        return messageContent;
    }

    public void clearMessagesUnreadStatus(String targetId){
        try {
            SqlInfo sql = new SqlInfo();
            // Sets msgState on every row of the target, so count(msgState) equals count(*) and
            // getConversations then reports zero unread.
            sql.setSql("update message_db set msgState = 1 where targetId= ?");
            sql.addBindArg(targetId);
            db.execNonQuery(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
