/*
 * Shows the message-notification settings screen and keeps each switch in sync with the private
 * "notice" SharedPreferences file. onCreate first runs initView, which finds the views and
 * registers listeners that write each toggle back with commit. It then runs initData, which
 * creates the shared editor and sets every switch from stored values, defaulting to true when a
 * key is absent. The master notice switch also shows or hides the detail block. The voice and
 * vibration rows are hidden while a stored disturb value is nonzero, or after onActivityResult
 * receives a nonzero choice.
 */
package com.sytavo.jiaoji.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.SwitchView;

public class AccountNoticeActivity extends BaseActivity {

	private ActionBarView title;
	/**
	 * Both this and mEdit point at the same prefs file; mEdit is derived from it in initData and
	 * shared by every switch listener.
	 */
	private SharedPreferences mShared;
	private SwitchView receive_message_notice;
	private SwitchView notice_message_detaile;
	private SwitchView phone_voice;
	private SwitchView	phone_vibration;
	private RelativeLayout phone_vibration_rl;
	private RelativeLayout phone_voice_rl;
	private View phone_vibration_line;
	private View phone_voice_line;
	/**
	 * Assigned only in initData, which onCreate calls after initView; the listeners registered in
	 * initView read it when they fire, not when they are registered.
	 */
	private SharedPreferences.Editor mEdit;
	private RelativeLayout distraction_free_zone;
	private View layout_notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_notice);
		initView();
		initData();
	}

	private void initView() {
		mShared = getSharedPreferences("notice", MODE_PRIVATE);
		title = (ActionBarView) findViewById(R.id.title);
		title.setTitle("消息通知");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		layout_notice = findViewById(R.id.layout_notice);
		receive_message_notice = (SwitchView) findViewById(R.id.receive_message_notice);
		receive_message_notice.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isOpen) {
				// Each toggle commits at once, so the stored value matches the switch before the
				// screen can close; initData reads the same key back on the next launch.
				mEdit.putBoolean("receive_message_notice", isOpen);
				mEdit.commit();
				// Turning the master switch off hides the whole layout_notice block, the same
				// visibility initData derives from this key at start.
				if (isOpen) {
					layout_notice.setVisibility(View.VISIBLE);
				} else {
					layout_notice.setVisibility(View.GONE);
				}
			}
		});
		notice_message_detaile = (SwitchView) findViewById(R.id.notice_message_detaile);
		notice_message_detaile.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isOpen) {
				mEdit.putBoolean("notice_message_detaile", isOpen);
				mEdit.commit();
			}
		});
		
		distraction_free_zone = (RelativeLayout) findViewById(R.id.distraction_free_zone);
		distraction_free_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.openDisturbActivity(mContext);
			}
		});
		
		phone_voice = (SwitchView) findViewById(R.id.phone_voice);
		phone_vibration = (SwitchView) findViewById(R.id.phone_vibration);
		phone_voice_rl = (RelativeLayout) findViewById(R.id.phone_voice_rl);
		phone_vibration_rl = (RelativeLayout) findViewById(R.id.phone_vibration_rl);
		phone_voice_line = findViewById(R.id.phone_voice_line);
		phone_vibration_line = findViewById(R.id.phone_vibration_line);
		mShared = getSharedPreferences("notice", MODE_PRIVATE);
		phone_voice.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(boolean isOpen) {
				mEdit.putBoolean("phone_voice", isOpen);
				mEdit.commit();
			}
		});
		phone_vibration.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(boolean isOpen) {
				mEdit.putBoolean("phone_vibration", isOpen);
				mEdit.commit();
			}
		});
		// 免打扰开启时隐藏声音和振动设置
		if (mShared.getInt("receive_message_disturb", 0)!=0) {
			phone_voice_rl.setVisibility(View.GONE);
			phone_vibration_rl.setVisibility(View.GONE);
			phone_voice_line.setVisibility(View.GONE);
			phone_vibration_line.setVisibility(View.GONE);
		}

	}

	private void initData() {
		// Creates the editor shared by all listeners; a missing key reads as true, so on first
		// launch every switch starts on and the detail block is visible.
		mEdit = mShared.edit();
		receive_message_notice.setSwitchStatus(mShared.getBoolean("receive_message_notice",
				true));
		if ( mShared.getBoolean("receive_message_notice",true)) {
			layout_notice.setVisibility(View.VISIBLE);
		}else {
			layout_notice.setVisibility(View.GONE);
		}
		notice_message_detaile.setSwitchStatus(mShared.getBoolean("notice_message_detaile",
				true));
		phone_voice.setSwitchStatus( mShared.getBoolean("phone_voice",true));
		phone_vibration.setSwitchStatus(mShared.getBoolean("phone_vibration",
						true));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK with request code 12348; a "choose" of 0, which is also what a
		// missing extra yields, shows the voice and vibration rows and their divider lines, and
		// any other value hides all four.
		if (RESULT_OK==resultCode && 12348==requestCode) {
			 int choose = data.getIntExtra("choose", 0);
			 if (choose==0) {
				 phone_voice_rl.setVisibility(View.VISIBLE);
				 phone_vibration_rl.setVisibility(View.VISIBLE);
				 phone_voice_line.setVisibility(View.VISIBLE);
				 phone_vibration_line.setVisibility(View.VISIBLE);
			} else {
				 phone_voice_rl.setVisibility(View.GONE);
				 phone_vibration_rl.setVisibility(View.GONE);
				 phone_voice_line.setVisibility(View.GONE);
				 phone_vibration_line.setVisibility(View.GONE);

			}
			 
		}
	}

}
