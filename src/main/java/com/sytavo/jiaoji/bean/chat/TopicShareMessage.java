/*
 * Holds a chat message that quotes or forwards someone's topic record: its id, content, channel
 * name, image ids and an optional extra string. It is built from a RecordDetail, through obtain,
 * from a Parcel via CREATOR, or from the UTF-8 JSON that encode produces. Its parcel layout puts
 * rid first, unlike PraiseMessage, so a parcel must be read by the CREATOR of the class that wrote
 * it.
 */
package com.sytavo.jiaoji.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sytavo.jiaoji.bean.record.RecordDetail;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment: 引用、转发别人的话题 (话题，单回)
 * 
 */
@MessageTag(value = "RC:RecordMsg", flag = 3)
public class TopicShareMessage extends RongIMClient.MessageContent {

	public static final Parcelable.Creator<TopicShareMessage> CREATOR = new Parcelable.Creator<TopicShareMessage>() {

		@Override
		public TopicShareMessage createFromParcel(Parcel source) {
			return new TopicShareMessage(source);
		}

		@Override
		public TopicShareMessage[] newArray(int size) {
			return new TopicShareMessage[size];
		}
	};

	private long rid;
	private String content;
	private String channel;
	private String imgIds;
	private String extra;

	/**
	 * Reads rid, content, channel, imgIds and extra in the same order writeToParcel writes them;
	 * the two methods must change together.
	 */
	public TopicShareMessage(Parcel in) {
		rid = in.readLong();
		content = in.readString();
		channel = in.readString();
		imgIds = in.readString();
		extra = in.readString();
	}

	/**
	 * Copies the four topic fields from the record, taking the channel from its channel name;
	 * extra stays null until set.
	 */
	public TopicShareMessage(RecordDetail record) {
		rid = record.getRid();
		content = record.getContent();
		channel = record.getChannelname();
		imgIds = record.getImgIds();
	}

	public TopicShareMessage() {
	}

	/**
	 * Unlike PraiseMessage, imgIds is read as a required key here. Keys are read in order and a
	 * JSONException is swallowed silently, so a payload with rid, content and channel but no
	 * imgIds keeps those three and leaves imgIds and extra null.
	 */
	public TopicShareMessage(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr);
			setRid(jsonObj.getLong("rid"));
			setContent(jsonObj.getString("content"));
			setChannel(jsonObj.getString("channel"));
			setImgIds(jsonObj.getString("imgIds"));
			if (jsonObj.has("extra"))
				setExtra(jsonObj.getString("extra"));
		} catch (JSONException e) {
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(rid);
		dest.writeString(content);
		dest.writeString(channel);
		dest.writeString(imgIds);
		dest.writeString(extra);
	}

	/**
	 * Only extra is optional on output; an empty extra is left out and decodes back as null.
	 */
	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("rid", rid);
			jsonObj.put("content", content);
			jsonObj.put("channel", channel);
			jsonObj.put("imgIds", imgIds);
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

	public static TopicShareMessage obtain(long rid, String content,
			String channel, String imgIds) {
		TopicShareMessage model = new TopicShareMessage();

		model.setRid(rid);
		model.setContent(content);
		model.setChannel(channel);
		model.setImgIds(imgIds);

		return model;
	}

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getImgIds() {
		return imgIds;
	}

	public void setImgIds(String imgIds) {
		this.imgIds = imgIds;
	}

}
