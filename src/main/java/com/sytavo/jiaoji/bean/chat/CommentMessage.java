/*
 * Custom chat message about a comment: the comment text, the content it refers to, a channel name,
 * optional image ids, a long rid, the commenter's user id and an optional extra. encode and the
 * byte[] constructor convert to and from UTF-8 JSON, while writeToParcel and the Parcel
 * constructor, used by CREATOR, pass it between Android components. Each pair depends on matching
 * keys or matching field order. The six-argument constructor and obtain both leave extra null.
 */
package com.sytavo.jiaoji.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sender and receiver must share this tag value for the messaging library to route the payload to
 * this class.
 */
@MessageTag(value = "SWRC:CommentMsg", flag = 3)
public class CommentMessage extends RongIMClient.MessageContent {

    private String comment;
    private String content;
    private String channel;
    /**
     * imgIds is a single string, not a list; any inner format is left to the code that builds it.
     */
    private String imgIds;
    private long rid;
    private long commenterUid;
    private String extra;

    /**
     * extra is not a parameter, so messages built here encode without that key.
     */
    public CommentMessage(String comment, String content, String channel, String imgIds, long rid, long commenterUid) {
        this.comment = comment;
        this.content = content;
        this.channel = channel;
        this.imgIds = imgIds;
        this.rid = rid;
        this.commenterUid = commenterUid;
    }

    public CommentMessage(Parcel in) {
        comment = in.readString();
        content = in.readString();
        channel = in.readString();
        imgIds = in.readString();
        rid = in.readLong();
        commenterUid = in.readLong();
        extra = in.readString();
    }

    /**
     * Required keys are comment, content, channel, rid and commenterUid; imgIds and extra are read
     * only when present. A JSONException is swallowed silently, so a malformed payload yields a
     * message holding only the fields set before the failure. Example: a payload lacking "rid"
     * keeps comment, content, channel and imgIds, but rid and commenterUid stay 0 and extra stays
     * null.
     */
    public CommentMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setComment(jsonObj.getString("comment"));
            setContent(jsonObj.getString("content"));
            setChannel(jsonObj.getString("channel"));
            if(jsonObj.has("imgIds")) {
                setImgIds(jsonObj.getString("imgIds"));
            }
            setRid(jsonObj.getLong("rid"));
            setCommenterUid(jsonObj.getLong("commenterUid"));
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.getString("extra"));
            }

        } catch (JSONException e) {
           
        }
    }
    
    
    /**
     * obtain sets the same six fields as the constructor, through setters on an empty instance.
     */
    public static CommentMessage obtain(String comment, String content, String channel, String imgIds, long rid,
            long commenterUid) {

        CommentMessage model = new CommentMessage();
        model.setComment(comment);
        model.setContent(content);
        model.setChannel(channel);
        model.setImgIds(imgIds);
        model.setRid(rid);
        model.setCommenterUid(commenterUid);

        return model;
    }

    public CommentMessage() {
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Write order string, string, string, string, long, long, string must mirror the Parcel
     * constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(comment);
        dest.writeString(content);
        dest.writeString(channel);
        dest.writeString(imgIds);
        dest.writeLong(rid);
        dest.writeLong(commenterUid);
        dest.writeString(extra);
    }

    /**
     * imgIds and extra are written only when non-empty, matching the decoder's optional reads. A
     * JSONException here is ignored, and the result is null only if UTF-8 encoding is unsupported.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("comment", comment);
            jsonObj.put("content", content);
            jsonObj.put("channel", channel);
            if (!TextUtils.isEmpty(imgIds)) {
                jsonObj.put("imgIds", imgIds);
            }
            jsonObj.put("rid", rid);
            jsonObj.put("commenterUid", commenterUid);
            if (!TextUtils.isEmpty(extra)) {
                jsonObj.put("extra", extra);
            }    
        } catch (JSONException e) {
        }

        byte[] data = null;
        try {
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static final Parcelable.Creator<CommentMessage> CREATOR = new Parcelable.Creator<CommentMessage>() {
        @Override
        public CommentMessage createFromParcel(Parcel source) {
            return new CommentMessage(source);
        }

        @Override
        public CommentMessage[] newArray(int size) {

            return new CommentMessage[size];
        }
    };

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getCommenterUid() {
        return commenterUid;
    }

    public void setCommenterUid(long commenterUid) {
        this.commenterUid = commenterUid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    
    public String getImgIds() {
        return imgIds;
    }

    public void setImgIds(String imgIds) {
        this.imgIds = imgIds;
    }
}
