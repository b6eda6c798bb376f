/*
 * Signs the user in, either with a mobile number and password or through Weibo, QQ or WeChat
 * authorization. Both paths follow the same steps: the server reply is parsed into
 * AppApplication.user, login details go into the "main_setting" preferences, and the user's detail
 * value decides whether to open a registration or label screen or to connect to RongIMClient with
 * the user's rytoken. A missing or rejected rytoken is refreshed through UserManager.getNewRytoken
 * before connecting again. When the connection succeeds, ryCallback fetches tags, saves labels and
 * the user record, sets the login flags and opens the main screen. One progress dialog, pd, is
 * shared by all these asynchronous steps and is cancelled by whichever step ends the flow.
 */
package com.sytavo.jiaoji.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.controller.QQController;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.controller.WechatController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.db.entity.UserInfo;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.MD5Util;
import com.sytavo.jiaoji.utils.SharedUtil;
import com.sytavo.jiaoji.utils.ToolUtil;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for every tappable view on the screen; onClick dispatches on the
 * view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ActionBarView title;
    private TextView login_register_btn,login_forget_password;
    private EditText login_username_et, login_password_et;
    private Button login_login_btn;
    /**
     * Shared progress dialog: login creates a new one on each attempt, SSOLogin creates one only
     * if none exists, and each step that ends the flow cancels or dismisses it.
     */
    private LoadingDialog pd;
    private ImageView login_weinxin_btn, login_weibo_btn, login_qq_btn;
    /**
     * Read from the input fields at the start of login and read again inside its success callback,
     * which stores them, so they always hold the values of the latest attempt.
     */
    private String loginName, password;
    private AuthInfo authInfo;
    /**
     * Kept as a field because onActivityResult must pass activity results back to it; stays null
     * until the Weibo button is first tapped.
     */
    private SsoHandler mSsoHandler;
    /**
     * Static handle to the most recently created instance, assigned at the end of onCreate.
     */
    public static LoginActivity instance;

    /**
     * Shows the generic failure toast for any message, without checking msg.what; ryCallback sends
     * message 1 through getHandler() on its failure paths.
     */
    @Override
    protected void handleActivityMessage(Message msg) {
        super.handleActivityMessage(msg);
        showToast("登陆失败，请稍后重试");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        title = (ActionBarView) findViewById(R.id.title);
        title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }
        });

        title.setTitleBackgroundColor(getResources().getColor(R.color.background));

        login_username_et = (EditText) findViewById(R.id.login_username_et);
        login_password_et = (EditText) findViewById(R.id.login_password_et);
        login_forget_password = (TextView) findViewById(R.id.login_forget_password);
        login_forget_password.setOnClickListener(this);
        login_register_btn = (TextView) findViewById(R.id.login_register_btn);
        login_register_btn.setOnClickListener(this);
        login_login_btn = (Button) findViewById(R.id.login_login_btn);
        login_login_btn.setOnClickListener(this);

        login_weinxin_btn = (ImageView) findViewById(R.id.login_weinxin_btn);
        login_weinxin_btn.setOnClickListener(this);
        login_weibo_btn = (ImageView) findViewById(R.id.login_weibo_btn);
        login_weibo_btn.setOnClickListener(this);
        login_qq_btn = (ImageView) findViewById(R.id.login_qq_btn);
        login_qq_btn.setOnClickListener(this);

        // Assigned only after all views and listeners are wired.
        instance = this;
    }

    /**
     * Validates the input, then sends the number with the lowercase MD5 hex of the password to
     * UserManager.login. The checks run in order: mobile format, then empty password, then length.
     * An empty password gets the "cannot be empty" toast rather than the length toast. Lengths of
     * 5 or 21 are rejected, while 6 and 20 pass.
     */
    private void login() {
        loginName = login_username_et.getText().toString();
        password = login_password_et.getText().toString();
        if (!ToolUtil.isMobile(loginName)) {
            showToast("手机号码格式不对");
            return;
        }
        if (password.equals("")) {
            showToast("密码不能为空");
        } else {
            if (password.length() > 20 || password.length() < 6) {
                showToast("密码位数在6~20位");
            } else {
                // A fresh dialog is created on every valid attempt and replaces any earlier pd.
                pd = UIHelper.progressDialog(mContext, "加载中……");
                UserManager.getInstance().login(loginName, new MD5Util().getMD5ofStr(password).toLowerCase(), new OnFunctionListener() {

                    @Override
                    public void onSuccess(Object object) {

                        // The password success reply is cast to a Gson JsonElement before mapping
                        // to UserInfo.
                        AppApplication.user = gson.fromJson((JsonElement) object, UserInfo.class);
                        // Platform 0 marks a password login; SSOLogin writes 1, 2 or 3 under the
                        // same key.
                        SharedUtil.setPreferInt(mContext, "main_setting", "platform", 0);
                        SharedUtil.setPreferStr(mContext, "main_setting", "mobile", loginName);
                        // Stores the same lowercase hash that was sent to the server, not the
                        // typed password.
                        SharedUtil.setPreferStr(mContext, "main_setting", "pass", new MD5Util().getMD5ofStr(password).toLowerCase());
                        // Detail 1 opens the second registration screen and detail 2 the label
                        // editor. In both cases the flow stops here without connecting to
                        // RongIMClient. Any other value continues to the connection step.
                        if (AppApplication.user.getDetail() == 1) {
                            UIHelper.OpenRegisterSecond(mContext);
                            if (pd != null && pd.isShowing()) {
                                pd.cancel();
                            }
                        } else if (AppApplication.user.getDetail() == 2) {
                            UIHelper.openEditUserLabelActivity(mContext, true);
                            if (pd != null && pd.isShowing()) {
                                pd.cancel();
                            }
                        } else {
                            // A non-null, non-empty stored rytoken connects at once; otherwise a
                            // new token is requested first.
                            if (AppApplication.user.getRytoken() != null && !AppApplication.user.getRytoken().equals("")) {
                                UserManager.getInstance().ryLogin(AppApplication.user.getRytoken(), ryCallback);
                            } else {
                                // 存储的融云Token为空，尝试重新刷新一下在登录
                                UserManager.getInstance().getNewRytoken(new OnFunctionListener() {

                                    @Override
                                    public void onSuccess(Object object) {
                                        try {
                                            // Reads the "rytoken" field from the refresh reply and
                                            // stores it on the user, so the record saved after
                                            // connecting carries it, then connects with
                                            // ryCallback.
                                            JsonObject j = (JsonObject) object;
                                            String rytoken = j.get("rytoken").getAsString();
                                            AppApplication.user.setRytoken(rytoken);
                                            UserManager.getInstance().ryLogin(AppApplication.user.getRytoken(), ryCallback);
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        if (pd != null && pd.isShowing()) {
                                            pd.cancel();
                                        }
                                        showToast("登陆失败");
                                    }

                                });
                            }
                        }

                    }
                    // Only delegates to the base listener.
                    @Override
                    public void onFinishWork() {
                        super.onFinishWork();
                    }

                    // On connection, server or JSON errors, this listener only closes the dialog;
                    // any user-facing message is left to the OnFunctionListener base methods.
                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        if (pd != null && pd.isShowing()) {
                            pd.cancel();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        if (pd != null && pd.isShowing()) {
                            pd.cancel();
                        }
                    }

                    @Override
                    public void onJsonError() {
                        super.onJsonError();
                        if (pd != null && pd.isShowing()) {
                            pd.cancel();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each branch starts a different flow. Only the login and Weibo, QQ and WeChat branches
        // reach the shared sign-in steps.
        switch (view.getId()) {
        case R.id.login_login_btn:
            login();
            break;
        case R.id.login_forget_password:
            UIHelper.openRetrievePassword(mContext);
            break;
        case R.id.login_register_btn:
            UIHelper.OpenRegisterFirst(mContext);
            break;
        case R.id.login_weinxin_btn:
            // 微信登录
            AppApplication.wechatLogin = 2;
            WechatController.getInstance().login();
            break;
        case R.id.login_qq_btn:
            // The same loginListener also receives QQ results that onActivityResult passes to
            // Tencent.
            QQController.getInstance().login(this, loginListener);
            break;
        case R.id.login_weibo_btn:
            // 微博授权登陆
            authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mSsoHandler = new SsoHandler(LoginActivity.this, authInfo);
            mSsoHandler.authorize(new WeiboAuthListener() {
                public void onWeiboException(WeiboException e) {
                }

                // A null bundle or an unparsable token ends the flow silently. Otherwise the
                // access token is sent as platform 1.
                public void onComplete(Bundle values) {
                    if (values != null) {
                        Oauth2AccessToken oauth2AccessToken;
                        oauth2AccessToken = Oauth2AccessToken.parseAccessToken(values);
                        if (oauth2AccessToken != null) {
                            SSOLogin(1, oauth2AccessToken.getToken());
                        }
                    }
                }

                public void onCancel() {

                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * Weibo results are passed on whenever a handler exists, whatever the request code. Tencent
     * only receives the data for request 10100 with result 10101.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        }
    }

    /**
     * On completion, the reply is joined into "access_token,openid" and sent as platform 2. For
     * example, token "abc" and openid "xyz" give "abc,xyz". Errors and cancellation do nothing.
     */
    IUiListener loginListener = new IUiListener() {
        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onComplete(Object response) {
            try {
                JSONObject json = (JSONObject) response;
                SSOLogin(2, json.getString("access_token") + "," + json.getString("openid"));
            } catch (JSONException e) {
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * An error code of 0 sends the authorization code to SSOLogin as platform 3. Any other code
     * only shows the WeChat failure toast.
     */
    public void wechatLogin(int errorCode, String code) {
        switch (errorCode) {
        case 0:
            SSOLogin(3, code);
            break;
        default:
            showToast("微信登陆失败");
        }
    }

    /**
     * Platform 1 comes from Weibo, 2 from QQ and 3 from WeChat. The dialog is reused if one
     * exists, and show() is called in either case because a reused dialog may already have been
     * cancelled.
     */
    private void SSOLogin(final int platform, String token) {
        if (pd == null) {
            pd = UIHelper.progressDialog(mContext, "加载中……");
        }
        pd.show();
        HttpUtil.SSOLogin(platform, token, new OnFunctionListener() {

            @Override
            public void onSuccess(Object object) {
                // The same reply is mapped to UserInfo from its string form and also cast to
                // JsonObject to read openId and ssoToken, so it must be a Gson JsonObject.
                AppApplication.user = gson.fromJson(object.toString(), UserInfo.class);
                JsonObject j = (JsonObject) object;
                // The platform number decides both the stored platform value and which preference
                // key receives the openId.
                if (platform == 1) {
                    SharedUtil.setPreferInt(mContext, "main_setting", "platform", 1);
                    SharedUtil.setPreferStr(mContext, "main_setting", "webo_openid", j.get("openId").getAsString());
                }
                if (platform == 2) {
                    SharedUtil.setPreferInt(mContext, "main_setting", "platform", 2);
                    SharedUtil.setPreferStr(mContext, "main_setting", "qq_openid", j.get("openId").getAsString());
                }
                if (platform == 3) {
                    SharedUtil.setPreferInt(mContext, "main_setting", "platform", 3);
                    SharedUtil.setPreferStr(mContext, "main_setting", "wechat_openid", j.get("openId").getAsString());
                }
                // ssoToken is stored for every platform, after the platform-specific keys.
                SharedUtil.setPreferStr(mContext, "main_setting", "ssoToken", j.get("ssoToken").getAsString());

                // Same detail routing as the password path; here pd is cancelled without checking
                // isShowing.
                if (AppApplication.user.getDetail() == 1) {
                    UIHelper.OpenRegisterSecond(mContext);
                    if (pd != null) {
                        pd.cancel();
                    }
                } else if (AppApplication.user.getDetail() == 2) {
                    UIHelper.openEditUserLabelActivity(mContext, true);
                    if (pd != null) {
                        pd.cancel();
                    }
                } else {
                    if (AppApplication.user.getRytoken() != null && !AppApplication.user.getRytoken().equals("")) {
                        UserManager.getInstance().ryLogin(AppApplication.user.getRytoken(), ryCallback);
                    } else {
                        // 存储的融云Token为空，尝试重新刷新一下在登录
                        UserManager.getInstance().getNewRytoken(new OnFunctionListener() {

                            @Override
                            public void onSuccess(Object object) {
                                try {
                                    JsonObject j = (JsonObject) object;
                                    String rytoken = j.get("rytoken").getAsString();
                                    AppApplication.user.setRytoken(rytoken);
                                    UserManager.getInstance().ryLogin(AppApplication.user.getRytoken(), ryCallback);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onError() {
                                if (pd != null && pd.isShowing()) {
                                    pd.cancel();
                                }
                                showToast("登陆失败");
                            }

                        });
                    }
                }
            }
            
            // A failed SSO request dismisses the dialog; anything further is left to the base
            // listener.
            @Override
            public void onError() {
                super.onError();
                if (pd != null) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Used by both login paths and by its own retry below, so every connection attempt ends in the
     * same success or failure handling.
     */
    private RongIMClient.ConnectCallback ryCallback = new RongIMClient.ConnectCallback() {
        @Override
        public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {

            // TOKEN_INCORRECT triggers a token refresh and a reconnect with this same callback. If
            // the new token is rejected too, the refresh starts again.
            if (errorCode == RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT) {
                UserManager.getInstance().getNewRytoken(new OnFunctionListener() {

                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JsonObject j = (JsonObject) object;
                            String rytoken = j.get("rytoken").getAsString();
                            AppApplication.user.setRytoken(rytoken);
                            UserManager.getInstance().ryLogin(rytoken, ryCallback);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError() {
                        if (pd != null && pd.isShowing()) {
                            pd.cancel();
                        }
                    }

                });
            } else {
                // Any other connection error posts message 1, which handleActivityMessage turns
                // into the failure toast, then closes the dialog.
                getHandler().sendEmptyMessage(1);
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                }
            }
        }

        /**
         * 当 Token 正确，服务器处理完成后，回调此方法，一般可在此登陆成功方法中处理获取服务器返回值.
         *
         * @param userid 当前 token 对应的用户 id
         */
        @Override
        public void onSuccess(String userid) {

            // Records the id returned for the token and starts loading the avatar image with no
            // listener, so the call only fetches it.
            AppApplication.user.setRyUid(userid);
            ImageLoader.getInstance().loadImage(ImageLoaderUtil.getAvatar(AppApplication.user.getUserAvatarId()), null);
            UserManager.getInstance().getTags(new OnFunctionListener() {

                @Override
                public void onSuccess(Object object) {
                    // The tag reply is parsed as a list of Label. The list is saved through the
                    // label DB helper, and its size becomes the user's label count.
                    ArrayList<Label> mList = gson.fromJson(object.toString(), new TypeToken<ArrayList<Label>>() {
                    }.getType());
                    DBHelper.getInstance().getMyLabelDBHelper().saveLabel(mList);
                    AppApplication.user.setLabelCount(mList.size());
                    if (pd != null && pd.isShowing()) {
                        pd.cancel();
                    }
                    // Both flags are set before the main screen opens.
                    AppApplication.isLogin = true;
                    AppApplication.fromLogin = true;
                    UIHelper.OpenMainActivity(mContext);
                    // The user info table is emptied before the current user is saved, so it holds
                    // a single record.
                    DBHelper2.getInstance().getUserInfoDBHelper().emptyUserInfo();// 清空用户信息表
                    // 保存我的账户数据信息
                    DBHelper2.getInstance().getUserInfoDBHelper().saveUserInfo(AppApplication.user);
                    // The message listener is registered once the user record is stored. finish()
                    // then removes the login screen so back navigation does not return to it.
                    RYController.getInstance().registerReceiveMessageListener();
                    finish();
                }

                @Override
                public void onError() {
                    getHandler().sendEmptyMessage(1);
                    if (pd != null && pd.isShowing()) {
                        pd.cancel();
                    }
                }

            });

        }
    };

}
