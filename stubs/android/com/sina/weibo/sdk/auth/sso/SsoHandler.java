// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso) SsoHandler. No Weibo client is installed here, so, as
// the SDK does then, authorize() uses web authorisation and calls the listener itself (on the main thread). It
// authorises the test account named by the system property "weibo.uid" (default "weibo-uid-1") with the bundle
// access_token "weibo-token-<uid>", uid, expires_in, refresh_token. authorizeCallBack() handles a Weibo client's
// answer, so it has nothing to do.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (authInfo == null || authInfo.getAppKey() == null || authInfo.getAppKey().length() == 0) {
                    listener.onWeiboException(new WeiboException("app key is empty"));
                    return;
                }
                String uid = System.getProperty("weibo.uid", "weibo-uid-1");
                Bundle values = new Bundle();
                values.putString("access_token", "weibo-token-" + uid);
                values.putString("uid", uid);
                values.putString("expires_in", "157679999");
                values.putString("refresh_token", "weibo-refresh-" + uid);
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
