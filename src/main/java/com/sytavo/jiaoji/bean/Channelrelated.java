/*
 * Plain mutable holder for one channel's details, its creator and two viewer-related flags. Each
 * private field has one getter and one setter that read or overwrite it directly with no checks,
 * so any value, including null strings or zero ids, is kept exactly as given. Through BaseBean it
 * shares a supertype with the other channel beans.
 */
package com.sytavo.jiaoji.bean;

/**
 * 
 * @project com.sytavo.jiaoji.bean
 * @file Channelrelated.java
 * @Description 频道相关信息
 */
public class Channelrelated extends BaseBean {
    private long channelid;// 频道id
    private String channelname;// 频道名称
    private int channeltype;// 频道类型
    private String channeldesc;// 频道描述
    private String channelpic;// 频道图标
    /**
     * Creation time and creator id are longs, and both stay 0 until their setters are called.
     */
    private long channelcreatetime;// 频道创建时间
    private long channelcreatorid; // 频道创建人id
    private String channelcreator; // 频道创建人
    /**
     * Subscription state is an int code rather than a boolean, so callers compare against whatever
     * numeric values the data source sends.
     */
    private int issubscribed;// 是否已经订阅
    /**
     * isHot has no descriptive comment; like issubscribed it is an int flag that defaults to 0 and
     * is never range-checked.
     */
    private int isHot;

    public long getChannelid() {
        return channelid;
    }

    public void setChannelid(long channelid) {
        this.channelid = channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public int getChanneltype() {
        return channeltype;
    }

    public void setChanneltype(int channeltype) {
        this.channeltype = channeltype;
    }

    public String getChanneldesc() {
        return channeldesc;
    }

    public void setChanneldesc(String channeldesc) {
        this.channeldesc = channeldesc;
    }

    public String getChannelpic() {
        return channelpic;
    }

    public void setChannelpic(String channelpic) {
        this.channelpic = channelpic;
    }

    public long getChannelcreatetime() {
        return channelcreatetime;
    }

    public void setChannelcreatetime(long channelcreatetime) {
        this.channelcreatetime = channelcreatetime;
    }

    public long getChannelcreatorid() {
        return channelcreatorid;
    }

    public void setChannelcreatorid(long channelcreatorid) {
        this.channelcreatorid = channelcreatorid;
    }

    public String getChannelcreator() {
        return channelcreator;
    }

    public void setChannelcreator(String channelcreator) {
        this.channelcreator = channelcreator;
    }

    public int getIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(int issubscribed) {
        this.issubscribed = issubscribed;
    }

    /**
     * getIsHot and setIsHot follow the same direct read and write pattern as every other accessor
     * here, with no coupling between fields.
     */
    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }
}
