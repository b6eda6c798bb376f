/*
 * Finds a friend by mobile number. The search button checks the typed text with ToolUtil.isMobile,
 * calls UserManager.findBuddy, and on a non-null result parses it into a UserProfile and opens the
 * search-result screen. initView also restyles the input's background with a border, a fill and
 * rounded corners, and puts an icon at its left.
 */
package com.sytavo.jiaoji.ui.main;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.UserProfile;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.ToolUtil;
import com.sytavo.jiaoji.widget.ActionBarView;

public class SearchUserFragment extends BaseFragment implements View.OnClickListener {
	private Button add_friend_search_btn;
	private EditText add_friend_search_et;
	private UserProfile friend;

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_search_user;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initView();
	}

	private void initTitle() {
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});

		mTitle.setTitle("查找好友");
	}

	private void initView() {
		add_friend_search_et = (EditText) findViewById(R.id.add_friend_search_et);

		// The cast needs the input's background to be a GradientDrawable; the calls below change
		// that drawable in place.
		GradientDrawable myGrad = (GradientDrawable) add_friend_search_et.getBackground(); // 获得drawable
		Drawable img_right = getResources().getDrawable(
				R.drawable.tj_ssicon);

		// setCompoundDrawables uses bounds as given, so they are set first: 110 by 60 pixels, with
		// the icon in the left slot.
		img_right.setBounds(0, 0, 110, 60);
		add_friend_search_et.setCompoundDrawables(img_right, null, null, null);
		myGrad.setStroke(1, Color.parseColor("#dfc5b4")); // 设定描边
		myGrad.setColor(Color.parseColor("#f5f1f0")); // 填充颜色
		myGrad.setCornerRadius(10); // 设定弧度
		add_friend_search_btn = (Button) findViewById(R.id.add_friend_search_btn);
		add_friend_search_btn.setOnClickListener(this);
	}




	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.add_friend_search_btn:
			String data = add_friend_search_et.getText().toString();
			// An invalid number gets a toast and is never sent.
			if (ToolUtil.isMobile(data) == false) {

				showToast("请输入正确的手机号");
			} else {
				UserManager.getInstance().findBuddy(data,
						new OnFunctionListener(mContext) {

							public void onSuccess(Object object) {
								// A null result means no user was found for that number.
								if (object == null) {
									showToast("没有搜索到哦");
									return;

								} else {
									// The result is cast to JsonElement before Gson maps it to
									// UserProfile, so the listener must deliver parsed JSON.
									friend = gson.fromJson((JsonElement) object,
											UserProfile.class);
									UIHelper.openSearchFriendResult(mContext,
											friend);
									
								}
							}
						});

			}
			break;

		default:
			break;
		}
	}

}
