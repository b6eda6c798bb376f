/*
 * Ties one log entry, identified by oid, to its circle name, to a channel's id, name, description
 * and type, and to the entry's RecordDetail. It extends BaseBean and adds only plain accessors, so
 * every field keeps its default of 0 or null until it is set.
 */
package com.sytavo.jiaoji.bean.record;

import com.sytavo.jiaoji.bean.BaseBean;

public class UserInfoList extends BaseBean {
	private long oid;// 日志id
	private String gname;// 对应的圈子的名字
	private long channelid;// 话题的id
	private String channeldesc;
	private int channelType;// 分类
	/**
	 * Nested detail object, which stays null until setRecordData assigns one.
	 */
	private RecordDetail recordData;
	private String channelname;

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public long getChannelid() {
		return channelid;
	}

	public void setChannelid(long channelid) {
		this.channelid = channelid;
	}

	public String getChanneldesc() {
		return channeldesc;
	}

	public void setChanneldesc(String channeldesc) {
		this.channeldesc = channeldesc;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public RecordDetail getRecordData() {
		return recordData;
	}

	public void setRecordData(RecordDetail recordData) {
		this.recordData = recordData;
	}

	public String getChannelname() {
		return channelname;
	}

	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}

}
