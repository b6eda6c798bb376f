/*
 * Read-only holder: with no setters or constructor, its fields can only be filled reflectively, as
 * a JSON mapper does.
 */
package com.sytavo.jiaoji.bean;

import com.sytavo.jiaoji.bean.record.RecordDetail;

/**
 * One row of "my collections": the collection id cid, which is also the paging cursor, and the
 * collected post.
 */
public class CollectDetail {
	private long cid;
	private RecordDetail recordData;

	public long getCid() {
		return cid;
	}

	public RecordDetail getRecordData() {
		return recordData;
	}
}
