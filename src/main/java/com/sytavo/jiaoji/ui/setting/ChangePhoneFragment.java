/*
 * Rebinds the account to a new mobile number in two stages. Tapping the send-code button validates
 * the number with ToolUtil.isMobile, requests an SMS code, and starts a countdown driven by
 * handler message 1 that keeps the button disabled until it reaches zero. Tapping the action-bar
 * finish button checks the number and a four-character code, then shows a progress dialog and
 * verifies the code with HttpUtil.upMobileVerfication. It passes the returned temp code with the
 * number to UserManager.newMobileBand, and on success returns the new number to the host with
 * result code 100.
 */
package com.sytavo.jiaoji.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.login.MobileVerfication;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.ToolUtil;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.LoadingDialog;

public class ChangePhoneFragment extends BaseFragment implements View.OnClickListener{
	private EditText register_verification_code;
	private EditText change_bind_phone;
	private String phone;
	private LoadingDialog pd;
	private Button retrieve_pass_send_identify;
	/**
	 * Seconds left on the resend countdown; zero means the button is idle.
	 */
	private int time=0;

	@Override
	protected void handleFragmentMessage(Message msg) {
		super. handleFragmentMessage(msg);
		switch (msg. what) {
			case 1:
				// A delayed tick can arrive after the view is gone; skipping it then also ends the
				// chain, since no new message is posted.
				if(getView()!= null) {
					// Trace: after a send, time is 60 and the button reads "60秒". Each tick drops
					// it by one and reposts, showing 59 down to 0. The tick that finds 0 restores
					// the border, clickability and resend label, about 61 seconds after the send.
					if (time == 0) {
						retrieve_pass_send_identify.setBackgroundResource(R.drawable.boder_veri_code_1);
						retrieve_pass_send_identify.setClickable(true);
						retrieve_pass_send_identify.setText("重发");
					} else {
						time--;
						retrieve_pass_send_identify.setClickable(false);
						retrieve_pass_send_identify.setText(time + "秒");
						getHandler().sendEmptyMessageDelayed(1, 1000);
					}
				}
				break;
		}
	}



	@Override
	protected int setLayoutId() {
		return R.layout. activity_change_phone;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

	private void initView() {
		register_verification_code = (EditText) findViewById(R.id.register_verification_code);
		change_bind_phone = (EditText) findViewById(R.id.change_bind_phone);
		retrieve_pass_send_identify = (Button) findViewById(R.id.retrieve_pass_send_identify);
		retrieve_pass_send_identify.setOnClickListener(this);
		mTitle.setTitle("更换绑定");
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		mTitle.setRightButton("完成", new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				phone = change_bind_phone.getText().toString();
				// Accepts any 1 to 11 characters, looser than the isMobile check used before
				// sending the code; the code field must be exactly four characters.
				if (phone == null || phone.length()>11 || phone.length()<=0) {
					showToast("请填写正确的手机号");
				}else if (register_verification_code.getText().toString() == null || register_verification_code.getText().toString().length()!=4) {
					showToast("请填写正确的验证码");
				}else {
					// 此处为更换手机号的接口调用
					if (pd==null) {
						// Built on the first submit and reused; each success and error callback
						// below dismisses it.
						pd= UIHelper.progressDialog(mContext);
					}
					pd.show();
					HttpUtil.upMobileVerfication(phone, register_verification_code.getText().toString(), new OnFunctionListener() {
						@Override
						public void onSuccess(Object object) {
							MobileVerfication ver= gson.fromJson((JsonElement) object, MobileVerfication.class);
							// newMobileBand receives the temp code from the verification reply,
							// not the typed code.
							UserManager.getInstance().newMobileBand(phone, ver.getTempCode(), new OnFunctionListener() {
								@Override
								public void onSuccess(Object object) {
									if (pd!=null) {
										pd.dismiss();
									}
									showToast("换绑手机号成功");
									Intent intent = new Intent();
									intent.putExtra("phone", phone);
									// The "phone" extra carries the new number back to whichever
									// activity started the host.
									getActivity().setResult(100, intent);
									getActivity().finish();
								}
								@Override
								public void onError() {
									super.onError();
									if (pd!=null) {
										pd.dismiss();
									}
								}
							});
						}
						@Override
						public void onError() {
							super.onError();
							if (pd!=null) {
								pd.dismiss();
							}
						}
					});

				}
			}
		});
	}

	private void initData() {

	}
    /**
     * Number read by verifyInfo for the send-code request, kept apart from phone, which the finish
     * button reads.
     */
    private String phoneNumber;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.retrieve_pass_send_identify:
				// Disabled before validation so repeated taps send no duplicate requests; invalid
				// input or onError re-enables it, and a successful send hands it to the countdown.
				retrieve_pass_send_identify.setClickable(false);
				if (verifyInfo()) {
					HttpUtil.getMobileVerfication(phoneNumber, new OnFunctionListener(mContext) {
						@Override
						public void onSuccess(Object object) {
							UIHelper.toast(mContext,"验证码已发送");
							time = 60;
							retrieve_pass_send_identify.setText(time + "秒");
							getHandler().sendEmptyMessageDelayed(1, 1000);
						}
						@Override
						public void onFail(int code, String msg) {
							super.onFail(code, msg);
							UIHelper.toast(mContext, "该手机号已注册");
						}
						@Override
						public void onError() {
							super.onError();
							retrieve_pass_send_identify.setClickable(true);
						}
					});
				} else {
					retrieve_pass_send_identify.setClickable(true);
				}
				break;
		}
	}

	private boolean verifyInfo() {
		boolean flag;
		phoneNumber = change_bind_phone.getText().toString();

		if (phoneNumber == null || !ToolUtil.isMobile(phoneNumber)) {
			showToast("请填写手机号");
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}
}
