/*
 * Second step of unbinding a phone number: it shows where the SMS code went, runs a 60-second
 * resend countdown and submits the typed code. initData reads phoneNumber from the arguments,
 * highlights it and starts the countdown with message 1. Each message 1 lowers time and posts
 * itself again one second later until time hits 0, and then the resend button comes back. Pressing
 * resend requests a new code and restarts the countdown only if the server reports success. Submit
 * sends the code and opens the change-phone screen once it is accepted.
 */
package com.sytavo.jiaoji.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.http.DataResponse;
import com.sytavo.jiaoji.common.HttpUtil;
import com.sytavo.jiaoji.common.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;

public class AccountUnbindActivity extends BaseFragment implements View.OnClickListener {
	private Button retrieve_pass_send_identify;
	private EditText register_verification_code;
	private TextView register_send_phone;
	private String phoneNumber;
	/**
	 * Seconds left before resend is allowed; 0 means the button is usable.
	 */
	private int time = 0;

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
			case 1:
				// Delayed messages can still arrive after the view is destroyed; this check ends
				// the countdown chain instead of touching dead widgets.
				if (getView() != null) {
					if (time == 0) {
						retrieve_pass_send_identify.setBackground(getResources().getDrawable(R.drawable.boder_veri_code_1));
						retrieve_pass_send_identify.setClickable(true);
						retrieve_pass_send_identify.setText("重发");
						return;
					}
					// Trace: entering at 60 shows "59秒", and each tick lowers it down to "0秒". The
					// next tick then sees 0 and restores the resend button without reposting.
					time--;
					retrieve_pass_send_identify.setClickable(false);
					retrieve_pass_send_identify.setText(time + "秒");
					getHandler().sendEmptyMessageDelayed(1, 1000);
				}
				break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_account_unbind;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		mTitle.setTitle("解绑手机");
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		mTitle.setRightButton("提交", new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				HttpUtil.upMobileVerfication(phoneNumber, register_verification_code.getText().toString(), new OnFunctionListener(mContext) {
					@Override
					public void onSuccess(Object object) {
						UIHelper.openChangePhoneActivity(AccountUnbindActivity.this.mContext);
					}
				});
			}
		});
		retrieve_pass_send_identify = (Button) findViewById(R.id.retrieve_pass_send_identify);
		retrieve_pass_send_identify.setOnClickListener(this);
		register_verification_code = (EditText) findViewById(R.id.register_verification_code);
		register_send_phone = (TextView) findViewById(R.id.register_send_phone);
	}

	private void initData() {
		phoneNumber = getArguments().getString("phoneNumber");
		time = 60;
		String text = "验证码短信已发送到：" + phoneNumber;
		// The orange span runs from the first '1' in the text to its end, which covers the phone
		// number when it starts with 1, since the prefix has no '1'.
		int[] index = new int[]{text.indexOf("1"), text.length()};
		SpannableStringBuilder styleLastCharpterDesc = new SpannableStringBuilder(text);
		styleLastCharpterDesc.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)), index[0],
				index[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		register_send_phone.setText(styleLastCharpterDesc);
		// Sent without delay, so the countdown starts on entry and resend stays locked for the
		// first 60 seconds.
		getHandler().sendEmptyMessage(1);
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.retrieve_pass_send_identify:
				// Disabled before the request so repeated taps can't send several SMS requests
				// while one is pending.
				retrieve_pass_send_identify.setClickable(false);
				HttpUtil.getMobileVerfication(phoneNumber, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DataResponse dr = gson.fromJson(responseInfo.result, DataResponse.class);
						if (dr.isSuccess()) {
							retrieve_pass_send_identify.setBackground(getResources().getDrawable(R.drawable.boder_veri_code_2));
							showToast("获取验证码成功");
							// The first tick is delayed one second, so "60秒" stays visible for a
							// full second before counting down.
							time = 60;
							retrieve_pass_send_identify.setText(time + "秒");
							getHandler().sendEmptyMessageDelayed(1, 1000);
						} else {
							// After a rejection the button is re-enabled with its active
							// background. The network-failure path below only re-enables it and
							// keeps the current background.
							retrieve_pass_send_identify.setClickable(true);
							retrieve_pass_send_identify.setBackground(getResources().getDrawable(R.drawable.boder_veri_code_1));
							showToast(dr.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						retrieve_pass_send_identify.setClickable(true);
						showToast(s);
					}
				});
				break;
		}
	}
}
