/*
 * Shows which sign-in accounts (phone, Weibo, QQ, WeChat) are linked to the user, and lets the
 * user link or unlink each one. initData fetches the bind list from the server. When that request
 * finishes it sends message 1 to the activity handler, where handleActivityMessage fills in each
 * row and saves the account or openid in the "main_setting" preferences. A tap either starts a
 * platform login whose token goes to SSOBind, or, after a confirm dialog, calls SSORelease; both
 * update the same row views, isBind flags and preference keys. All of these paths share the
 * platform codes 0 phone, 1 Weibo, 2 QQ and 3 WeChat. The Weibo and QQ logins report back through
 * onActivityResult, which must forward results to their handlers.
 */
package com.sytavo.jiaoji.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.QQController;
import com.sytavo.jiaoji.controller.WechatController;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.utils.SharedUtil;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.HPDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 绑定账号
 */
public class AccountBindActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Static handle to this activity, assigned only after initView and initData have run in
	 * onCreate.
	 */
	public static AccountBindActivity instance = null;
	
	private ActionBarView title;
	
	private TextView bind_phone_text;
	private TextView bind_qq_text;
	private TextView bind_wechat_text;
	private TextView bind_weibo_text;
	private ImageView bind_phone_img;
	private ImageView bind_qq_img;
	private ImageView bind_wechat_img;
	private ImageView bind_weibo_img;
	
	private View bind_phone_rl;
	private View bind_qq_rl;
	private View bind_wechat_rl;
	private View bind_weibo_rl;
	
	/**
	 * These flags mirror the server's bind state. onClick reads them to choose between binding and
	 * unbinding, and to refuse to remove the last linked account.
	 */
	private boolean isBindPhone=false;
	private boolean isBindWeibo=false;
	private boolean isBindQQ=false;
	private boolean isBindWechat=false;
	
	private AuthInfo authInfo;

	/**
	 * Kept as a field because onActivityResult must pass the Weibo result to the same handler that
	 * started authorize. It stays null until the Weibo row is tapped while unbound.
	 */
	private SsoHandler mSsoHandler;
	
	@Override
	protected void handleActivityMessage(Message msg) {
		super.handleActivityMessage(msg);
		// Only what 1 is handled; initData sends it once the bind-list request ends.
		switch (msg.what) {
		case 1:
			// bindList stays null when no response was parsed, and then every row keeps its layout
			// defaults.
			if(bindList!=null){
				for (int i = 0; i < bindList.size(); i++) {
					// Entries whose bindFrom is outside 0–3 are ignored. For the phone entry the
					// account itself is stored as "mobile"; for the three platforms the openid is
					// stored instead, and SSORelease later reads it back.
					switch (bindList.get(i).getBindFrom()) {
					case 0:
						//手机
						bind_phone_text.setText(bindList.get(i).getBindAccount());
						bind_phone_img.setImageResource(R.drawable.gy_bdiconf_1);
						SharedUtil.setPreferStr("main_setting", "mobile", bindList.get(i).getBindAccount());
						isBindPhone=true;
						break;
					case 1:
						//微博
						bind_weibo_text.setText(bindList.get(i).getBindAccount());
						bind_weibo_img.setImageResource(R.drawable.gy_bdiconf_4);
						SharedUtil.setPreferStr("main_setting", "webo_openid", bindList.get(i).getBindOpenid());
						isBindWeibo=true;
						break;
					case 2:
						//QQ
						bind_qq_text.setText(bindList.get(i).getBindAccount());
						bind_qq_img.setImageResource(R.drawable.gy_bdiconf_2);
						SharedUtil.setPreferStr("main_setting", "qq_openid", bindList.get(i).getBindOpenid());
						isBindQQ=true;
						break;
					case 3:
						//微信
						bind_wechat_text.setText(bindList.get(i).getBindAccount());
						bind_wechat_img.setImageResource(R.drawable.gy_bdiconf_3);
						SharedUtil.setPreferStr("main_setting", "wechat_openid", bindList.get(i).getBindOpenid());
						isBindWechat=true;
						break;
					}
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bind);
		initView();
		initData();
		instance=this;
	}
	
	private void initView(){
		title=(ActionBarView) findViewById(R.id.title);
		bind_phone_text=(TextView) findViewById(R.id.bind_phone_text);
		bind_qq_text=(TextView) findViewById(R.id.bind_qq_text);
		bind_wechat_text=(TextView) findViewById(R.id.bind_wechat_text);
		bind_weibo_text=(TextView) findViewById(R.id.bind_weibo_text);
		bind_phone_img=(ImageView) findViewById(R.id.bind_phone_img);
		bind_qq_img=(ImageView) findViewById(R.id.bind_qq_img);
		bind_wechat_img=(ImageView) findViewById(R.id.bind_wechat_img);
		bind_weibo_img=(ImageView) findViewById(R.id.bind_weibo_img);
		bind_phone_rl=findViewById(R.id.bind_phone_rl);
		bind_qq_rl=findViewById(R.id.bind_qq_rl);
		bind_wechat_rl=findViewById(R.id.bind_wechat_rl);
		bind_weibo_rl=findViewById(R.id.bind_weibo_rl);
		bind_phone_rl.setOnClickListener(this);
		bind_qq_rl.setOnClickListener(this);
		bind_wechat_rl.setOnClickListener(this);
		bind_weibo_rl.setOnClickListener(this);
		title.setTitle("账号绑定");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
	}
	
	private void initData(){
		HttpUtil.SSOBindList(new OnFunctionListener(mContext) {
			
			@Override
			public void onSuccess(Object object) {
				// The TypeToken lets Gson build a List of Bind, carrying the element type through
				// erasure.
				bindList=gson.fromJson(object.toString(), new TypeToken<List<Bind>>(){}.getType());
			}
			
			@Override
			public void onFinishWork() {
				super.onFinishWork();
				// Triggers case 1 of handleActivityMessage, which fills the rows from the bindList
				// set in onSuccess.
				getHandler().sendEmptyMessage(1);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bind_phone_rl:
			// The phone is never unbound here; this only opens the change-phone screen.
			UIHelper.openChangePhoneActivity(mContext);
			break;
			
		case R.id.bind_qq_rl:
			// Unbinding needs at least one other linked account. With only QQ bound, isBindPhone,
			// isBindWechat and isBindWeibo are all false, so a toast is shown instead of the
			// dialog.
			if(isBindQQ){
				if(isBindPhone||isBindWechat||isBindWeibo){
					new HPDialog.Builder(mContext).setTitle("确认取消绑定？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface, int i) {
							// Sends the openid that handleActivityMessage or SSOBind saved under
							// "qq_openid".
							SSORelease(2, SharedUtil.getPreferStr("main_setting", "qq_openid"));
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface, int i) {
							
						}
					}).show();
				}else{
					showToast("至少绑定一个账号");
				}
			}else{
				// The login result arrives in loginListener, including the case where
				// onActivityResult forwards it through Tencent.handleResultData.
				QQController.getInstance().login(this, loginListener);
			}
			break;
			
		case R.id.bind_wechat_rl:
			if(isBindWechat){
				if(isBindPhone||isBindQQ||isBindWeibo){
					new HPDialog.Builder(mContext).setTitle("确认取消绑定？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface, int i) {
							SSORelease(3, SharedUtil.getPreferStr("main_setting", "wechat_openid"));
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface, int i) {
							
						}
					}).show();
				}else{
					showToast("至少绑定一个账号");
				}
			}else{
				// AppApplication.wechatLogin is set to 3 before the login starts; 3 is also the
				// WeChat platform code that bindWechat passes to SSOBind.
				AppApplication.wechatLogin=3;
				WechatController.getInstance().login();
			}
			break;
			
		case R.id.bind_weibo_rl:
			if(isBindWeibo){
				if(isBindPhone||isBindQQ||isBindWechat){
					new HPDialog.Builder(mContext).setTitle("确认取消绑定？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface, int i) {
							SSORelease(1, SharedUtil.getPreferStr("main_setting", "webo_openid"));
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface, int i) {
							
						}
					}).show();
				}else{
					showToast("至少绑定一个账号");
				}
			}else{
				// The AuthInfo carries the app key, the redirect URL and the requested scopes.
				// Each tap on an unbound row builds a new handler, which replaces the previous
				// one.
				authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				mSsoHandler = new SsoHandler(this, authInfo);
				
				mSsoHandler.authorize(new WeiboAuthListener() {
	                
					@Override
	                public void onComplete(Bundle values) {
	                    // A null bundle or a token that fails to parse ends the flow without
	                    // binding; the error and cancel callbacks also do nothing.
	                    if (values != null) {
	                        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
	                        if (accessToken != null) {
	                        	SSOBind(1, accessToken.getToken());
	                        }
	                    }
	                }

					@Override
					public void onWeiboException(WeiboException arg0) {
						
					}

					@Override
					public void onCancel() {
						
					}
	            });
			}
			break;
		}
	}
	
	/** 
	 * 绑定列表
	 */
	private List<Bind> bindList;
	/**
	 * Gson target for one bind record: bindFrom holds the platform code, bindAccount the text
	 * shown in the row, and bindOpenid the id stored in preferences.
	 */
	final class Bind{
		private int bindFrom;
		private String bindAccount;
		private String bindOpenid;
		public int getBindFrom() {
			return bindFrom;
		}
		public void setBindFrom(int bindFrom) {
			this.bindFrom = bindFrom;
		}
		public String getBindAccount() {
			return bindAccount;
		}
		public void setBindAccount(String bindAccount) {
			this.bindAccount = bindAccount;
		}
		public String getBindOpenid() {
			return bindOpenid;
		}
		public void setBindOpenid(String bindOpenid) {
			this.bindOpenid = bindOpenid;
		}
	}
	
	/**
	 * 注销第三方
	 */
	public void SSORelease(final int platform,String openid){
		// Only platforms 1–3 are handled on success. Each one resets its row to "未绑定" with the
		// gy_bdicon_ icon (bound rows use gy_bdiconf_), deletes its openid preference and clears
		// its flag.
		HttpUtil.SSORelease(platform, openid, new OnFunctionListener(mContext) {
			
			@Override
			public void onSuccess(Object object) {
				if(platform==1){
					bind_weibo_img.setImageResource(R.drawable.gy_bdicon_4);
					bind_weibo_text.setText("未绑定");
					SharedUtil.delPrefer(mContext, "main_setting", "webo_openid");
					isBindWeibo=false;
					showToast("微博解绑成功");
				}
				if(platform==2){
					bind_qq_text.setText("未绑定");
					bind_qq_img.setImageResource(R.drawable.gy_bdicon_2);
					SharedUtil.delPrefer(mContext, "main_setting", "qq_openid");
					isBindQQ=false;
					showToast("QQ解绑成功");
				}
				if(platform==3){
					bind_wechat_text.setText("未绑定");
					bind_wechat_img.setImageResource(R.drawable.gy_bdicon_3);
					SharedUtil.delPrefer(mContext, "main_setting", "wechat_openid");
					isBindWechat=false;
					showToast("微信解绑成功");
				}
			}
		});
	}
	
	/**
	 * 绑定第三方
	 */
	public void SSOBind(final int platform,final String tempToken){
		// tempToken is the platform's credential: the Weibo access token, "access_token,openid"
		// for QQ, or the code from bindWechat for WeChat.
		HttpUtil.SSOBind(platform, tempToken, new OnFunctionListener(mContext) {
			
			@Override
			public void onSuccess(Object object) {
				// The response is a single Bind whose account and openid fill the row, in the same
				// way handleActivityMessage does. The success toast is shown for any platform
				// value.
				Bind bind=gson.fromJson(object.toString(), Bind.class);
				if(platform==1){
					bind_weibo_text.setText(bind.getBindAccount());
					bind_weibo_img.setImageResource(R.drawable.gy_bdiconf_4);
					SharedUtil.setPreferStr("main_setting", "webo_openid", bind.getBindOpenid());
					isBindWeibo=true;
				}
				if(platform==2){
					bind_qq_text.setText(bind.getBindAccount());
					bind_qq_img.setImageResource(R.drawable.gy_bdiconf_2);
					SharedUtil.setPreferStr("main_setting", "qq_openid", bind.getBindOpenid());
					isBindQQ=true;
				}
				if(platform==3){
					bind_wechat_text.setText(bind.getBindAccount());
					bind_wechat_img.setImageResource(R.drawable.gy_bdiconf_3);
					SharedUtil.setPreferStr("main_setting", "wechat_openid", bind.getBindOpenid());
					isBindWechat=true;
				}
				showToast("绑定成功");
			}
		});
	}
	
	/**
	 * Only the code is sent, as platform 3; errCode is not read.
	 */
	public void bindWechat(int errCode,String code){
		SSOBind(3, code);
	}
	
	IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object value) {
            try {
				JSONObject json=((JSONObject) value);
				// Joins the token and openid with a comma, so "tok" and "oid" become "tok,oid". If
				// either key is missing, a JSONException is thrown and no bind request is sent.
				SSOBind(2, json.getString("access_token")+","+json.getString("openid"));
			} catch (JSONException e) {
			}
        }
		@Override
		public void onError(UiError arg0) {}
		@Override
		public void onCancel() {}
    };
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Must run so Weibo SSO can deliver its result to the listener that was passed to
		// authorize.
		if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
		
		// QQ 登录结果
		if (requestCode==10100&&resultCode==10101) {
		    Tencent.handleResultData(data, loginListener);
	    }
		
		// A result for request 100 that carries data marks the phone row as bound, using its
		// "phone" extra, and saves that value as "mobile". A null intent is ignored.
		if (requestCode==100&&data!=null) {
			String phone=data.getStringExtra("phone");
			bind_phone_text.setText(phone);
			bind_phone_img.setImageResource(R.drawable.gy_bdiconf_1);
			SharedUtil.setPreferStr("main_setting", "mobile", phone);
			isBindPhone=true;
		}
	}
	
}
