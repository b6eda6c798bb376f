/*
 * Holds a praise (点赞) chat message for the RongIM client: the praised topic's id, its content, its
 * channel, image ids and an optional extra string. An instance moves between two wire forms. One
 * is a Parcel, written by writeToParcel and read back by the Parcel constructor through CREATOR.
 * The other is UTF-8 JSON bytes, produced by encode and parsed by the byte[] constructor. obtain
 * and the four-argument constructor build a new message with extra left null.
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
 * Comment: 点赞的消息
 * 
 */
@MessageTag(value = "SWRC:SupportMsg", flag = 3) 
public class PraiseMessage extends RongIMClient.MessageContent {
	
	/**
	 * Rebuilds instances from a Parcel by calling the Parcel constructor, and creates correctly
	 * typed arrays for array reads.
	 */
	public static final Parcelable.Creator<PraiseMessage> CREATOR = new Parcelable.Creator<PraiseMessage>() {

		@Override
		public PraiseMessage createFromParcel(Parcel source) {
			return new PraiseMessage(source);
		}

		@Override
		public PraiseMessage[] newArray(int size) {
			return new PraiseMessage[size];
		}
	};
	
	private long rid; // 点赞的话题ID
	private String content; // 话题内容
	private String channel; // 所属channel
	private String imgIds; // 图片Ids
	private String extra; // 附加字段
	
	public PraiseMessage(String content, String channel, String imgIds,long rid) {
		this.content = content;
		this.channel = channel;
		this.imgIds = imgIds;
		this.rid = rid;
	}

	/**
	 * Reads content, channel, imgIds, rid and extra in exactly the order writeToParcel writes
	 * them; moving one read or write without the matching one shifts every later value.
	 */
	public PraiseMessage(Parcel in) {
		content = in.readString();
		channel = in.readString();
		imgIds = in.readString();
		rid = in.readLong();
		extra = in.readString();
	}
	
	/**
	 * content, channel and rid are required, and the first missing one throws a JSONException,
	 * which is printed and swallowed, so it and every field after it stay unset. imgIds and extra
	 * are set only when present, so {"content":"hi","channel":"c","rid":7} gives rid 7 with imgIds
	 * and extra null.
	 */
	public PraiseMessage(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr);
			setContent(jsonObj.getString("content"));
			setChannel(jsonObj.getString("channel"));
			if (jsonObj.has("imgIds"))
				setImgIds(jsonObj.getString("imgIds"));
			setRid(jsonObj.getLong("rid"));
			if (jsonObj.has("extra"))
				setExtra(jsonObj.getString("extra"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds through the setters with the same result as the four-argument constructor; extra
	 * stays null.
	 */
	public static PraiseMessage obtain(String content, String channel,
			String imgIds, long rid) {
		PraiseMessage model = new PraiseMessage();

		model.setContent(content);
		model.setChannel(channel);
		model.setImgIds(imgIds);
		model.setRid(rid);

		return model;
	}
	
	public PraiseMessage() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(channel);
		dest.writeString(imgIds);
		dest.writeLong(rid);
		dest.writeString(extra);
	}
	
	/**
	 * content, channel and rid are always put, while imgIds and extra are put only when non-empty,
	 * so an imgIds of "" comes back from the byte[] constructor as null.
	 */
	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("content", content);
			jsonObj.put("channel", channel);
			if (!TextUtils.isEmpty(imgIds))
				jsonObj.put("imgIds", imgIds);
			jsonObj.put("rid", rid);
			if (!TextUtils.isEmpty(extra))
				jsonObj.put("extra", extra);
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
