/*
 * Read-only apart from did, which has the only setter, so the id can be assigned after the object
 * exists; every other field can only be filled reflectively.
 */
package com.sytavo.jiaoji.bean.record;

/**
 * The server view of a discussion group: id, names, avatar image, owner, member count and
 * creation time (Unix seconds). uname is the owner's name.
 */
public class DiscussDetail {
	private long did;
	private String name;
	private String gname;
	private long imgId;
	private long gid;
	private long owner;
	/**
	 * Multiply by 1000 before using it as a Java millisecond time.
	 */
	private long createTime;
	private int count;
	private String uname;

	public long getDid() {
		return did;
	}

	public void setDid(long did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public String getGname() {
		return gname;
	}

	public long getImgId() {
		return imgId;
	}

	public long getGid() {
		return gid;
	}

	public long getOwner() {
		return owner;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getCount() {
		return count;
	}

	public String getUname() {
		return uname;
	}
}
