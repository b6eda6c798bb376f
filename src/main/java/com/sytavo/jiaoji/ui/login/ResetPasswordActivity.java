/*
 * First step of password recovery: the user enters a phone number, requests an SMS code with
 * resetMobileVerfication, enters the four-digit code and confirms with upMobileVerfication. A
 * successful confirm yields a temporary code that is passed with the phone number to the second
 * recovery screen. The send button is disabled while a code request is in flight and, after a
 * successful send, through a 60-second countdown driven by handler message 0.
 */
package com.sytavo.jiaoji.ui.login;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.login.MobileVerfication;
import com.sytavo.jiaoji.http.DataResponse;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.utils.ToolUtil;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.LoadingDialog;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	ActionBarView title;
	TextView retrieve_pass_phone,retrieve_pass_captcha,retrieve_pass_password;//用户手机号码,验证码
	Button retrieve_pass_send_captcha;//发送验证码
	/**
	 * Seconds left before another code may be requested; 0 means the button may be re-enabled.
	 */
	private int time = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		initView();
		initTitle();
	}

	private void initView() {
		title = (ActionBarView) findViewById(R.id.title);
		retrieve_pass_phone = (TextView) findViewById(R.id.retrieve_pass_phone);
		retrieve_pass_captcha= (TextView) findViewById(R.id.retrieve_pass_captcha);
		retrieve_pass_password = (TextView) findViewById(R.id.retrieve_pass_password);
		retrieve_pass_send_captcha = (Button) findViewById(R.id.retrieve_pass_send_captcha);
		retrieve_pass_send_captcha.setOnClickListener(this);
		
	}


	private void initTitle() {
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		title.setTitle("密码找回");
		title.setRightButton("确认", new ActionBarView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				final String mobileNum = retrieve_pass_phone.getText().toString();
				// Checks run in order: phone format, empty code, then exact length of four; only a
				// passing input reaches the server.
				if(!ToolUtil.isMobile(mobileNum)){
					showToast("手机号码格式不对");
				}else{
					String captcha = retrieve_pass_captcha.getText().toString();
					if(captcha.equals(""))
						showToast("请填写验证码");
					else if(captcha.length()!=4)
						showToast("请填写四位验证码");
					else{
						HttpUtil.upMobileVerfication(mobileNum,captcha, new RequestCallBack<String>() {
							
								// Assigned in onStart, so the null checks cover callbacks that
								// arrive without a dialog.
								LoadingDialog pd;

								@Override
								public void onStart() {
									pd = UIHelper.progressDialog(mContext, "加载中……");
								}
	
								@Override
								public void onSuccess(ResponseInfo<String> response) {
									if (pd != null && pd.isShowing())
										pd.cancel();
									DataResponse dr  = gson.fromJson(response.result, DataResponse.class);
									if(dr.isSuccess()){
										// The data part is turned back into JSON text with
										// toString and parsed again to read the temporary code.
										MobileVerfication veri  = gson.fromJson(dr.getData().toString(), MobileVerfication.class);
										UIHelper.openRetrievePasswordSecond(mContext,mobileNum,veri.getTempCode());
									}else{
										showToast(dr.getMessage());
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									if (pd != null && pd.isShowing())
										pd.cancel();
								}
							});
						}
				}
			}
		});
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retrieve_pass_send_captcha:
            	final String mobileNum = retrieve_pass_phone.getText().toString();
            	if(!ToolUtil.isMobile(mobileNum)){
					showToast("手机号码格式不对");
				}else{
					// Disabled before the request to block repeat sends; re-enabled on server
					// rejection or network failure, but left disabled on success for the
					// countdown.
					retrieve_pass_send_captcha.setClickable(false);
					HttpUtil.resetMobileVerfication(mobileNum, new RequestCallBack<String>() {
							LoadingDialog pd;

							@Override
							public void onStart() {
								pd = UIHelper.progressDialog(mContext, "加载中……");
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (pd != null && pd.isShowing())
									pd.cancel();
								DataResponse dr  = gson.fromJson(response.result, DataResponse.class);
								if(!dr.isSuccess()){
									showToast(dr.getMessage());
									retrieve_pass_send_captcha.setClickable(true);
								}else{
									showToast("获取验证码成功");
									// Starts the countdown: label shows 60, and message 0 is
									// posted one second later.
									time = 60;
									retrieve_pass_send_captcha.setText(time+"秒后获取");
									getHandler().sendEmptyMessageDelayed(0, 1000);
								}
							}
	
							@Override
							public void onFailure(HttpException error,
									String msg) {
								if (pd != null && pd.isShowing())
									pd.cancel();
								retrieve_pass_send_captcha.setClickable(true);
							}
					});
				}
                break;
        }
    }
	
	@Override
	protected void handleActivityMessage(Message msg) {
		super.handleActivityMessage(msg);
		switch (msg.what) {
		case 0:
			// Each tick decrements and reschedules until time reaches 0. From 60, the first tick
			// shows 59, the sixtieth shows 0, and the tick after that, about 61 seconds in,
			// restores the label and the click.
			if(time==0){
				retrieve_pass_send_captcha.setClickable(true);
				retrieve_pass_send_captcha.setText("获取验证码");
			}else{
				time--;
				retrieve_pass_send_captcha.setClickable(false);
				retrieve_pass_send_captcha.setText(time+"秒后获取");
				getHandler().sendEmptyMessageDelayed(0, 1000);
			}
			break;
		}
	}
}
