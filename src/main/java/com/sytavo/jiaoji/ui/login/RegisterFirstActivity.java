/*
 * Runs the first registration step: the user enters a phone number and password, requests an SMS
 * code, then submits the code with the title bar's "完成" button. The send-code button starts a
 * countdown driven by handler message 0 once per second, with time as the shared counter.
 * Submission sends the phone number, the lower-case MD5 of the password and the code. On success
 * it stores the returned user and writes platform 0, the phone number and the hashed password to
 * "main_setting", then opens the second registration step.
 */
package com.sytavo.jiaoji.ui.login;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.entity.UserInfo;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.utils.MD5Util;
import com.sytavo.jiaoji.utils.SharedUtil;
import com.sytavo.jiaoji.utils.ToolUtil;
import com.sytavo.jiaoji.widget.ActionBarView;

public class RegisterFirstActivity extends BaseActivity implements View.OnClickListener {
    private ActionBarView title;
    private EditText register_phone, register_password, register_verification_code;
    /**
     * Set by verifyInfo and upMobileVerfication and read later inside the request callbacks, so
     * they hold the values from the most recent check.
     */
    private String phone, password, code;
    private Button retrieve_pass_send_identify, bt_agreement;
    /**
     * Seconds left before a code can be requested again. It is reset to 60 after each successful
     * send and counted down by message 0.
     */
    private int time = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);

        title = (ActionBarView) findViewById(R.id.title);
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_password = (EditText) findViewById(R.id.register_password);
        retrieve_pass_send_identify = (Button) findViewById(R.id.retrieve_pass_send_identify);
        register_verification_code = (EditText) findViewById(R.id.register_verification_code);
        retrieve_pass_send_identify.setOnClickListener(this);
        bt_agreement= (Button) findViewById(R.id.bt_agreement);
        bt_agreement.setOnClickListener(this);
        initTitle();

    }

    private void initTitle() {
        title.setTitle("注册");
        title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }
        });
        title.setRightButton("完成", new ActionBarView.OnRightButtonClickListener() {

            @Override
            public void onClick(View button) {
                upMobileVerfication();
            }
        });
    }

    /**
     * Reads the phone number and password into their fields and checks them in order, stopping at
     * the first failure with its toast. The phone number must pass ToolUtil.isMobile, and the
     * password must be 6 to 20 characters long; only the password's length is checked. Returns
     * true only when both checks pass.
     */
    private boolean verifyInfo() {
        boolean result = false;
        phone = register_phone.getText().toString();
        password = register_password.getText().toString();

        if (phone == null || !ToolUtil.isMobile(phone)) {
            showToast("请填写手机号");
        } else if (password == null || password.length() < 6 || password.length() > 20) {
            showToast("请输入6-20位字母和数字密码");
        } else {
            result = true;
        }
        return result;
    }

    public void upMobileVerfication() {
        if (verifyInfo()) {
            code = register_verification_code.getText().toString();
            // The code must be exactly four characters, so an input such as "12345" or an empty
            // field is rejected before any request is sent.
            if (code == null || code.equals("") || code.length() != 4) {
                showToast("请输入正确的验证码");
            } else {
                // The password is hashed the same way here and in the preferences write, so the
                // stored "pass" matches what the server received.
                HttpUtil.upMobileVerfication(phone, new MD5Util().getMD5ofStr(password).toLowerCase(), code, new OnFunctionListener(mContext) {
                    @Override
                    public void onSuccess(Object object) {
                        AppApplication.user = gson.fromJson(object.toString(), UserInfo.class);
                        SharedUtil.setPreferInt(mContext, "main_setting", "platform", 0);
                        SharedUtil.setPreferStr(mContext, "main_setting", "mobile", phone);
                        SharedUtil.setPreferStr(mContext, "main_setting", "pass", new MD5Util().getMD5ofStr(password).toLowerCase());
                        UIHelper.OpenRegisterSecond(mContext);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retrieve_pass_send_identify:

                if (verifyInfo()) {
                    //向服务器发起请求,发够之后重新计时
                    retrieve_pass_send_identify.setClickable(false);
                    HttpUtil.getMobileVerfication(phone, new OnFunctionListener() {
                        @Override
                        public void onSuccess(Object object) {
                            //发送验证码
                            retrieve_pass_send_identify.setBackgroundResource(R.drawable.boder_veri_code_2);
                            time = 60;
                            retrieve_pass_send_identify.setText(time + "秒");
                            //开始计时,监听计时
                            getHandler().sendEmptyMessageDelayed(0, 1000);

                        }

                        @Override
                        public void onError() {
                            super.onError();
                            retrieve_pass_send_identify.setClickable(true);
                            retrieve_pass_send_identify.setBackgroundResource(R.drawable.boder_veri_code_1);
                        }
                    });

                }
                break;
            case R.id.bt_agreement:
                UIHelper.openAgreement(mContext,"http://n1.app.example/Statement.html");
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleActivityMessage(Message msg) {
        super.handleActivityMessage(msg);
        switch (msg.what) {
            case 0:
                // Countdown trace: a successful send sets time to 60 and shows "60秒", and each
                // message decrements the counter and reschedules itself. After 60 messages the
                // text reads "0秒", and the 61st message re-enables the button with "重发", about 61
                // seconds after the send.
                if (time == 0) {
                    retrieve_pass_send_identify.setBackgroundResource(R.drawable.boder_veri_code_1);
                    retrieve_pass_send_identify.setClickable(true);
                    retrieve_pass_send_identify.setText("重发");
                } else {
                    time--;
                    retrieve_pass_send_identify.setClickable(false);
                    retrieve_pass_send_identify.setText(time + "秒");
                    getHandler().sendEmptyMessageDelayed(0, 1000);
                }

                break;

            default:
                break;
        }
    }
}
