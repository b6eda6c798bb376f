/*
 * Lazily created singleton that forwards chat room enter, quit and member list requests to
 * HttpUtil, tagging each with a fixed mode number. Every method does nothing when the listener is
 * null, so no request is sent and no callback fires.
 */
package com.sytavo.jiaoji.http.manager;

import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;

public class ChatRoomManager extends BaseManager {

    private static ChatRoomManager instance;

    protected ChatRoomManager() {
    }

    public static ChatRoomManager getInstance() {
        if (instance == null) {
            instance = new ChatRoomManager();
        }
        return instance;
    }

    public void enterChatRoom(long gid, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.chatRoomIO(gid, 1, listener);
        }
    }

    public void quitChatRoom(long gid, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.chatRoomIO(gid, 2, listener);
        }
    }

    public void chatRoomUserList(long gid, int curPage,int perPage,OnFunctionListener listener){
        if(listener!=null){
            // Page arguments come first here, and the fixed 1 goes before gid.
            HttpUtil.chatRoomUserList(curPage,perPage,1,gid,listener);
        }
    }
}
