/*
 * Read-only holder with no setters or constructor. imgIds is kept as one string, like
 * RecordDetail's, so splitting it into separate ids happens where the post is shown.
 */
package com.sytavo.jiaoji.bean;

/**
 * A recommended post on the first-login recommendation screen: author avatar and name, text,
 * image ids and the channel it belongs to.
 */
public class Newbie {
	private long avatarid;
	private String uname;
	private String content;
	private String imgIds;
	private String channelname;

	public long getAvatarid() {
		return avatarid;
	}

	public String getUname() {
		return uname;
	}

	public String getContent() {
		return content;
	}

	public String getImgIds() {
		return imgIds;
	}

	public String getChannelname() {
		return channelname;
	}
}
