/*
 * Holds one lazily created Tencent client, built from the app id and the application context. It
 * starts a QQ login with the "all" scope on the caller's activity, and results come back through
 * the given listener.
 */
package com.sytavo.jiaoji.controller;

import android.app.Activity;

import com.sytavo.jiaoji.application.AppApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQController extends BaseController {
    private static QQController instance;
    private final String APP_ID = "YOUR_QQ_APP_ID";
    private Tencent mTencent;

    private QQController() {
        mTencent = Tencent.createInstance(APP_ID, AppApplication.getAppContext());
    }

    /**
     * Synchronized so that concurrent first calls create only one Tencent instance.
     */
    public static synchronized QQController getInstance() {
        if (instance == null) {
            instance = new QQController();
        }
        return instance;
    }

    public void login(Activity activity, IUiListener listener) {
        if (mTencent != null) {
            mTencent.login(activity, "all", listener);
        }

    }

}
