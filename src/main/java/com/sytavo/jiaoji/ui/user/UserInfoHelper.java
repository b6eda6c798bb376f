/*
 * Opens the user info screen, either directly from a numeric user id or from a ryUid string by
 * first fetching the profile through UserManager and then using its uid.
 */
package com.sytavo.jiaoji.ui.user;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sytavo.jiaoji.bean.user.UserProfile;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;

/**
 * Desc : 详情帮助类
 */
public class UserInfoHelper {
    private final Context context;

    public UserInfoHelper(Context context) {
        this.context = context;
    }

    public UserInfoHelper(Fragment fragment) {
        // Uses the fragment's activity as the context, so the fragment must be attached when this
        // constructor runs.
        this(fragment.getActivity());
    }
    public void showStranger(long userId) {

            UIHelper.openUserInfoActivity(this.context, userId);

    }
    public void showStranger(String ryUid) {
        UserManager.getInstance().ryGetUserInfo(ryUid,
                new OnFunctionListener(this.context) {
                    @Override
                    public void onSuccess(Object object) {
                        Gson gson = new Gson();
                        UserProfile userProfile = gson.fromJson((JsonElement) object,
                                UserProfile.class);
                        // Passes the profile's uid to the numeric overload; if the request fails,
                        // no screen is opened.
                        showStranger(userProfile.getUid());
                    }

                });

    }

}
