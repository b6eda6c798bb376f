/*
 * Pairs one record's long oid and int hot value with a RecordDetail and a DiscussDetail object.
 * Nothing here creates the two nested objects, so either one stays null until its setter assigns
 * it.
 */
package com.sytavo.jiaoji.bean.record;

public class RecordInfoList {
	private long oid;
	private int hot;
	private RecordDetail recordData;
	private DiscussDetail discussData;

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public RecordDetail getRecordData() {
		return recordData;
	}

	public void setRecordData(RecordDetail recordData) {
		this.recordData = recordData;
	}

	public DiscussDetail getDiscussData() {
		return discussData;
	}

	public void setDiscussData(DiscussDetail discussData) {
		this.discussData = discussData;
	}

}
