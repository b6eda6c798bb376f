/*
 * Displays the privacy-management screen; the action-bar back button finishes the activity and the
 * blacklist row opens the blacklist screen through UIHelper.
 */
package com.sytavo.jiaoji.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;

public class AccountSecretActivity extends BaseActivity implements View.OnClickListener {
	
	
	private ActionBarView title;
	private RelativeLayout black_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_secret);
		initView();
	}

	private void initView() {
		title = (ActionBarView) findViewById(R.id.title);
		black_list = (RelativeLayout) findViewById(R.id.black_list);
		black_list.setOnClickListener(this);
		title.setTitle("隐私管理");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		UIHelper.openBlackListActivity(mContext);
	}

}
