/*
 * Mutable bean holding what a share needs for one page: its id, link, icon, title and abstract
 * text. Fields are set and read directly without checks.
 */
package com.sytavo.jiaoji.bean;

public class ShareUrl extends BaseBean {

    /**
     * htmlId stays 0 and the string fields stay null until their setters run.
     */
    private long htmlId;    
    private String htmlUrl;
    private String htmlIcon;
    private String htmlTitle;
    private String htmlAbs;

    public long getHtmlId() {
        return htmlId;
    }

    public void setHtmlId(long htmlId) {
        this.htmlId = htmlId;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getHtmlIcon() {
        return htmlIcon;
    }

    public void setHtmlIcon(String htmlIcon) {
        this.htmlIcon = htmlIcon;
    }

    public String getHtmlTitle() {
        return htmlTitle;
    }

    public void setHtmlTitle(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public String getHtmlAbs() {
        return htmlAbs;
    }

    public void setHtmlAbs(String htmlAbs) {
        this.htmlAbs = htmlAbs;
    }

}
