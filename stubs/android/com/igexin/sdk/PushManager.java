// Stand-in for Getui push (com.igexin.sdk) PushManager. initialize() registers this device: it gets a client id
// generated once on this device and kept in SharedPreferences ("igexin"), and, like the SDK, broadcasts it
// (GET_CLIENTID). getClientid() is null until then. Pushed messages reach the app through deliverMessage(), the
// part the SDK's push service plays: a broadcast, to this app only, with action "com.igexin.sdk.action.<PUSH_APPID>"
// (PUSH_APPID from the manifest's application meta-data), int extra "action" = 10001 and byte[] extra "payload".
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "igexin";
    private String clientId;
    private int messageCount;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", id).apply();
        }
        clientId = id;
        app.sendBroadcast(newBroadcast(app, PushConsts.GET_CLIENTID).putExtra("clientid", id));
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** Hands a pushed message to the app, as the push service does when one arrives for this device. */
    public synchronized void deliverMessage(Context context, byte[] payload) {
        Context app = context.getApplicationContext();
        messageCount++;
        app.sendBroadcast(newBroadcast(app, PushConsts.GET_MSG_DATA)
                .putExtra("payload", payload)
                .putExtra("taskid", "task-" + messageCount)
                .putExtra("messageid", "msg-" + messageCount)
                .putExtra("appid", appId(app)));
    }

    private static Intent newBroadcast(Context app, int action) {
        Intent intent = new Intent("com.igexin.sdk.action." + appId(app));
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushConsts.CMD_ACTION, action);
        return intent;
    }

    private static String appId(Context app) {
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("PUSH_APPID") != null) {
                return String.valueOf(info.metaData.get("PUSH_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Falls through to the placeholder.
        }
        return "YOUR_GETUI_APP_ID";
    }
}
