/*
 * Reads and writes app settings and the logged-in user's fields in the private "jiaoji"
 * SharedPreferences file. Every method opens that file afresh from the given Context, and writes
 * use commit, which stores the values before it returns.
 */
package com.sytavo.jiaoji.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.entity.UserInfo;

/**
 * 共享参数管理类，封装对SharedPreferences的操作。
 */
public class PreferencesHelper {
	public static void saveIsFirstOpen(Context context, boolean isFirstOpen) {
		SharedPreferences pref = context.getSharedPreferences("jiaoji",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isFirstOpen", isFirstOpen);
		editor.commit();
	}

	public static boolean getIsFirstOpen(Context context) {
		SharedPreferences pref = context.getSharedPreferences("jiaoji",
				Context.MODE_PRIVATE);
		// Defaults to true, so an install that has never saved the flag counts as a first open.
		return pref.getBoolean("isFirstOpen", true);
	}

	/**
	 * This and the next two getters have empty bodies and return nothing, so nothing can be read
	 * through them.
	 */
	public static void getCurrentUserToken() {

	}

	public static void getCurrentUserId() {

	}

	public static void getCurrentUserPhone() {

	}

	/**
	 * Overwrites all stored user fields at once. It also saves the current push client id from
	 * AppApplication and turns autoLogin on.
	 */
	public static void saveCurrentUser(Context context, UserInfo user) {
		SharedPreferences pref = context.getSharedPreferences("jiaoji",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uname", user.getUserName());
		editor.putString("mobile", user.getPhone());
		editor.putLong("userId", user.getUserId());
		editor.putString("userSign", user.getUserSign());
		editor.putInt("sex", user.getUserSex());
		editor.putString("userBirthday", user.getUserBirthday());
		editor.putString("userPlace", user.getStayIn());
		editor.putString("token", user.getToken());
		editor.putString("clientId", AppApplication.pushClientId);
		editor.putString("ryToken", user.getRytoken());
		editor.putBoolean("autoLogin",true);
		editor.commit();
	}
}
