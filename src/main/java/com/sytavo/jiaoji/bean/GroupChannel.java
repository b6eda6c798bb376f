/*
 * Mutable data bean describing one channel as shown in a grouped listing: id, name, description,
 * icon, template and type codes, an item total and two int flags. Accessors read and write fields
 * directly without validation, so defaults (0 or null) remain until a setter runs.
 */
package com.sytavo.jiaoji.bean;

public class GroupChannel extends BaseBean {

    private long channelid;
    private String channelname;
    private String channeldesc;
    private String channelIcon;
    /**
     * channelTemplate and channelType are opaque int codes; nothing in this class limits their
     * range.
     */
    private int channelTemplate;
    private int channelType;
    /**
     * total is a plain int with no bounds check, so a negative value is stored as given.
     */
    private int total;
    private int isTopic;
    /**
     * The field and its accessors are spelled "moudle", so any mapping that matches by name uses
     * that exact spelling.
     */
    private int moudle;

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

    public String getChanneldesc() {
        return channeldesc;
    }

    public void setChanneldesc(String channeldesc) {
        this.channeldesc = channeldesc;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public int getChannelTemplate() {
        return channelTemplate;
    }

    public void setChannelTemplate(int channelTemplate) {
        this.channelTemplate = channelTemplate;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getIsTopic() {
        return isTopic;
    }

    public void setIsTopic(int isTopic) {
        this.isTopic = isTopic;
    }

    public int getMoudle() {
        return moudle;
    }

    public void setMoudle(int moudle) {
        this.moudle = moudle;
    }
}
