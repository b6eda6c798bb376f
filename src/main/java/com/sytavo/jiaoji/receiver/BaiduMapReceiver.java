/*
 * Logs an error when the map SDK broadcasts a key-check failure or a network error; any other
 * action is ignored.
 */
package com.sytavo.jiaoji.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BaiduMapReceiver extends BaseReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        // These two action strings must match the ones BaiduMapActivity adds to the IntentFilter
        // it registers this receiver with.
        if (s.equals("permission check error")) {
            Log.e("BaiduMapReceiver", "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
        } else if (s
                .equals("network error")) {
            Log.e("BaiduMapReceiver", "网络出错");
        }
    }
}
