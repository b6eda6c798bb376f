/*
 * Unlike Blacklist, the key _id is generated by the database, so several payloads for the same uid
 * can be queued. data is kept as an unparsed string.
 */
package com.sytavo.jiaoji.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A raw push payload for user uid that arrived while that user was not signed in. It is replayed
 * and deleted at the next sync.
 */
@Table(name = "push_user")
public class PushUser extends BaseEntity {

	@Id
	private long _id;
	private long uid;
	private String data;

	public PushUser() {
	}

	/**
	 * Leaves _id at 0 so that the database assigns it on save.
	 */
	public PushUser(long uid, String data) {
		this.uid = uid;
		this.data = data;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
