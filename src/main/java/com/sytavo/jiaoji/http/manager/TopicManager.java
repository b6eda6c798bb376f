/*
 * Singleton that forwards record posting, detail, comment, collect, support and channel-list
 * requests to HttpUtil, each skipped when the listener is null.
 */
package com.sytavo.jiaoji.http.manager;

import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;

public class TopicManager extends BaseManager {

    private static TopicManager instance;

    protected TopicManager() {
    }

    public static TopicManager getInstance() {
        if (instance == null) {
            instance = new TopicManager();
        }
        return instance;
    }

    public void recordAdd(long channelid, String desc, String imgIds, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.recordAdd(channelid, desc, imgIds, listener);
        }
    }
    public void getRecordDetail(long rid, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.getRecordDetail(rid, listener);
        }
    }

    /**
     * Static, unlike the other methods, so it can be called without getInstance, and it uses no
     * instance state.
     */
    public static void getCommentList(long rid, int position , OnFunctionListener listener){
        if(listener != null){
            HttpUtil.getCommentList(rid,position,listener);
        }
    }
    /**
     * Passes "A" to recordCollect, and recordCollectCancel passes "C" to the same call.
     */
    public void recordCollectAdd(long rid, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.recordCollect(rid, "A", listener);
        }
    }
    public void recordCollectCancel(long rid, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.recordCollect(rid, "C", listener);
        }
    }
    public void recordSupport(long rid, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.recordSupport(rid, listener);
        }
    }

    public void getNiceChannelListByUser(long channelid, OnFunctionListener listener){
        // The request also needs listener.isFromHttp to return true for this endpoint. If it
        // returns false, nothing is sent.
        if(listener!=null&&listener.isFromHttp("http://n1.app.example/appV6/getNiceChannelListByUser.php")){
            // Only a refresh value of exactly 2 is forwarded as 2. Any other value, such as 0 or
            // 1, is sent as 1.
            if(listener.getIsRefresh()==2){
                HttpUtil.getNiceChannelListByUser(channelid,2,listener);
            }else{
                HttpUtil.getNiceChannelListByUser(channelid,1,listener);
            }
        }
    }

}
