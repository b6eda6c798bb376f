/*
 * Shows per-user settings for a viewed profile: a switch that blocks or unblocks the user, a
 * report row and a follow button. The fragment arguments supply the profile and a block state.
 * Each control calls the server through HttpUtil. On success it updates the local fields, the
 * blacklist database and the button text. Both back paths put the latest block state and link
 * value into the activity result so the caller can refresh. initView must run before initData,
 * because initData configures the views that initView finds.
 */
package com.sytavo.jiaoji.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.user.UserProfile;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.Blacklist;
import com.sytavo.jiaoji.http.DataResponse;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.ui.setting.BlackListFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.SwitchView;

public class UserSettingFragment extends BaseFragment implements View.OnClickListener{
	private UserProfile userProfile;
	private SwitchView user_setting_pingbi;
	private RelativeLayout user_setting_report;
	private Button user_setting_guanzhu;
	private RelativeLayout user_setting_pingbi_rl;
	/**
	 * Values handled here: 0 is not blocked, 1 is blocked, and 2 hides the whole block row.
	 */
	private int isblack;//是否在黑名单中
	/**
	 * The last switch position the server confirmed; every failure callback snaps the switch back
	 * to this value, so a rejected toggle leaves no false state on screen.
	 */
	private boolean switchStatus = false;//开关的状态
	
	@Override
	protected int setLayoutId() {
		return R.layout.fragment_user_setting;
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
 
    }

