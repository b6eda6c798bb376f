/*
 * Profile header that inflates layout_user_top and routes taps on the avatar, info block,
 * signature and the label, follow, fan and group entries through one onClick switch to an
 * OnUserTopListener. It is filled in one of two ways. For the signed-in user, every value is read
 * from the static AppApplication.user by setUserProfile(Fragment) and the refresh methods. For
 * another user, values come from a UserProfile through setUserProfile(UserProfile). The counters
 * show whatever setMyUserProfile, the UserProfile overload or refrashUserProfile wrote last.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.user.UserProfile;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;

public class UserTopLayout extends RelativeLayout implements View.OnClickListener {

	private OnUserTopListener mOnUserTopListener;
	private View my_label_ll, my_follow_ll, my_fan_ll, my_group_ll, user_info;

	private TextView user_nickname, my_label, my_follow, my_fan, user_sign,
			user_edit;
	private ImageView user_avatar, user_sign_img;
	private View user_sign_down_line;
	/**
	 * Assigned before init in every constructor because init uses it to get the inflater; the edit
	 * click later passes it to UIHelper.
	 */
	private Context mContext;
	/**
	 * Custom SexAndAge view, so the layout must declare user_location as that class or the cast in
	 * init fails.
	 */
	private SexAndAge user_location;

	public interface TopClick {
		public void onTopClick(boolean top);
	}

	public UserTopLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public UserTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public UserTopLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.layout_user_top, this, true);

		user_avatar = (ImageView) layout.findViewById(R.id.user_avatar);
		user_avatar.setOnClickListener(this);

		user_info = layout.findViewById(R.id.user_info_rl);
		user_info.setOnClickListener(this);

		user_nickname = (TextView) layout.findViewById(R.id.user_nickname);

		user_location = (SexAndAge) layout.findViewById(R.id.user_location);
		user_sign = (TextView) layout.findViewById(R.id.user_sign);
		user_sign_img = (ImageView) layout.findViewById(R.id.user_sign_img);
		user_sign_down_line = layout.findViewById(R.id.user_sign_down_line);

		user_edit = (TextView) layout.findViewById(R.id.user_edit);

		my_label_ll = layout.findViewById(R.id.my_label_ll);
		my_label = (TextView) layout.findViewById(R.id.my_label);
		my_label_ll.setOnClickListener(this);

		my_follow_ll = layout.findViewById(R.id.my_follow_ll);
		my_follow = (TextView) layout.findViewById(R.id.my_follow);
		my_follow_ll.setOnClickListener(this);

		my_fan_ll = layout.findViewById(R.id.my_fan_ll);
		my_fan = (TextView) layout.findViewById(R.id.my_fan);
		my_fan_ll.setOnClickListener(this);

		my_group_ll = layout.findViewById(R.id.my_group_ll);
		my_group_ll.setOnClickListener(this);

		user_sign.setOnClickListener(this);
		// The root itself takes no clicks; only the wired children respond.
		this.setClickable(false);
	}

	public void setOnUserTopListener(OnUserTopListener listener) {
		this.mOnUserTopListener = listener;
	}

	/**
	 * Uses the own-avatar loader with just the avatar id, unlike the profile methods, which also
	 * pass sex.
	 */
	public void refreshAvatar() {
		ImageLoaderUtil.displayMyAvatar(user_avatar,
				AppApplication.user.getUserAvatarId());
	}

	/**
	 * Redraws the area line and nickname from the signed-in user's data, without touching the
	 * avatar, signature or counts.
	 */
	public void refreshMyInfo() {
		/* 地域、 */
		user_location.setTextSizeFourteen();
		user_location.setUserInfo(AppApplication.user.getUserSex(),
				AppApplication.user.getUserBirthday(),
				AppApplication.user.getStayIn());
		user_nickname.setText(AppApplication.user.getUserName());
	}

	public void refreshMySign() {
		// A null or empty signature shows a prompt text instead, and the sign view stays visible,
		// still routing taps to onUserSignClick.
		if (AppApplication.user.getUserSign() != null
				&& !AppApplication.user.getUserSign().equals("")) {
			user_sign.setText(AppApplication.user.getUserSign());
		} else {
			user_sign.setText("填写个人说明，让别人更了解你");
		}
	}

	public void setUserProfile(final Fragment fragment) {

		ImageLoaderUtil.displayAvatar(user_avatar,
				AppApplication.user.getUserAvatarId(),
				AppApplication.user.getUserSex());
		/* 地域、 */
		user_location.setTextSizeFourteen();
		user_location.setUserInfo(AppApplication.user.getUserSex(),
				AppApplication.user.getUserBirthday(),
				AppApplication.user.getStayIn());
		user_nickname.setText(AppApplication.user.getUserName());

		if (AppApplication.user.getUserSign() != null
				&& !AppApplication.user.getUserSign().equals("")) {
			user_sign.setText(AppApplication.user.getUserSign());
		} else {
			user_sign.setText("填写个人说明，让别人更了解你");
		}

		// If this call throws, the location line is hidden instead of the exception leaving this
		// method.
		try {
			user_location.setUserInfo(AppApplication.user.getUserSex(),
					AppApplication.user.getUserBirthday(),
					AppApplication.user.getStayIn());
		} catch (Exception e) {
			user_location.setVisibility(View.GONE);
		}

		// The edit button appears only on this own-profile path; its listener captures the
		// fragment so the edit screen can be opened from it.
		user_edit.setVisibility(View.VISIBLE);
		user_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openEditUserInfoActivity(fragment, mContext);
			}
		});
	}

	/**
	 * Writes only the three counters; appending "" turns each number into its decimal text.
	 */
	public void setMyUserProfile(UserProfile userProfile) {
		my_label.setText(userProfile.getTagnum() + "");
		my_follow.setText(userProfile.getFollownum() + "");
		my_fan.setText(userProfile.getFansnum() + "");
	}

	public void setUserProfile(UserProfile userProfile) {

		ImageLoaderUtil.displayAvatar(user_avatar, userProfile.getAvatarid(),
				userProfile.getSex());
		user_nickname.setText(userProfile.getUname());
		/* 地域、 */
		user_location.setTextSizeFourteen();
		user_location.setUserInfo(userProfile.getSex(),
				userProfile.getBirthday(), userProfile.getStayIn());

		// For another user, an empty signature hides the sign text, its icon and its divider;
		// nothing in this class sets them VISIBLE again.
		if (userProfile.getUsersign() != null
				&& !userProfile.getUsersign().equals("")) {
			user_sign.setText(userProfile.getUsersign());
		} else {
			user_sign.setVisibility(View.GONE);
			user_sign_img.setVisibility(View.GONE);
			user_sign_down_line.setVisibility(View.GONE);
		}

		my_label.setText(userProfile.getTagnum() + "");
		my_follow.setText(userProfile.getFollownum() + "");
		my_fan.setText(userProfile.getFansnum() + "");
	}

	public void refrashUserProfile() {
		// Each count falls back to 0 when the stored value is zero or negative, so a follow count
		// of -1 shows as 0 and 12 shows as 12.
		long tagnum = 0;
		if (AppApplication.user.getLabelCount() > 0)
			tagnum = AppApplication.user.getLabelCount();
		int followum = 0;
		if (AppApplication.user.getFollowCount() > 0)
			followum = AppApplication.user.getFollowCount();

		int fansnum = 0;
		if (AppApplication.user.getFansCount() > 0)
			fansnum = AppApplication.user.getFansCount();

		my_label.setText(tagnum + "");
		my_follow.setText(followum + "");
		my_fan.setText(fansnum + "");
	}

	@Override
	public void onClick(View arg0) {
		// Dispatch is by view id; user_edit is absent because setUserProfile(Fragment) gives it
		// its own listener, and any unlisted id is ignored.
		switch (arg0.getId()) {
		case R.id.user_info_rl:
			// Every branch checks for a listener, so taps made before setOnUserTopListener are
			// dropped.
			if (mOnUserTopListener != null) {
				mOnUserTopListener.onUserInfoClick();
			}
			break;
		case R.id.user_avatar:
			if (mOnUserTopListener != null) {
				mOnUserTopListener.onUserAvatarClick();
			}
			break;
		case R.id.user_sign:
			if (mOnUserTopListener != null) {
				mOnUserTopListener.onUserSignClick();
			}
			break;
		case R.id.my_label_ll:
			if (mOnUserTopListener != null) {
				mOnUserTopListener.onUserLabelClick();
			}
			break;
		case R.id.my_follow_ll:
			if (mOnUserTopListener != null) {
				mOnUserTopListener.onUserFollowClick();
			}
			break;
		case R.id.my_fan_ll:
			if (mOnUserTopListener != null) {
				mOnUserTopListener.onUserFanClick();
			}
			break;
		case R.id.my_group_ll:
			if (mOnUserTopListener != null) {
				mOnUserTopListener.onUserGroupClick();
			}
			break;
		default:
			break;
		}
	}

	public interface OnUserTopListener {
		public void onUserAvatarClick();

		public void onUserLabelClick();

		public void onUserFollowClick();

		public void onUserFanClick();

		public void onUserGroupClick();

		public void onUserInfoClick();

		public void onUserSignClick();
	}
}
