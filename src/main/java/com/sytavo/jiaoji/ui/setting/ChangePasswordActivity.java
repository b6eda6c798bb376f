/*
 * Lets the user change the password. The action-bar confirm button reads the old, new and confirm
 * fields and rejects a mismatch between new and confirm with a toast. Otherwise it sends lowercase
 * MD5 digests of the old and new passwords to UserManager.changePassword. On success it toasts and
 * opens the account-security screen, while the find-password row opens the retrieve-password
 * screen.
 */
package com.sytavo.jiaoji.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.utils.MD5Util;
import com.sytavo.jiaoji.widget.ActionBarView;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText login_new_password;
    private EditText login_confirm_password;
    private EditText login_old_password;

    private ActionBarView title;
    private View account_find_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ViewUtils.inject(this);
        initView();
    }

    /**
     * The confirm listener reads the EditText fields at click time, so it can be registered before
     * they are looked up at the end of this method.
     */
    private void initView() {
        title = (ActionBarView) findViewById(R.id.title);
        title.setTitle("账户安全");
        title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        title.setRightButton("确认", new ActionBarView.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {

                String oldPassword = login_old_password.getText().toString();
                String newPassword = login_new_password.getText().toString();
                String confirmPassword = login_confirm_password.getText().toString();
                // Only equality is checked; matching empty inputs pass and are hashed like any
                // other value.
                if (!newPassword.equals(confirmPassword)) {
                    showToast("两次输入密码不一致，请确认");
                } else {
                    // Both values go out as MD5 digests, never as typed text; toLowerCase keeps
                    // the hex case fixed whatever case MD5Util returns.
                    UserManager.getInstance().changePassword(new MD5Util().getMD5ofStr(oldPassword).toLowerCase(), new MD5Util().getMD5ofStr(newPassword).toLowerCase(),
                            new OnFunctionListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    showToast("重置密码成功");
                                    // Opens the security screen as a new launch; this activity is
                                    // not finished here.
                                    UIHelper.openAccountSecureActivity(mContext);
                                }
                            });
                }
            }
        });
        account_find_password = findViewById(R.id.account_find_password);
        account_find_password.setOnClickListener(this);
        login_old_password = (EditText) findViewById(R.id.login_old_password);
        login_new_password = (EditText) findViewById(R.id.login_new_password);
        login_confirm_password = (EditText) findViewById(R.id.login_confirm_password);
    }


    @Override
    public void onClick(View v) {
        UIHelper.openRetrievePassword(mContext);
    }
}
