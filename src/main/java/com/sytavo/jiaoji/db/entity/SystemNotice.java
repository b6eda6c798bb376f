package com.sytavo.jiaoji.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import org.json.JSONObject;

/**
 * One entry of the message box: someone (uid) commented (type 1), liked (2) or followed me (3)
 * at time (milliseconds). data holds the encoded chat message it came from; isRead is stored as
 * 0/1.
 */
@Table(name = "system_notice")
public class SystemNotice extends BaseEntity {

	@Id
	private int id;
	private long uid;
	private int type;
	private long time;
	private boolean isRead;
	private byte[] data;

	public SystemNotice() {
	}

	public SystemNotice(long uid, int type, long time, byte[] data) {
		this.uid = uid;
		this.type = type;
		this.time = time;
		this.data = data;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/** The comment text of a comment notice, read from data. */
	public String getComment() {
		return dataField("comment");
	}

	/** The text of the post the notice is about, read from data. */
	public String getContent() {
		return dataField("content");
	}

	/** The image ids of the post, read from data. */
	public String getImgIds() {
		return dataField("imgIds");
	}

	/** The channel name of the post, read from data. */
	public String getCname() {
		// The JSON key is channel, not cname.
		return dataField("channel");
	}

	/**
	 * A string key of the JSON in data; "" when data is missing, not JSON or lacks the key.
	 */
	private String dataField(String key) {
		try {
			// Example: data {"content":"hi","channel":"c"} gives getContent() "hi", getCname() "c"
			// and getComment() "", because the key is absent.
			return new JSONObject(new String(data, "UTF-8")).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}
}
