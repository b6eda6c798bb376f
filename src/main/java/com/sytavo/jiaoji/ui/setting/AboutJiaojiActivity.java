/*
 * Settings "about" screen with four rows: a guide, an update check, feedback and a store rating,
 * all dispatched in onClick by view id. The update row turns off the Umeng automatic popup, shows
 * a loading dialog, registers a listener and then forces a check. The listener shows the update
 * dialog or a toast according to the status and then cancels the loading dialog. Feedback opens
 * the Umeng feedback screen, and rating opens this app's store page through a market URI.
 */
package com.sytavo.jiaoji.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.LoadingDialog;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutJiaojiActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created on the first update tap and reused on later taps.
	 */
	private LoadingDialog loadDialog;
	private View about_update, about_feedback, about_grade,account_guide;
	private ActionBarView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_jiaoji);
		initView();
	}

	private void initView() {
		title = (ActionBarView) findViewById(R.id.title);
		title.setTitle("关于交集");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
		account_guide = findViewById(R.id.account_guide);
		account_guide.setOnClickListener(this);
		about_update = findViewById(R.id.about_update);
		about_update.setOnClickListener(this);
		about_feedback = findViewById(R.id.about_feedback);
		about_feedback.setOnClickListener(this);
		about_grade = findViewById(R.id.about_grade);
		about_grade.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.account_guide:
			UIHelper.OpenGuidePageActivity(mContext, false);
			break;
		case R.id.about_update:
			// Turned off so the result goes to the listener below instead of a built-in popup.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			if (loadDialog == null) {
				loadDialog = new LoadingDialog(mContext);
			}
			loadDialog.show();
			// Registered before forceUpdate so the result of this check reaches it.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent
								.showUpdateDialog(mContext, updateInfo);
						break;
					case 1: // has no update
						showToast("暂时没有更新");
						break;
					case 3: // time out
						showToast("请检查网络连接");
						break;
					}
					// Runs after every status, including ones no case matches, so any reply closes
					// the loading dialog.
					loadDialog.cancel();
				}
			});
			UmengUpdateAgent.forceUpdate(mContext);
			break;
		case R.id.about_feedback:
			FeedbackAgent fb = new FeedbackAgent(this);
			fb.startFeedbackActivity();
			break;
		case R.id.about_grade:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
