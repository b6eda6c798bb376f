/*
 * Carries one group's data as plain mutable fields: the long group id tid, a second long id utid,
 * the name gname, and several int counters and flags. Nothing is computed or checked here; every
 * value is stored and returned exactly as it was set.
 */
package com.sytavo.jiaoji.bean.group;

/**
 * 群组信息
 */
public class CircleGroupInfo {
	private long tid;// 群id
	private int active;
	private int count;
	private String gname;
	private int updated;
	private int channelcount;
	private long utid;
	private int protect;

	/**
	 * Leaves every field at its Java default, which is 0 for the numbers and null for gname.
	 */
	public CircleGroupInfo() {
		super();
	}

	/**
	 * Presets only active; all other fields stay at their defaults until their setters run.
	 */
	public CircleGroupInfo(int active) {
		super();
		this.active = active;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public int getUpdated() {
		return updated;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}

	public int getChannelcount() {
		return channelcount;
	}

	public void setChannelcount(int channelcount) {
		this.channelcount = channelcount;
	}

	public long getUtid() {
		return utid;
	}

	public void setUtid(long utid) {
		this.utid = utid;
	}

	public int getProtect() {
		return protect;
	}

	public void setProtect(int protect) {
		this.protect = protect;
	}

}
