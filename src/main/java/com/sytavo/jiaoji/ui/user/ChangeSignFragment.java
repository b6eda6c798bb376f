/*
 * Lets the user edit their personal signature and submit it to the server. The text box starts
 * with the signature in AppApplication.user. The confirm button sends the typed text through
 * UserManager. On success, the text is copied into the in-memory user, saved to the local user
 * table and announced by an "action_refresh_user" broadcast, and then the activity closes.
 */
package com.sytavo.jiaoji.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.LoadingDialog;

public class ChangeSignFragment extends BaseFragment {

	EditText edit_change_signature;
	private LoadingDialog mProgressDialog;
	private String usersign;

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_change_sign;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		edit_change_signature = (EditText) findViewById(R.id.edit_change_signature);
		// A null signature leaves the box empty instead of showing "null".
		if (AppApplication.user.getUserSign() != null) {
			edit_change_signature.setText(AppApplication.user.getUserSign());
		}

		mTitle.setTitle("个人签名");
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		mTitle.setRightButton("确认", new ActionBarView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				if (mProgressDialog == null) {
					mProgressDialog = UIHelper.progressDialog(mContext);
				}
				// The submitted text is kept in a field so that onSuccess stores what was sent,
				// even if the box is edited while the request is in flight.
				usersign = edit_change_signature.getText().toString();
				UserManager.getInstance().changeUserSign(usersign,
						new OnFunctionListener() {

							@Override
							public void onSuccess(Object object) {
								// The local copy changes only after the server accepts the new
								// signature, so a failed request leaves the app's user unchanged.
								AppApplication.user.setUserSign(usersign);
								DBHelper2.getInstance().getUserInfoDBHelper()
										.saveUserInfo(AppApplication.user);
								Intent intent = new Intent();
								intent.setAction("action_refresh_user");
								// Type 1 marks a signature change; EditUserInfoFragment sends type
								// 2 for a profile change on the same action.
								intent.putExtra("type", 1);
								getActivity().sendBroadcast(intent);
								getActivity().finish();
							}

							@Override
							public void onFinishWork() {
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
							}
						});
			}
		});
	}
}
