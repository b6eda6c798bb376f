/*
 * Maps group_update rows, each pairing a group gid with a channelid and an oid. Here @Id has no
 * @NoAutoIncrement, unlike the other entities, so xUtils lets the database assign the int _id.
 */
package com.sytavo.jiaoji.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "group_update")
public class GroupUpdate extends BaseEntity {

	//本地标志
	@Id 
	private int _id;
	//群组标志
	private long gid;
	//频道标志
	private long channelid;
	//更新开启标志
	private long oid;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public long getChannelid() {
		return channelid;
	}

	public void setChannelid(long channelid) {
		this.channelid = channelid;
	}

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

}
