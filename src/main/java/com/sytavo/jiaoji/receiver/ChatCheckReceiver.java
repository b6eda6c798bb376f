/*
 * Restores the chat connection whenever a broadcast arrives and RYController reports it is not
 * connected, reusing the last token it holds. On success, the incoming-message listener is
 * registered again.
 */
package com.sytavo.jiaoji.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sytavo.jiaoji.controller.RYController;

import io.rong.imlib.RongIMClient;

/**
 * 检测聊天服务器连接
 */

public class ChatCheckReceiver extends BaseReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("test", intent.getAction());
        // Any action triggers the check; the intent's action is only logged.
        if (!RYController.getInstance().isConnect()) {
            reconnect(RYController.getInstance().getLastToken());
        }
    }

    private void reconnect(String token) {
        try {
            Log.e("test", "reconnect");
            RYController.getInstance().login(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String arg0) {
                    // Registration happens only after a successful connect, so each reconnect sets
                    // up message receiving again.
                    RYController.getInstance().registerReceiveMessageListener();
                    Log.e("test", "reconnectonSuccess");
                }

                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode arg0) {
                }
            });
        } catch (Exception e) {
            Log.e("test", "reconnectfail");
        }
    }

}
