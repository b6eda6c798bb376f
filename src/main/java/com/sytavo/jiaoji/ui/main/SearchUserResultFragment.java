/*
 * Shows one user, handed in by the caller, as a search result with avatar and name, and opens that
 * user's stranger profile on tap. onActivityCreated runs title, view, then data setup in that
 * order: initData writes into the views that initView looks up, and onClick reads the friend field
 * that initData fills.
 */
package com.sytavo.jiaoji.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.UserProfile;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.ui.user.UserInfoHelper;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.ActionBarView;

public class SearchUserResultFragment extends BaseFragment implements
		View.OnClickListener {

	private ImageView search_friend_result_avatar;
	private TextView search_friend_result_name;
	private RelativeLayout search_friend_result;

	private UserProfile friend;

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_user_search_result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		// The left action-bar button finishes the whole host activity, not just this fragment.
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		mTitle.setTitle("搜索结果");
	}

	private void initView() {
		search_friend_result_avatar = (ImageView) findViewById(R.id.search_friend_result_avatar);
		search_friend_result_name = (TextView) findViewById(R.id.search_friend_result_name);
		search_friend_result = (RelativeLayout) findViewById(R.id.search_friend_result);
		// Row taps come back to this fragment's onClick, which switches on the view id.
		search_friend_result.setOnClickListener(this);
	}

	private void initData() {
		// The caller must put a UserProfile parcelable under "friend" in the arguments; the lines below
		// read it with no null check.
		friend = getArguments().getParcelable("friend");
		// Both the avatar id and the gender from the profile are passed to the loader together.
		ImageLoaderUtil.displayAvatar(search_friend_result_avatar,
				friend.getAvatarid(), friend.getGender());
		search_friend_result_name.setText(friend.getUname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_friend_result:
			// Uses the uid of the profile read in initData; a tap can only arrive after
			// onActivityCreated has set it.
			new UserInfoHelper(mContext).showStranger(friend.getUid());
			break;

		}

	}

}