	private void initView() {
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				Intent it = new Intent();
				// Same result as onBackPressed, so the profile keeps the block state too.
				it.putExtra("isblack", isblack);
				it.putExtra("linekd", userProfile.getLinked());
				getActivity().setResult(Activity.RESULT_OK,it);
				getActivity().finish();
			}
		});
		mTitle.setTitle("设置");
		
		user_setting_pingbi = (SwitchView) findViewById(R.id.user_setting_pingbi);
		user_setting_report = (RelativeLayout) findViewById(R.id.user_setting_report);
		user_setting_guanzhu = (Button) findViewById(R.id.user_setting_guanzhu);
		user_setting_pingbi_rl = (RelativeLayout) findViewById(R.id.user_setting_pingbi_rl);
		
	}
	private void  initData(){
		// A missing argument defaults to 0, which is treated as not blocked.
		isblack = getArguments().getInt("isblack",0);
		userProfile = getArguments().getParcelable("userProfile");
		// No control can work without a profile, so the screen closes before any listener is
		// attached.
		if(userProfile == null){
			getActivity().finish();
			return;
		}
		// With the row gone, the block switch cannot be used at all for this user.
		if(isblack == 2){
			user_setting_pingbi_rl.setVisibility(View.GONE);
		}
		if(isblack == 1){
			user_setting_pingbi.setSwitchStatus(true);
			switchStatus = true;
		}
		user_setting_pingbi.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(final boolean open) {
				// The open value is not sent with the request; the local state follows only the
				// status field of the reply.
				HttpUtil.ban(userProfile.getUid(),new OnFunctionListener(mContext) {
					
					@Override
					public void onSuccess(Object object) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try{
							JsonParser parser = new JsonParser();
							JsonObject object = (JsonObject) parser.parse(responseInfo.result);
							if(object.get("success").getAsBoolean()){
								// Status 1 means the user is now blocked, and a blacklist row is
								// saved with an empty string and 0L. Any other status deletes that
								// row.
								if(object.get("status").getAsInt() == 1){//屏蔽
									UIHelper.toast(mContext, "屏蔽成功");
									isblack = 1;
									switchStatus = true;
									DBHelper.getInstance().getBlacklistDBheleper().saveBlack(new Blacklist(userProfile.getUid(),"",0L));
								}else{
									UIHelper.toast(mContext, "取消屏蔽成功");
									isblack = 0;
									switchStatus = false;
									DBHelper.getInstance().getBlacklistDBheleper().deleteBlack(userProfile.getUid());
									
								}
								// When the blacklist screen's static instance exists, message 0 is
								// posted to its handler so it can react to the change.
								if(BlackListFragment.instance != null){
									BlackListFragment.instance.getHandler().sendEmptyMessage(0);
								}
							}else{
								// A reply with success false goes to onFail with the server's code
								// and message, and that also restores the switch.
								onFail(object.get("code").getAsInt(), object.get("message").getAsString());
							}
							onFinishWork();
						}catch (Exception e) {
							// Any parse error, missing key or failed cast lands here, and
							// onJsonError restores the switch.
							onJsonError();
							onFinishWork();
						}
					}
					@Override
					public void onFail(int code, String msg) {
						super.onFail(code, msg);
						// Puts the switch back to its last confirmed position after a rejected
						// request.
						user_setting_pingbi.setSwitchStatus(switchStatus);
					}
					@Override
					public void onJsonError() {
						super.onJsonError();
						user_setting_pingbi.setSwitchStatus(switchStatus);
					}
					@Override
					public void onConnectError() {
						super.onConnectError();
						user_setting_pingbi.setSwitchStatus(switchStatus);
					}
				});
			}
		});
		
		user_setting_report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIHelper.openReportActivity(mContext, userProfile.getUid(), userProfile.getUid(), 3);
			}
		});
		
		user_setting_guanzhu.setOnClickListener(this);
		// Linked 1 shows mutual follow and 2 shows followed. Every other value, including the 3
		// and 4 set after unfollowing, shows the plain follow label.
		if(userProfile.getLinked() == 1){//互相关注
			user_setting_guanzhu.setText("互相关注");
		}else if(userProfile.getLinked() == 2){//已关注
			user_setting_guanzhu.setText("已关注");
		}else{//关注
			user_setting_guanzhu.setText("关注");
		}
		
	}
	
	@Override
	public boolean onBackPressed() {
		Intent it = new Intent();
		it.putExtra("isblack", isblack);
		// The caller reads the link value under the key linekd, the same key that the title-bar
		// path writes.
		it.putExtra("linekd", userProfile.getLinked());
		getActivity().setResult(Activity.RESULT_OK,it);
	    return super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_setting_guanzhu:
			HttpUtil.followBuddy(userProfile.getUid(),new OnFunctionListener(mContext) {
				
				@Override
				public void onSuccess(Object object) {
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try{
						JsonParser parser = new JsonParser();
						JsonObject object = (JsonObject) parser.parse(responseInfo.result);
						// Success is read through DataResponse while status comes from the raw
						// JSON tree, so the same body is parsed twice.
						DataResponse dr = gson.fromJson(responseInfo.result, DataResponse.class);
						if(dr.isSuccess()){
							int status = object.get("status").getAsInt();
							// Status 1 means the user is now followed. From linked 1 or 4 the
							// result is mutual (1), otherwise 2. For example, with linked 4 a
							// successful follow shows the mutual label and sets linked to 1.
							if(status == 1){//关注
								UIHelper.toast(mContext, "关注成功");
								if(userProfile.getLinked() == 1 || userProfile.getLinked() == 4){
									user_setting_guanzhu.setText("互相关注");
									userProfile.setLinked(1);
								}else{
									user_setting_guanzhu.setText("已关注");
									userProfile.setLinked(2);
								}
							}else{//取消关注
								// On unfollow, mutual (1) becomes 4 and anything else becomes 3,
								// so a later follow from 4 can restore the mutual state.
								user_setting_guanzhu.setText("关注");
								if(userProfile.getLinked() == 1){
									userProfile.setLinked(4);
								}else{
									userProfile.setLinked(3);
								}
							}
							// Both flags are raised after a follow and after an unfollow, marking
							// fan and follow data as stale for whatever reads them.
							AppApplication.isRefreshFans = true;
							AppApplication.isRefreshFollow = true;
						}
					}catch (Exception e) {
						onFinishWork();
					}
					onFinishWork();
				}
			});
			break;

		default:
			break;
		}
	}

}
