/*
 * Custom chat message carrying a shared channel's id, name, description and type, plus an optional
 * extra string. It moves two ways: encode turns it into UTF-8 JSON bytes and the byte[]
 * constructor parses them back, while writeToParcel and the Parcel constructor, reached through
 * CREATOR, carry it between Android components. Each pair must use matching keys or matching field
 * order, or values are dropped or swapped. The obtain factory and the four-argument constructor
 * build outgoing messages with extra left null.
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
 * The tag value names this message type to the messaging library; sender and receiver must
 * register the same string to decode each other's payloads.
 */
@MessageTag(value = "SWRC:ChannelMsg", flag = 3)
public class ChannelShareMessage extends RongIMClient.MessageContent {

    private long channelId;
    private String channel;
    private String channelDesc;
    private int channelType;
    /**
     * extra is optional in the JSON form and may be null after any constructor except the parcel
     * and byte ones.
     */
    private String extra;
    
    public ChannelShareMessage(long channelId, String channel, String channelDesc, int channelType) {
        this.channelId = channelId;
        this.channel = channel;
        this.channelDesc = channelDesc;
        this.channelType = channelType;
    }

    public ChannelShareMessage(Parcel in) {
        channelId = in.readLong();
        channel = in.readString();
        channelDesc = in.readString();
        channelType = in.readInt();
        extra = in.readString();
    }

    public ChannelShareMessage() {
    }

    /**
     * Decoding runs bytes, then UTF-8 string, then JSONObject. channelId, channel, channelDesc and
     * channelType are required in that order; a missing key throws, the exception is printed, and
     * later fields keep their defaults. extra is read only when present. Example:
     * {"channelId":5,"channel":"a","channelDesc":"b","channelType":1} gives extra null.
     */
    public ChannelShareMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setChannelId(jsonObj.getLong("channelId"));
            setChannel(jsonObj.getString("channel"));
            setChannelDesc(jsonObj.getString("channelDesc"));
            setChannelType(jsonObj.getInt("channelType"));
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.getString("extra"));
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order long, string, string, int, string must match the read order in the Parcel
     * constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(channelId);
        dest.writeString(channel);
        dest.writeString(channelDesc);
        dest.writeInt(channelType);
        dest.writeString(extra);
    }

    /**
     * extra is written only when non-empty, which the decoder tolerates through its has check. The
     * result is null only if UTF-8 encoding is unsupported.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("channelId", channelId);
            jsonObj.put("channel", channel);
            jsonObj.put("channelDesc", channelDesc);
            jsonObj.put("channelType", channelType);
            if(!TextUtils.isEmpty(extra)) {
                jsonObj.put("extra", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] data = null;
        try {
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static final Parcelable.Creator<ChannelShareMessage> CREATOR = new Parcelable.Creator<ChannelShareMessage>() {
        @Override
        public ChannelShareMessage createFromParcel(Parcel source) {
            return new ChannelShareMessage(source);
        }

        @Override
        public ChannelShareMessage[] newArray(int size) {
            return new ChannelShareMessage[size];
        }
    };
    
    /**
     * obtain fills the same four fields as the four-argument constructor through setters, so
     * encoding its result omits the extra key.
     */
    public static ChannelShareMessage obtain(long channelId, String channel, String channelDesc, int channelType) {

        ChannelShareMessage model = new ChannelShareMessage();
        model.setChannelId(channelId);
        model.setChannel(channel);
        model.setChannelDesc(channelDesc);
        model.setChannelType(channelType);

        return model;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
