/*
 * Receives push broadcasts, decodes the payload bytes into a JSON string and dispatches it by its
 * type field. Types 200 and 302 log the current user out when the uid matches, and type 101 stores
 * a channel id. Every other type is cached in the database for its target user, unless that user
 * is the one logged in. ContactSyncService later replays cached entries through the same parser.
 */
package com.sytavo.jiaoji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.db.entity.PushUser;

/**
 * 接收个推推送的消息
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt("action")) {
        // Only the 10001 action is handled; its payload byte array is decoded with the platform
        // default charset.
        case 10001:
            byte[] payload = bundle.getByteArray("payload");
            if (payload != null) {
                String data = new String(payload);
                PushContent.praserContent(data);
            }
            break;
        default:
            break;
        }
    }

    public static class PushContent {
        public static void praserContent(String data) {
            Log.e("PushReceiver", data);
            try {
                JsonParser parser = new JsonParser();
                // The cast throws if the text is not a JSON object, and a missing field makes get
                // return null; both end in the catch, so bad payloads are only logged.
                JsonObject object = (JsonObject) parser.parse(data);
                int type = object.get("type").getAsInt();
                if ((type == 200 || type == 302)) {
                    if (AppApplication.isLogin) {
                        long uid = object.get("uid").getAsLong();
                        if (AppApplication.user.getUserId() == uid) {
                            // 被踢下线
                            AppApplication.loginOut();
                        }
                    }
                } else if (type == 101){
                    AppApplication.channelId = object.get("channelid").getAsLong();
                } else {
                    long touid = object.get("touid").getAsLong();
                    if (AppApplication.user == null || touid != AppApplication.user.getUserId()) {
                        PushUser push = new PushUser(touid, data);
                        DBHelper2.getInstance().getPushUserDBHelper().savePushUser(push);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
   
}
