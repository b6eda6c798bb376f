/*
 * Sends a keep-alive request every minute from a daemon timer started on the first start command.
 * When the keep-alive fails, it logs in again with credentials saved in the main_setting
 * preferences: phone and password for platform 0, or an openid and SSO token for platforms 1 to 3.
 * A successful re-login replaces AppApplication.user and the stored user record. A server-side
 * failure, or an unknown platform, logs the user out.
 */
package com.sytavo.jiaoji.service;

import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonElement;
import com.lidroid.xutils.exception.HttpException;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.db.entity.UserInfo;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.utils.SharedUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器 每隔一分钟发一次keepalive
 */
public class KeepAliveService extends BaseService {
    /**
     * A TimerTask can be scheduled only once, so the null check in onStartCommand keeps this
     * single instance from being scheduled again.
     */
    private TimerTask task = new TimerTask() {
        
        @Override
        public void run() {
            UserManager.getInstance().keepAlive(new OnFunctionListener() {
                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onFail(int errorCode, String msg) {
                    // Platform defaults to 0, so a device with no saved value takes the
                    // phone-and-password path.
                    int platform = SharedUtil.getPreferInt("main_setting", "platform", 0);
                    if (platform == 0) {
                        String phone = SharedUtil.getPreferStr("main_setting", "mobile");
                        String password = SharedUtil.getPreferStr("main_setting", "pass");
                        // onFail receives a server-reported error and logs out; onFailure, a
                        // transport error, does nothing, so the next tick tries again.
                        UserManager.getInstance().login(phone, password, new OnFunctionListener() {
                            @Override
                            public void onSuccess(Object object) {
                                AppApplication.user = gson.fromJson((JsonElement) object, UserInfo.class);
                                DBHelper2.getInstance().getUserInfoDBHelper().emptyUserInfo();
                                DBHelper2.getInstance().getUserInfoDBHelper().saveUserInfo(AppApplication.user);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                AppApplication.loginOut();
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                            }
                        });
                    } else {
                        // Each SSO platform reads its own openid key; an unrecognised platform
                        // value cannot log in again and logs the user out at once.
                        String openid = null;
                        if (platform == 1) {
                            openid = SharedUtil.getPreferStr("main_setting", "webo_openid");
                        } else if (platform == 2) {
                            openid = SharedUtil.getPreferStr("main_setting", "qq_openid");
                        } else if (platform == 3) {
                            openid = SharedUtil.getPreferStr("main_setting", "wechat_openid");
                        } else {
                            AppApplication.loginOut();
                            return;
                        }
                        // SSO 登录
                        String ssoToken = SharedUtil.getPreferStr("main_setting", "ssoToken");
                        // Same outcome handling as the password path: a new user is stored on
                        // success, a server failure logs out, and a transport failure is left to
                        // the next tick.
                        HttpUtil.SSOLoginLite(platform, openid, ssoToken, new OnFunctionListener() {
                            @Override
                            public void onSuccess(Object object) {
                                AppApplication.user = gson.fromJson((JsonElement) object, UserInfo.class);
                                DBHelper2.getInstance().getUserInfoDBHelper().emptyUserInfo();
                                DBHelper2.getInstance().getUserInfoDBHelper().saveUserInfo(AppApplication.user);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                AppApplication.loginOut();
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                            }
                        });
                    }
                }
            });
        }
    };

    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) {
            // The daemon flag keeps the timer thread from holding the process alive; the first run
            // fires immediately, then every 1 * 60 * 1000 = 60,000 ms.
            timer = new Timer(true);
            timer.schedule(task, 0, 1 * 60 * 1000); // 1 minute
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stops further keep-alives; a run already in progress still completes.
        timer.cancel();
        super.onDestroy();
    }

}
