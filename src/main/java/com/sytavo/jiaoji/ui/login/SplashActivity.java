/*
 * Launch screen that starts the push SDK and then decides where to go. A logged-in user with a
 * pending AppApplication.channelId goes to that channel's record list. A logged-in user who opened
 * a VIEW link whose host is Base64-encoded JSON goes to the shared channel or record. All other
 * cases wait two seconds on mMainHandler before opening the login screen. Screens opened for a
 * result come back through onActivityResult, which also leads to the login screen and ends the
 * splash.
 */
package com.sytavo.jiaoji.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Window;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.UIHelper;

public class SplashActivity extends Activity {

	private String shareResult;
	/**
	 * Any message, whatever its what value, opens the login screen and finishes the splash.
	 */
	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UIHelper.LoginRecommentActivity(SplashActivity.this);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		PushManager.getInstance().initialize(this.getApplicationContext());
		String action = getIntent().getAction();
		if (AppApplication.isLogin && AppApplication.channelId != 0) {
			UIHelper.openRecordListForResult(this, AppApplication.channelId, 1);
			// Reset after use so a later launch does not open the same channel again.
			AppApplication.channelId = 0;
		} else if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				// Decoding, JSON or field-access exceptions are swallowed, so bad links fall
				// through to the delayed login; a link opened while logged out also ends there.
				try {
					shareResult = new String(Base64.decode(uri.getHost(), Base64.DEFAULT));
					JsonParser parser = new JsonParser();
					JsonObject shareObject = (JsonObject) parser.parse(shareResult);
					if (AppApplication.isLogin) {
						if (shareObject.has("rid") && (shareObject.get("rid").getAsString()).equals("")) {
							UIHelper.openRecordListForResult(this, shareObject.get("channelid").getAsLong(), 1);
						} else {
							UIHelper.openSowoInfoActivity(this, shareObject.get("rid").getAsLong());
						}
						return;
					}
				} catch (Exception e) {
				}
			}
			mMainHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			mMainHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * Back does nothing, so the splash ends only through the handler or onActivityResult.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UIHelper.LoginRecommentActivity(SplashActivity.this);
		finish();
	}

}
