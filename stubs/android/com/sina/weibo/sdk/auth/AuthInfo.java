// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth) AuthInfo: the app key, redirect URL and scope of an
// authorisation (the stand-in SsoHandler checks only the app key).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
