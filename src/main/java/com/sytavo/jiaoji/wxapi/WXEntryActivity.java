/*
 * Has no screen of its own: onCreate hands the launching intent to the WeChat API held by
 * WechatController, with this activity as the handler, and then finishes. Only sign-in responses
 * are used, passed with their errCode and code to the static instance of the screen that
 * AppApplication.wechatLogin names.
 */
package com.sytavo.jiaoji.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.WechatController;
import com.sytavo.jiaoji.ui.login.LoginActivity;
import com.sytavo.jiaoji.ui.login.LoginRecommentActivity;
import com.sytavo.jiaoji.ui.setting.AccountBindActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调: WeChat starts this with its answer; a sign-in answer goes to the screen that
 * AppApplication.wechatLogin names (1 登录推荐页, 2 登录页, 3 账号绑定).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatController.getInstance().getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are ignored.
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            // The target is read when the answer arrives; any value other than 1, 2 or 3 drops it.
            switch (AppApplication.wechatLogin) {
                case 1:
                    // A null instance means that screen is gone, and the answer is then dropped
                    // without notice.
                    if (LoginRecommentActivity.instance != null) {
                        LoginRecommentActivity.instance.wechatLogin(resp.errCode, code);
                    }
                    break;
                case 2:
                    if (LoginActivity.instance != null) {
                        LoginActivity.instance.wechatLogin(resp.errCode, code);
                    }
                    break;
                case 3:
                    if (AccountBindActivity.instance != null) {
                        AccountBindActivity.instance.bindWechat(resp.errCode, code);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
