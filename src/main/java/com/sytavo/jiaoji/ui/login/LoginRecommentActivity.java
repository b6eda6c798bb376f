/*
 * Drives the pre-login landing screen: it shows a two-column list of new members fetched from the
 * server, and offers account login, registration and third-party login through Weibo, QQ or
 * WeChat. Each third-party path ends in SSOLogin, which exchanges the platform credential for the
 * app user and stores the platform, the open id and ssoToken in "main_setting". It then either
 * routes the user to profile or label completion, or connects to RongIM through ryCallback. Only
 * after the tag list is fetched and saved does the activity mark the user logged in, open the main
 * screen and finish. All of these callbacks share one progress dialog, which is created lazily.
 */
package com.sytavo.jiaoji.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.Newbie;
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
import com.sytavo.jiaoji.utils.PathUtil;
import com.sytavo.jiaoji.utils.SharedUtil;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.LoadingDialog;
import com.sytavo.jiaoji.widget.LoginRecommentItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRecommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static reference to the live screen. It is assigned only at the end of onCreate's
     * not-logged-in branch, so it is never set when an already logged-in user is redirected.
     */
    public static LoginRecommentActivity instance;
    private ActionBarView title;
    private LinearLayout left_ll, right_ll;
    /**
     * Filled by the request in initData. It stays null if that request never succeeds, and message
     * 1 then treats it as nothing to show.
     */
    private List<Newbie> mNewbies;
    private SsoHandler mSsoHandler;
    private AuthInfo authInfo;
    private ImageView login_weinxin_btn;
    private ImageView login_weibo_btn;
    private ImageView login_qq_btn;
    private Button login_register_btn;
    private Button login_login_btn;
    /**
     * Created on the first SSOLogin call and reused for every later attempt; each success and
     * failure path closes it.
     */
    private LoadingDialog pd;

    @Override
    protected void handleActivityMessage(Message msg) {
        super.handleActivityMessage(msg);
        switch (msg.what) {
            // Message 1 lays out the fetched newbies in two columns, alternating by index. With
            // five items, indices 0, 2 and 4 go to left_ll and indices 1 and 3 go to right_ll, so
            // the left column holds one extra item when the count is odd.
            case 1:
                if (mNewbies != null) {
                    for (int i = 0; i < mNewbies.size(); i++) {
                        LoginRecommentItem item = new LoginRecommentItem(mContext);
                        item.setData(mNewbies.get(i));
                        if (i % 2 == 0) {
                            left_ll.addView(item);
                        } else {
                            right_ll.addView(item);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing session skips this screen entirely: the main screen opens and this activity
        // finishes without inflating a layout, so none of the view fields are set.
        if (AppApplication.isLogin) {
            UIHelper.OpenMainActivity(mContext);
            finish();
        } else {
            setContentView(R.layout.fragment_login_recomment);
            title = (ActionBarView) findViewById(R.id.title);
            title.setTitle("登录");
            left_ll = (LinearLayout) findViewById(R.id.left_ll);
            right_ll = (LinearLayout) findViewById(R.id.right_ll);
            login_weinxin_btn = (ImageView) findViewById(R.id.login_weinxin_btn);
            login_weinxin_btn.setOnClickListener(this);
            login_weibo_btn = (ImageView) findViewById(R.id.login_weibo_btn);
            login_weibo_btn.setOnClickListener(this);
            login_qq_btn = (ImageView) findViewById(R.id.login_qq_btn);
            login_qq_btn.setOnClickListener(this);
            login_register_btn = (Button) findViewById(R.id.login_register_btn);
            login_register_btn.setOnClickListener(this);
            login_login_btn = (Button) findViewById(R.id.login_login_btn);
            login_login_btn.setOnClickListener(this);
            //友盟自动更新
            UmengUpdateAgent.update(this);
            // Empties the directory returned by getHttpPath each time the login screen is built.
            PathUtil.getInstance().clearFiles(PathUtil.getInstance().getHttpPath());
            initView();
            initData();
            instance = this;
        }

    }

    private void initView() {

    }

    /**
     * 批量获取新人
     */
    private void initData() {
        // The parsed list is stored in onSuccess, but views are added only when message 1 reaches
        // handleActivityMessage. That message is posted from onFinishWork through the activity's
        // handler.
        HttpUtil.getInfoListAsNewbie(new OnFunctionListener() {
            @Override
            public void onSuccess(Object object) {
                mNewbies = gson.fromJson(object.toString(), new TypeToken<List<Newbie>>() {
                }.getType());
            }

            @Override
            public void onFinishWork() {
                super.onFinishWork();
                getHandler().sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login_btn:
                UIHelper.OpenLoginActivity(mContext);
                break;
            case R.id.login_register_btn:
                UIHelper.OpenRegisterFirst(mContext);
                break;
            case R.id.login_weinxin_btn:
                // Sets the app-wide wechatLogin flag to 1 just before starting the WeChat login;
                // the result comes back later through wechatLogin.
                AppApplication.wechatLogin = 1;
                WechatController.getInstance().login();
                break;
            case R.id.login_qq_btn:
                // QQ login reports back through loginListener, which onActivityResult also feeds.
                QQController.getInstance().login(this, loginListener);
                break;
            case R.id.login_weibo_btn:
                // A new AuthInfo and SsoHandler are built on every Weibo tap. The handler is kept
                // in mSsoHandler so that onActivityResult can pass it the authorization result.
                authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                mSsoHandler = new SsoHandler(this, authInfo);
                // 通过微博 SDK 获取授权
                mSsoHandler.authorize(new WeiboAuthListener() {
                    @Override
                    public void onWeiboException(WeiboException arg0) {
                    }

                    @Override
                    public void onComplete(Bundle values) {
                        // Only a non-null bundle that parses into a non-null token reaches
                        // SSOLogin as platform 1; any other result ends the attempt without a
                        // message.
                        if (values != null) {
                            Oauth2AccessToken accessToken = Oauth2AccessToken
                                    .parseAccessToken(values);
                            if (accessToken != null) {
                                SSOLogin(1, accessToken.getToken());
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mSsoHandler is set only after a Weibo tap, so results from other flows skip this
        // forwarding.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Only a result with request code 10100 and result code 10101 is handed to Tencent, which
        // then calls loginListener.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        }
    }

    IUiListener loginListener = new IUiListener() {


        @Override
        public void onError(UiError arg0) {

        }

        @Override
        public void onComplete(Object result) {
            try {
                JSONObject json = (JSONObject) result;
                // For QQ, the access token and the open id are joined with a comma into one code
                // string, for example "abc,123".
                SSOLogin(2, json.getString("access_token") + "," + json.getString("openid"));
            } catch (JSONException e) {
            }

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Receives the WeChat result. errCode 0 passes the returned code to SSOLogin as platform 3;
     * any other value only shows a failure toast.
     */
    public void wechatLogin(int errCode, String code) {
        switch (errCode) {
            case 0:
                SSOLogin(3, code);
                break;
            default:
                showToast("微信登陆失败");
                break;
        }
    }

    //第三方登录 platform:1,新浪微博 2,qq 3,微信
    private void SSOLogin(final int platform, String code) {
        // The shared dialog is shown before the request, and every later branch is responsible for
        // closing it.
        if (pd == null) {
            pd = UIHelper.progressDialog(mContext, "加载中……");
        }
        pd.show();
        HttpUtil.SSOLogin(platform, code, new OnFunctionListener() {
            @Override
            public void onSuccess(Object object) {
                // The same response is read twice: once into AppApplication.user, and once as a
                // JsonObject to get openId and ssoToken. Those are written to preferences before
                // any branching, so they are kept even when the user is sent on to complete a
                // profile.
                AppApplication.user = gson.fromJson(object.toString(), UserInfo.class);
                JsonObject json = (JsonObject) object;

                if (platform == 1) {
                    SharedUtil.setPreferInt(mContext, "main_setting", "platform", 1);
                    SharedUtil.setPreferStr(mContext, "main_setting", "webo_openid", json.get("openId").getAsString());
                }

                if (platform == 2) {
                    SharedUtil.setPreferInt(mContext, "main_setting", "platform", 2);
                    SharedUtil.setPreferStr(mContext, "main_setting", "qq_openid", json.get("openId").getAsString());
                }

                if (platform == 3) {
                    SharedUtil.setPreferInt(mContext, "main_setting", "platform", 3);
                    SharedUtil.setPreferStr(mContext, "main_setting", "wechat_openid", json.get("openId").getAsString());
                }
                SharedUtil.setPreferStr(mContext, "main_setting", "ssoToken", json.get("ssoToken").getAsString());

                // Detail values 1 and 2 leave this activity open and send the user to the
                // registration or label screen; any other value continues to the RongIM
                // connection.
                if (AppApplication.user.getDetail() == 1) {  //用户信息不完整 ->跳转到完善信息
                    UIHelper.OpenRegisterSecond(mContext);
                    if (pd != null) {
                        pd.cancel();
                    }
                } else if (AppApplication.user.getDetail() == 2) {  //用户标签不完整 ->跳转到修改标签
                    UIHelper.openEditUserLabelActivity(mContext, true);
                    if (pd != null) {
                        pd.cancel();
                    }
                } else {
                    //登陆融云
                    if (AppApplication.user.getRytoken() == null || AppApplication.user.getRytoken().equals("")) {
                        UserManager.getInstance().getNewRytoken(new OnFunctionListener() {
                            @Override
                            public void onSuccess(Object object) {
                                try {
                                    JsonObject json = (JsonObject) object;
                                    String token = json.get("rytoken").getAsString();
                                    AppApplication.user.setRytoken(token);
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
                    } else {
                        UserManager.getInstance().ryLogin(AppApplication.user.getRytoken(), ryCallback);
                    }
                }
            }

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
     * Handles the RongIM connection result for every SSO path and finishes the login sequence.
     */
    private RongIMClient.ConnectCallback ryCallback = new RongIMClient.ConnectCallback() {

        @Override
        public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
            //token错误 重新获取
            if (errorCode == RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT) {
                UserManager.getInstance().getNewRytoken(new OnFunctionListener() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            JsonObject json = (JsonObject) object;
                            String token = json.get("rytoken").getAsString();
                            AppApplication.user.setRytoken(token);
                            UserManager.getInstance().ryLogin(token, ryCallback);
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
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                }
                showToast("登陆失败");
            }
        }

        @Override
        public void onSuccess(String userId) {
            // On success the RongIM user id is stored, the avatar starts caching and the user's
            // tags are requested; login is completed only once the tags arrive.
            AppApplication.user.setRyUid(userId);
            //预先缓存头像
            ImageLoader.getInstance().loadImage(ImageLoaderUtil.getAvatar(AppApplication.user.getUserAvatarId()), null);
            //获取标签
            UserManager.getInstance().getTags(new OnFunctionListener() {
                @Override
                public void onSuccess(Object object) {//标签保存到本地
                    ArrayList<Label> currentData = gson.fromJson(object.toString(), new TypeToken<ArrayList<Label>>() {
                    }.getType());
                    // The fetched tags are saved to the label table and set the label count before
                    // the session flags are raised.
                    DBHelper.getInstance().getMyLabelDBHelper().saveLabel(currentData);
                    AppApplication.user.setLabelCount(currentData.size());
                    if (pd != null && pd.isShowing()) {
                        pd.cancel();
                    }
                    // The order matters here. isLogin and fromLogin are set before the main screen
                    // opens; then the stored user record is cleared and rewritten from
                    // AppApplication.user, the message listener is registered and this screen
                    // finishes.
                    AppApplication.isLogin = true;
                    AppApplication.fromLogin = true;
                    UIHelper.OpenMainActivity(mContext);
                    DBHelper2.getInstance().getUserInfoDBHelper().emptyUserInfo();
                    DBHelper2.getInstance().getUserInfoDBHelper().saveUserInfo(AppApplication.user);
                    RYController.getInstance().registerReceiveMessageListener();
                    LoginRecommentActivity.this.finish();
                }

                @Override
                public void onFail(int code, String msg) {
                    Message failMsg = new Message();
                    failMsg.what = 10;
                    failMsg.arg2 = code;
                    if (pd != null && pd.isShowing()) {
                        pd.cancel();
                    }
                    showToast("登陆失败");
                }

                @Override
                public void onError() {
                    if (pd != null && pd.isShowing()) {
                        pd.cancel();
                    }
                }

            });
        }

    };


}
