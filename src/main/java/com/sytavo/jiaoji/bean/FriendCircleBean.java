/*
 * Extends RecordDetail so a feed item works wherever a post is expected, adding two fields that
 * are read-only like the rest.
 */
package com.sytavo.jiaoji.bean;

import com.sytavo.jiaoji.bean.record.RecordDetail;

/**
 * A post in the friends' feed: a RecordDetail plus the feed paging cursor oid and the id of the
 * channel it was posted in.
 */
public class FriendCircleBean extends RecordDetail {
	private long oid;
	private long channelid;

	public long getOid() {
		return oid;
	}

	public long getChannelid() {
		return channelid;
	}
}
