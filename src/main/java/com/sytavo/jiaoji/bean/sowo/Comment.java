/*
 * Read-only holder except for the like count and like flag, whose setters let a row be updated in
 * place after a like. The int constructor builds the marker rows with only cid set, e.g. new
 * Comment(-1) for the hot-comments header. All their other fields keep the defaults of 0 and null,
 * so list code must check cid before showing author or text.
 */
package com.sytavo.jiaoji.bean.sowo;

/**
 * One comment of a post. position is the floor number (楼), which also serves as the paging
 * cursor; replyName and replyPos name the comment it answers (replyPos 0 when none). Negative cid
 * values mark the list's header and placeholder rows: -1 "热门评论", -2 "评论列表", -3 empty.
 */
public class Comment {
	private long cid;
	private long uid;
	private String uname;
	private long avatarId;
	private int gender;
	private String comment;
	private long createTime;
	private int position;
	private String replyName;
	private int replyPos;
	private int support;
	private int is_supported;

	public Comment() {
	}

	public Comment(int cid) {
		this.cid = cid;
	}

	public long getCid() {
		return cid;
	}

	public long getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public long getAvatarId() {
		return avatarId;
	}

	public int getGender() {
		return gender;
	}

	public String getComment() {
		return comment;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getPosition() {
		return position;
	}

	public String getReplyName() {
		return replyName;
	}

	public int getReplyPos() {
		return replyPos;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public int getIs_supported() {
		return is_supported;
	}

	public void setIs_supported(int is_supported) {
		this.is_supported = is_supported;
	}
}
