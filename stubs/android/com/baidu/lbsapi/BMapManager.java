// Stand-in for the Baidu lbsapi (com.baidu.lbsapi) BMapManager: there is no key to check here, so init() reports
// the check as passed (0) on the main thread.
package com.baidu.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(final MKGeneralListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetPermissionState(0);
                }
            });
        }
        return true;
    }
}
