/*
 * Mutable entry for a channel list that can hold two kinds of module, told apart by moduleType.
 * The only constructor takes the module type, and every other field starts at its default (0 or
 * null) until a setter fills it. Unlike the other channel beans it does not extend BaseBean.
 */
package com.sytavo.jiaoji.bean;

import com.sytavo.jiaoji.bean.user.Label;

import java.util.List;

public class NiceChannelList {
    /**
     * These two constants are the module kinds the class defines, but neither the constructor nor
     * setModuleType checks that a value matches one of them.
     */
    public static final int MODULE_TYPE_ARTICLE = 1;
    public static final int MODULE_TYPE_RECOMMEND = 2;
    private long channelid;
    private String channelname;
    private String channelIcon;
    private int channelTemplate;
    private int channelType;
    private int updated;
    private int moduleType;
    private int total;
    private int isHot;
    /**
     * tags stays null until setTags is called, and the list reference is stored as passed, so
     * later changes to the caller's list show through getTags.
     */
    private List<Label> tags;

    /**
     * Example: new NiceChannelList(MODULE_TYPE_RECOMMEND) yields moduleType 2, channelid 0,
     * channelname null and tags null. No no-argument constructor exists.
     */
    public NiceChannelList(int moduleType) {
        this.moduleType = moduleType;
    }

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

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public List<Label> getTags() {
        return tags;
    }

    public void setTags(List<Label> tags) {
        this.tags = tags;
    }
}
