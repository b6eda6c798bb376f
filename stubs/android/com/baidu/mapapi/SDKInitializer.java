// Stand-in for the Baidu map SDK (com.baidu.mapapi) SDKInitializer: the stand-in map needs no key check or network,
// so initialisation only records the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
