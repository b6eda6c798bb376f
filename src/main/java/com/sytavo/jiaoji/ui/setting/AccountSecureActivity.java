/*
 * Displays the account-security screen with three rows that all send their clicks to this
 * activity; the action-bar back button finishes it.
 */
package com.sytavo.jiaoji.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;

public class AccountSecureActivity extends BaseActivity implements
		View.OnClickListener {
	private ActionBarView title;
	private View account_change_password;
	private View account_gesture_password;
	private View account_change_gesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_secure);
		initView();
	}

	private void initView() {
		title = (ActionBarView) findViewById(R.id.title);
		title.setTitle("账户安全");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		account_change_password = findViewById(R.id.account_change_password);
		account_change_password.setOnClickListener(this);
		account_gesture_password = findViewById(R.id.account_gesture_password);
		account_gesture_password.setOnClickListener(this);
		account_change_gesture = findViewById(R.id.account_change_gesture);
		account_change_gesture.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_change_password:
			UIHelper.openChangePasswordActivity(mContext);
			break;

		default:
			break;
		}
	}
}
