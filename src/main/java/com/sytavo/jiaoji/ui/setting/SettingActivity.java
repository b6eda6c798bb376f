/*
 * Shows the settings menu and routes taps on it. initView finds seven clickable views and
 * registers the activity itself as their listener, and onClick dispatches on the view id. Six ids
 * open another screen through UIHelper with mContext. The logout button calls
 * AppApplication.loginOut(). This activity does not finish itself in any of these cases.
 */
package com.sytavo.jiaoji.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ActionBarView title;
	private View account_secure;
	private View account_bind;
	private View account_notice;
	private View account_general;
	private View account_secret;
	private Button account_login_out;
	private View about_jiaoji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();

	}

	private void initView() {
		title = (ActionBarView) findViewById(R.id.title);
		title.setTitle("设置");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				SettingActivity.this.finish();
			}
		});
		account_secure = (View) findViewById(R.id.account_secure);
		// Every row shares the single onClick below. A new row needs both a registration here and
		// a case there; otherwise its taps fall to default and do nothing.
		account_secure.setOnClickListener(this);
		account_bind = (View) findViewById(R.id.account_bind);
		account_bind.setOnClickListener(this);
		account_notice = (View) findViewById(R.id.account_notice);
		account_notice.setOnClickListener(this);
		account_general = (View) findViewById(R.id.account_general);
		account_general.setOnClickListener(this);
		account_secret = (View) findViewById(R.id.account_secret);
		account_secret.setOnClickListener(this);
		account_login_out = (Button) findViewById(R.id.account_login_out);
		account_login_out.setOnClickListener(this);
		about_jiaoji = (View) findViewById(R.id.about_jiaoji);
		about_jiaoji.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_bind:// 第三方帐号绑定
			UIHelper.openAccountBindActivity(mContext);
			break;
		case R.id.account_secure:// 账号安全
			UIHelper.openAccountSecureActivity(mContext);
			break;
		case R.id.account_notice:// 消息通知
			UIHelper.openAccountNoticeActivity(mContext);
			break;
		case R.id.account_general:// 通用
			UIHelper.openAccountGeneralActivity(mContext);
			break;
		case R.id.account_secret:// 隐私按钮
			UIHelper.openAccountSecretActivity(mContext);
			break;
		case R.id.about_jiaoji:// 关于交际
			UIHelper.openAboutJiaoActivity(mContext);
			break;
		case R.id.account_login_out:// 注销登录
			// Logging out is left entirely to AppApplication.loginOut(). Nothing here finishes the
			// activity or navigates afterwards.
			AppApplication.loginOut();
			break;

		default:
			break;
		}

	}
}
