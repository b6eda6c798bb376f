// Stand-in for Umeng update (com.umeng.update) UmengUpdateAgent: this build is the newest there is, so every check
// answers "no update" (status 1), once per update()/forceUpdate() call, to the listener on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener updateListener;
    private static boolean autoPopup = true;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        UmengUpdateAgent.autoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    /** Shows the download dialog for an available update; without one there is nothing to show. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }

    private static void check() {
        final UmengUpdateListener listener = updateListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no update, neither mode pops anything up; only the listener hears of it.
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse(false));
                }
            }
        });
    }
}
