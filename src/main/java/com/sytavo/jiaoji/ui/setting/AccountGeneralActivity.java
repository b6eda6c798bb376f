/*
 * Holds two general-settings actions, each behind a confirm dialog: clearing chat history and
 * clearing the image cache. Clearing chats calls RYController.clearConversations and then, if
 * ConversationFragment.instance is set, sends message 0 to its handler. Clearing the cache empties
 * ImageLoader's disk and memory caches. The cancel buttons run no code, and each confirm ends with
 * the same "删除成功" toast.
 */
package com.sytavo.jiaoji.ui.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.ui.main.ConversationFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.HPDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用 
 */
public class AccountGeneralActivity extends BaseActivity implements View.OnClickListener{

	private ActionBarView title;
	
	private RelativeLayout account_general_empty_message;
	private RelativeLayout account_general_empty_cache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_general);
		initView();
	}
	
	private void initView(){
		title=(ActionBarView) findViewById(R.id.title);
		account_general_empty_message=(RelativeLayout) findViewById(R.id.account_general_empty_message);
		account_general_empty_message.setOnClickListener(this);
		account_general_empty_cache=(RelativeLayout) findViewById(R.id.account_general_empty_cache);
		account_general_empty_cache.setOnClickListener(this);
		title.setTitle("通用");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.account_general_empty_message:
			//清空
			new HPDialog.Builder(mContext).setTitle("删除聊天记录？")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialogInterface, int i) {
					// The conversations are cleared whether or not the fragment exists; only the
					// refresh message is skipped when ConversationFragment.instance is null.
					RYController.getInstance().clearConversations();
					if(ConversationFragment.instance!=null){
						ConversationFragment.instance.getHandler().sendEmptyMessage(0);
					}
					showToast("删除成功");
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialogInterface, int i) {
					
				}
			}).show();
			break;
			
		case R.id.account_general_empty_cache:
			//清缓存
			new HPDialog.Builder(mContext).setTitle("删除缓存？")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialogInterface, int i) {
					// ImageLoader keeps its disk and memory caches separately, so both must be
					// cleared. The toast is shown without checking either result.
					ImageLoader.getInstance().clearDiskCache();
					ImageLoader.getInstance().clearMemoryCache();
					showToast("删除成功");
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialogInterface, int i) {
					
				}
			}).show();
			break;
		}
	}
	
}
