/*
 * Sends a typed feedback text through FeedbackAgent. onCreate builds the agent and takes its
 * default Conversation. It then wires the title bar: the left button closes the screen, and the
 * right button appends the text as a user reply, calls sync(), shows a toast and finishes.
 */
package com.sytavo.jiaoji.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

/**
 * 用户反馈界面
 */
public class FeedBackActivity extends BaseActivity {
	private EditText feedback_text;

	private FeedbackAgent mAgent;
	private Conversation mComversation;

	private ActionBarView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about_feedback);
		title = (ActionBarView) findViewById(R.id.title);
		feedback_text = (EditText) findViewById(R.id.feedback_text);
		title.setTitle("用户反馈");
		mAgent = new FeedbackAgent(this);
		mComversation = mAgent.getDefaultConversation();
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				FeedBackActivity.this.finish();
			}
		});
		title.setRightButton("反馈", new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				// The text is added exactly as typed, with no check for an empty string. The toast
				// and finish() run as soon as sync() returns.
				String content = feedback_text.getText().toString();
				mComversation.addUserReply(content);
				mAgent.sync();
				showToast("反馈成功");
				FeedBackActivity.this.finish();
			}
		});
	}
}
