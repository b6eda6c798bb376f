/*
 * Keeps top and list as raw Gson JsonElement trees. No parsing happens here, so any JSON shape, or
 * null, passes through unchanged.
 */
package com.sytavo.jiaoji.bean.sowo;

import com.google.gson.JsonElement;

/**
 * 评论列表
 **/
public class CommentList {
    private JsonElement top;
    private JsonElement list;

    public JsonElement getList() {
        return list;
    }

    public void setList(JsonElement list) {
        this.list = list;
    }

    public JsonElement getTop() {
        return top;
    }

    public void setTop(JsonElement top) {
        this.top = top;
    }
}
