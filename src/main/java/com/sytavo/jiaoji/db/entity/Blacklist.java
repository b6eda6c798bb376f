/*
 * Stored through the xUtils database library, which maps the class to the blacklist_db table and
 * its fields to columns. The empty constructor lets the library create objects when reading rows
 * back.
 */
package com.sytavo.jiaoji.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A user I have blocked, mirrored from the server blacklist. Keyed by the given uid, so saving
 * the same uid again overwrites the row.
 */
@Table(name = "blacklist_db")
public class Blacklist extends BaseEntity {

	/**
	 * Without NoAutoIncrement the library would generate this key; here the caller must set it
	 * before saving.
	 */
	@Id
	@NoAutoIncrement
	private long uid;
	private String uname;
	private long avatarid;

	public Blacklist() {
	}

	public Blacklist(long uid, String uname, long avatarid) {
		this.uid = uid;
		this.uname = uname;
		this.avatarid = avatarid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public long getAvatarid() {
		return avatarid;
	}

	public void setAvatarid(long avatarid) {
		this.avatarid = avatarid;
	}
}
