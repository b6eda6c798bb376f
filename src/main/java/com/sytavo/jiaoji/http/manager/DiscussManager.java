/*
 * Singleton that forwards discussion create, enter and quit, collect, detail, member and dismiss
 * requests to HttpUtil. Paired actions share one HttpUtil call and differ only in a fixed
 * argument. Enter and quit, collect and uncollect, and member list and member count each map to a
 * single endpoint method. Every method silently does nothing for a null listener.
 */
package com.sytavo.jiaoji.http.manager;

import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;

public class DiscussManager extends BaseManager {

    private static DiscussManager instance;

    protected DiscussManager() {
    }

    public static DiscussManager getInstance() {
        if (instance == null) {
            instance = new DiscussManager();
        }
        return instance;
    }

    public void discussAdd(long gid, String name, long imgId, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.discussAdd(gid, name, imgId, listener);
        }
    }
    /**
     * Passes 1 to discussIO, and quitDiscuss passes 2 to the same call.
     */
    public void enterDiscuss(long did, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.discussIO(did, 1, listener);
        }
    }

    public void quitDiscuss(long did, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.discussIO(did, 2, listener);
        }
    }

    /**
     * Passes "A" to discussCollect, and discussUnCollect below passes "C".
     */
    public void discussCollect(long did, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.discussCollect(did, "A", listener);
        }
    }
    public void discussUnCollect(long did, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.discussCollect(did, "C", listener);
        }
    }

    public void getDiscussCollectList(int curPage,int perPage,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.getDiscussCollectList(curPage,perPage,listener);
        }
    }
    public void getDiscussDetail(String did, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.getDiscussDetail(did, listener);
        }
    }

    public void discussUserList(String did,int curPage,int perPage,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.discussUserList(did,2,curPage,perPage,listener);
        }
    }

    /**
     * Reuses discussUserList with mode 1 and curPage and perPage both 0, whereas discussUserList
     * itself passes mode 2 with the caller's paging.
     */
    public void discussUserNum(String did,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.discussUserList(did,1,0,0,listener);
        }
    }
    public void discussDismiss(String did,long gid,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.discussDismiss(did,gid,listener);
        }
    }

    /**
     * dids is passed through as a single string, with no splitting done here.
     */
    public void syncDiscussCollectList(String dids,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.syncDiscussCollectList(dids,listener);
        }
    }
}
