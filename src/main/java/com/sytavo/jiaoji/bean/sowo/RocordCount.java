/*
 * Holder whose count and status have setters, so a row can be changed in place, for example status
 * from 1 to 2. gid and gname stay read-only.
 */
package com.sytavo.jiaoji.bean.sowo;

/**
 * The number of posts a user has in one circle. status 1 is a circle the user is in, 2 one the
 * user has left.
 */
public class RocordCount {
	private long gid;
	private String gname;
	private int count;
	private int status;

	public RocordCount() {
	}

	public long getGid() {
		return gid;
	}

	public String getGname() {
		return gname;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
