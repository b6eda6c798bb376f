/*
 * Lets the user pick one of three message disturb modes and stores the pick. The pick lives in the
 * int field choose. It is loaded from the "notice" preferences under receive_message_disturb,
 * changed by taps on the three rows and drawn by chose(). Only the right title button writes
 * choose back to the preferences and returns it to the caller as the extra "choose" with
 * RESULT_OK.
 */
package com.sytavo.jiaoji.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;

/**
 * 功能消息免打扰
 * 
 */
public class DisturbActivity extends BaseActivity {

	private ActionBarView title;
	private RelativeLayout disturb_open;
	private RelativeLayout disturb_open_in_night;
	private RelativeLayout disturb_close;
	private TextView disturb_open_text;
	private TextView disturb_open_in_night_text;
	private TextView disturb_close_text;
	private ImageView disturb_open_checked;
	private ImageView disturb_open_in_night_checked;
	private ImageView disturb_close_checked;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEdit;
	/**
	 * The current pick: 0 for the disturb_close row, 1 for disturb_open_in_night and 2 for
	 * disturb_open. The same number is both stored in the preferences and returned to the caller.
	 */
	private int choose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_disturb);
		ViewUtils.inject(this);
		initView();
		// initView must run first, because initData ends in chose(), which writes to the text and
		// image views that initView looks up.
		initData();
	}
	private void initView() {
		title = (ActionBarView) findViewById(R.id.title);
		title.setTitle("功能消息免打扰");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				// Leaving here keeps the stored value unchanged and sets no result, so the caller
				// gets Android's default RESULT_CANCELED.
				DisturbActivity.this.finish();
			}
		});
		title.setRightButton("保存", new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				// mEdit is created in initData, which onCreate runs right after initView, so it
				// exists before this button can be tapped.
				mEdit.putInt("receive_message_disturb",choose);
				// commit writes synchronously, so the stored value is in place before the result
				// is handed back.
				mEdit.commit();
				Intent it = new Intent();
				// The caller receives the same integer that was stored; for example, it gets 1
				// after the disturb_open_in_night row was tapped and saved.
				it.putExtra("choose", choose);
				setResult(RESULT_OK, it);
				finish();
			}
		});
		disturb_open = (RelativeLayout) findViewById(R.id.disturb_open);
		disturb_open_in_night = (RelativeLayout) findViewById(R.id.disturb_open_in_night);
		disturb_close = (RelativeLayout) findViewById(R.id.disturb_close);
		disturb_open_text = (TextView) findViewById(R.id.disturb_open_text);
		disturb_open_in_night_text = (TextView) findViewById(R.id.disturb_open_in_night_text);
		disturb_close_text = (TextView) findViewById(R.id.disturb_close_text);
		disturb_open_checked = (ImageView) findViewById(R.id.disturb_open_checked);
		disturb_open_in_night_checked = (ImageView) findViewById(R.id.disturb_open_in_night_checked);
		disturb_close_checked = (ImageView) findViewById(R.id.disturb_close_checked);
		disturb_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap only changes choose and the highlight. Nothing is stored until the right
				// title button is pressed.
				choose = 2;
				chose();
			}
		});
		disturb_open_in_night.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose = 1;
				chose();
			}
		});
		disturb_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose = 0;
				chose();
			}
		});
	}
	
	private void initData() {
		mShared = getSharedPreferences("notice", MODE_PRIVATE);
		mEdit = mShared.edit();
		// The value defaults to 0 when nothing has been saved yet, so the disturb_close row starts
		// highlighted.
		choose = mShared.getInt("receive_message_disturb", 0);
		chose();
	}
	
	/**
	 * Highlights exactly one row. Its label turns R.color.orange and its check image shows, while
	 * the other two labels get R.color.title_first and their checks are hidden. A value other than
	 * 0, 1 or 2 matches no case and leaves every view as it was.
	 */
	private void chose(){
		switch (choose) {
		case 0:
			disturb_open_text.setTextColor(getResources().getColor(R.color.title_first));
			disturb_open_in_night_text.setTextColor(getResources().getColor(R.color.title_first));
			disturb_close_text.setTextColor(getResources().getColor(R.color.orange));
			disturb_open_checked.setVisibility(View.GONE);
			disturb_open_in_night_checked.setVisibility(View.GONE);
			disturb_close_checked.setVisibility(View.VISIBLE);
			break;
		case 1:
			disturb_open_text.setTextColor(getResources().getColor(R.color.title_first));
			disturb_open_in_night_text.setTextColor(getResources().getColor(R.color.orange));
			disturb_close_text.setTextColor(getResources().getColor(R.color.title_first));
			disturb_open_checked.setVisibility(View.GONE);
			disturb_open_in_night_checked.setVisibility(View.VISIBLE);
			disturb_close_checked.setVisibility(View.GONE);
			break;
		case 2:
			disturb_open_text.setTextColor(getResources().getColor(R.color.orange));
			disturb_open_in_night_text.setTextColor(getResources().getColor(R.color.title_first));
			disturb_close_text.setTextColor(getResources().getColor(R.color.title_first));
			disturb_open_checked.setVisibility(View.VISIBLE);
			disturb_open_in_night_checked.setVisibility(View.GONE);
			disturb_close_checked.setVisibility(View.GONE);
			break;
		}
	}

}
