/*
 * The fields have no accessors and are never read or written in Java; they only define the
 * columns. Renaming one therefore renames a column that the raw SQL relies on.
 */
package com.sytavo.jiaoji.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The layout of table message_db, one row per chat message. Only the table is made from this
 * class; MessageDBHelper writes and reads the rows with raw SQL under these column names.
 */
@Table(name = "message_db")
public class Message extends BaseEntity {

	/** Auto-increment row id; pages of history are ordered and cut by it. */
	@Id
	private int id;
	/**
	 * targetId and fromUserId are strings, while entities such as Blacklist keep user ids as long,
	 * so comparisons need a conversion.
	 */
	private String targetId;
	private String fromUserId;
	/** RongIMClient.MessageDirection value. */
	private int direction;
	/** Sent time in milliseconds. */
	private long timeStamp;
	/** The MessageTag value of the content class, the key to decode content. */
	private String msgType;
	/** The content's encode() bytes. */
	private byte[] content;
	/** RongIMClient.ConversationType value. */
	private int targetType;
	/** 1 once the conversation has been read. */
	private int msgState;
}
