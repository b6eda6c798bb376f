/*
 * Second step of a password reset, which sets a new password for the mobile number and temporary
 * code passed in the launching Intent. onCreate runs initView before initData, so the action-bar
 * handlers exist even when initData closes the screen at once. The confirm button checks the typed
 * password and sends it to UserManager.resetPassword as a lower-case MD5 hex string, then opens
 * the login screen on success.
 */
package com.sytavo.jiaoji.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.utils.MD5Util;
import com.sytavo.jiaoji.widget.ActionBarView;

public class ResetPasswordSecondActivity extends BaseActivity{
	ActionBarView title;
	EditText retrieve_pass_password;
	private String mobileNum="";
	private String tempCode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password_second);
		initView();
		initData();
	}
	private void initView(){
		title=(ActionBarView)findViewById(R.id.title);
		retrieve_pass_password=(EditText)findViewById(R.id.retrieve_pass_password);
		title.setTitle("输入密码");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		title.setRightButton("确认", new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				String password=retrieve_pass_password.getText().toString();
				if(password.equals("")){
		        	UIHelper.toast(mContext,"密码不能为空");
	        	}
	        	else if(password.length()>20||password.length()<6){
		        	UIHelper.toast(mContext,"密码长度为6~20位");
	        	}
				else {
					UserManager.getInstance().resetPassword(mobileNum, tempCode,new MD5Util().getMD5ofStr(password).toLowerCase(), new OnFunctionListener(mContext) {
						@Override
						public void onSuccess(Object object) {
							showToast("重置密码成功");
	    					UIHelper.LoginRecommentActivity(mContext);
	    					finish();
						}
					});
				}
			}
		});
	}
	private void initData(){
		mobileNum=getIntent().getStringExtra("mobileNum");
		tempCode=getIntent().getStringExtra("tempCode");
		// The null checks come first so equals is never called on a missing extra; either value
		// missing or empty ends the screen.
		if(mobileNum==null||tempCode==null||mobileNum.equals("")||tempCode.equals("")){
			finish();
		}
	}
}
