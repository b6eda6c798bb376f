/*
 * Base of FriendCircleBean, and the post inside CollectDetail. Identity, author and content fields
 * are read-only. rid, the counters and the like and collect flags have setters, so a screen can
 * change its copy in place, for example after a like.
 */
package com.sytavo.jiaoji.bean.record;

/**
 * One post ("record", 话题) as the server sends it: author, text, image ids, counters and the
 * caller's like/collect flags. Times are Unix seconds. The counters are int because screens pass
 * them on with putExtra and read them back with getIntExtra.
 */
public class RecordDetail {
	private long rid;
	private long uid;
	private String uname;
	private long avatarid;
	private int sex;
	private int age;
	private String stayin;
	private String LBS;
	private String content;
	/**
	 * Example: 1400000000 seconds becomes 1400000000000 milliseconds for java.util.Date.
	 */
	private long createTime;
	private int comment;
	private int support;
	private int isSupported;
	private int iscollect;
	/**
	 * One string holding every image id of the post; splitting it is left to the code that shows
	 * the images.
	 */
	private String imgIds;
	private String gname;
	private String channelname;

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public long getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public long getAvatarid() {
		return avatarid;
	}

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public String getStayin() {
		return stayin;
	}

	public String getLBS() {
		return LBS;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public int getIsSupported() {
		return isSupported;
	}

	public void setIsSupported(int isSupported) {
		this.isSupported = isSupported;
	}

	public int getIscollect() {
		return iscollect;
	}

	public void setIscollect(int iscollect) {
		this.iscollect = iscollect;
	}

	public String getImgIds() {
		return imgIds;
	}

	public String getGname() {
		return gname;
	}

	public String getChannelname() {
		return channelname;
	}
}
