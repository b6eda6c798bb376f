// Stand-in for Umeng analytics (com.umeng.analytics) MobclickAgent: no analytics are sent from this machine, so
// page and event reports do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
