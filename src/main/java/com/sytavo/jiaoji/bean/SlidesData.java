/*
 * Minimal bean pairing a channel id with an image id string; accessors store values unchanged.
 */
package com.sytavo.jiaoji.bean;

public class SlidesData extends BaseBean {

    private long channelid;// 频道id
    private String imgid;

    public long getChannelid() {
        return channelid;
    }

    public void setChannelid(long channelid) {
        this.channelid = channelid;
    }

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }
}
