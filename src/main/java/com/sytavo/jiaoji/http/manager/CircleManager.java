/*
 * Singleton that forwards info-list, channel-list and group-member requests to HttpUtil, filling
 * in defaults for the shorter overloads. A null listener makes every call a silent no-op.
 */
package com.sytavo.jiaoji.http.manager;

import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;

public class CircleManager extends BaseManager {

    private static CircleManager instance;

    protected CircleManager() {
    }

    public static CircleManager getInstance() {
        if (instance == null) {
            instance = new CircleManager();
        }
        return instance;
    }

    public void getInfoList(long gid, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.getInfoList(gid, listener);
        }
    }

    public void getInfoList(long gid, long oid, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.getInfoList(gid, oid, listener);
        }
    }

    /**
     * Same as the five-argument overload with oid fixed at 0L, so callers without a starting oid
     * send the same request.
     */
    public void getInfoListFromChannel(long channelid, int withdesc, int orderBy, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.getInfoListFromChannel(channelid, 0L, withdesc, orderBy, listener);
        }
    }

    public void getInfoListFromChannel(long channelid, long oid, int withdesc, int orderBy, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.getInfoListFromChannel(channelid, oid, withdesc, orderBy, listener);
        }
    }
    /**
     * Both this and groupUserCount call HttpUtil.groupUserList. This one passes mode 2 with tid,
     * while groupUserCount passes 1 with gid.
     */
    public void groupUserList(long tid, int curPage, int perPage, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.groupUserList(curPage, perPage, 2, tid, listener);
        }
    }

    /**
     * Despite its name, it takes curPage and perPage and issues the same list call, differing only
     * in the mode 1 and the id.
     */
    public void groupUserCount(long gid,int curPage,int perPage,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.groupUserList(curPage,perPage,1,gid,listener);
        }
    }


}
