// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi) IWXAPI implementation, playing WeChat's part on this
// machine. A valid share request is accepted as sent. A sign-in request (SendAuth.Req) authorises the test account
// named by the system property "wechat.openid" (default "wechat-openid-1"): as WeChat does, it starts the app's
// <package>.wxapi.WXEntryActivity with the answer, which handleIntent hands to the activity's IWXAPIEventHandler as
// a SendAuth.Resp with errCode 0, code "wechat-code-<openid>" and the request's state.
package com.tencent.mm.sdk.openapi;

import android.app.ActivityThread;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

final class WXApiImplV10 implements IWXAPI {
    private static final String EXTRA_COMMAND = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_OPENID = "_wxapi_baseresp_openId";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    private final Context context;
    private String appId;

    WXApiImplV10(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId != null && appId.length() > 0) {
            this.appId = appId;
        }
        return this.appId != null && this.appId.length() > 0;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs()) {
            return false;
        }
        if (req instanceof SendAuth.Req) {
            String openid = System.getProperty("wechat.openid", "wechat-openid-1");
            String packageName = context.getPackageName();
            final Intent answer = new Intent();
            answer.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_SENDAUTH);
            answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            answer.putExtra(EXTRA_OPENID, openid);
            answer.putExtra(EXTRA_CODE, "wechat-code-" + openid);
            answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // WeChat answers from its own process, not through a context the app handed over.
                        Context device = ActivityThread.currentApplication();
                        (device != null ? device : context).startActivity(answer);
                    } catch (ActivityNotFoundException e) {
                        // The app has no WXEntryActivity: WeChat cannot deliver the answer.
                    }
                }
            });
        }
        return true;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return resp != null;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null
                || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_SENDAUTH) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.openId = intent.getStringExtra(EXTRA_OPENID);
        resp.code = intent.getStringExtra(EXTRA_CODE);
        resp.state = intent.getStringExtra(EXTRA_STATE);
        handler.onResp(resp);
        return true;
    }
}
