/*
 * Shares a channel into an existing conversation. initData reads a UIConversation and a
 * ChannelShareMessage from the arguments and fills the preview. The confirm button sends the
 * channel message and then, if the user typed anything, a TextMessage to the same target. Both
 * send callbacks report through the fragment handler, with what 1 for success and 2 for failure.
 * handleFragmentMessage then dismisses the progress dialog and either finishes with a success
 * toast or stays open with a failure toast.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.Stranger;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.LoadingDialog;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

public class ChannelShareFragment extends BaseFragment {

	private EditText channel_share_text;
	private TextView channel_share_title;
	private TextView channel_share_desc;
	private TextView channel_share_count;
	private UIConversation uiConversation;
	private ChannelShareMessage messageContent;
	/**
	 * Progress dialog opened on each confirm and dismissed in handleFragmentMessage. It is null
	 * until the first confirm.
	 */
	private LoadingDialog pd;
	
	@Override
	protected int setLayoutId() {
		return R.layout.fragment_channel_share;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initView runs first so the preview TextViews exist when initData writes the channel
		// title and description into them.
		initView();
		initData();
	}

	private void initView() {
		mTitle.setTitle("分享");
		channel_share_text = (EditText) findViewById(R.id.channel_share_text);
		channel_share_title = (TextView) findViewById(R.id.channel_share_title);
		channel_share_desc = (TextView) findViewById(R.id.channel_share_desc);
		channel_share_count = (TextView) findViewById(R.id.channel_share_count);
		toggleInputMethod(channel_share_text);
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		mTitle.setRightButton("确认", new ActionBarView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				pd = UIHelper.progressDialog(mContext);
				// Only a PRIVATE conversation saves a Stranger built from the conversation's user
				// info and target id. Every conversation type then calls setIsShow with the target
				// id and 1.
				if (uiConversation.getConversationType() == RongIMClient.ConversationType.PRIVATE) {
					Stranger stranger = new Stranger(
							uiConversation.getUserInfo(),uiConversation.getTargetId());
					DBHelper.getInstance().getStrangerDBHelper()
							.saveStranger(stranger);
				}
				DBHelper.getInstance().getStrangerDBHelper()
						.setIsShow(uiConversation.getTargetId(), 1);
				// The channel message is sent first. The optional text goes out only from its
				// success callback, so the text is never sent without the channel message.
				RYController
						.getInstance()
						.sendMessage(uiConversation.getConversationType(),
								messageContent, uiConversation.getTargetId(),
								new RongIMClient.SendMessageCallback() {

									@Override
									public void onSuccess(int message) {
										// The flag is set as soon as the channel message is sent,
										// even if the follow-up text later fails.
										AppApplication.isRefreshConversation = true;
										// An empty field skips the second send and reports success
										// at once; for example, confirming with an empty box leads
										// straight to message 1.
										if (!channel_share_text.getText()
												.toString().equals("")) {
											TextMessage textMessage = TextMessage
													.obtain(channel_share_text
															.getText()
															.toString());
											RYController
													.getInstance()
													.sendMessage(
															uiConversation
																	.getConversationType(),
															textMessage,
															uiConversation
																	.getTargetId(),
															new RongIMClient.SendMessageCallback() {

																@Override
																public void onSuccess(
																		int message) {
																	getHandler()
																			.sendEmptyMessage(
																					1);
																}

																@Override
																public void onProgress(
																		int message,
																		int progress) {

																}

																@Override
																public void onError(
																		int message,
																		RongIMClient.SendMessageCallback.ErrorCode errorCode) {
																	// A failed text after a delivered channel message
																	// still reports 2. The user sees the failure toast
																	// and stays on the screen even though the channel
																	// message went out.
																	getHandler()
																			.sendEmptyMessage(
																					2);
																}
															});
										} else {
											getHandler().sendEmptyMessage(1);
										}
									}

									@Override
									public void onProgress(int message,
											int progress) {

									}

									@Override
									public void onError(int message,
											RongIMClient.SendMessageCallback.ErrorCode errorCode) {
										getHandler().sendEmptyMessage(2);
									}
								});
			}
		});
		channel_share_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current length against 200; for example, twelve characters display as
				// 12/200.
				channel_share_count.setText(s.toString().length() + "" + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initData() {
		uiConversation = (UIConversation) getArguments().getParcelable(
				"uiconversation");
		messageContent = (ChannelShareMessage) getArguments().getParcelable(
				"content");
		// Both parcels are required. If either is missing, the host activity finishes instead of
		// showing an empty preview.
		if (uiConversation != null && messageContent != null) {
			channel_share_title.setText(messageContent.getChannel());
			channel_share_desc.setText(messageContent.getChannelDesc());
		} else {
			getActivity().finish();
		}
	}

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
		case 1:
			if (pd != null) {
				pd.dismiss();
			}
			getActivity().finish();
			showToast("分享成功");
			break;
		case 2:
			if (pd != null) {
				pd.dismiss();
			}
			// On failure the screen stays open with the same arguments. Confirming again opens a
			// new dialog and replaces pd.
			showToast("分享失败");
			break;
		default:
			break;
		}

	}

}
