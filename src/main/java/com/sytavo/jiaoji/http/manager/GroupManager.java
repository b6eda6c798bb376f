/*
 * Singleton that forwards group list and channel list requests to HttpUtil. Its private
 * constructor means it cannot be subclassed or built anywhere else.
 */
package com.sytavo.jiaoji.http.manager;

import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;

public class GroupManager extends BaseManager {


    private static GroupManager instance;

    private GroupManager() {
    }

    public static GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    public void getMyGroupList(int curPage, int perPage, OnFunctionListener listener) {
        if (listener != null) {
            // Beyond the null check, the request is sent only when listener.isFromHttp returns
            // true for this endpoint. Otherwise the call returns with no callback.
            if(listener.isFromHttp("http://n1.app.example/appV6/getMyGroupListV3.php")){
                HttpUtil.getMyGroupListV3(curPage,perPage,listener);
            }

        }
    }


    public void getChannelListFromGroup( long tid, long channelid,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.getChannelListFromGroup(tid,channelid,listener);
        }
    }
}
