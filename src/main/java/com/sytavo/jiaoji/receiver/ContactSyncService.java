/*
 * On any broadcast, replays the push payloads cached for the logged-in user and deletes each one
 * once handled. It then fetches the blacklist from the server and saves it locally; exceptions are
 * swallowed.
 */
package com.sytavo.jiaoji.receiver;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.db.entity.Blacklist;
import com.sytavo.jiaoji.db.entity.PushUser;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;

import java.util.List;

/**
 * 1.处理当前用户缓存的推送消息
 * 2.获取个人黑名单
 */

public class ContactSyncService extends BaseReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Needs AppApplication.user; if it is null, the empty catch ends the handler and the
            // blacklist is not fetched.
            List<PushUser> push_users = DBHelper2.getInstance().getPushUserDBHelper().getPushUsers(AppApplication.user.getUserId());
            if (push_users != null) {
                for (int i = 0; i < push_users.size(); i++) {
                    // Cached payloads go through the same parser as live pushes, which catches its
                    // own errors, so deletion follows even for a malformed entry.
                    PushReceiver.PushContent.praserContent(push_users.get(i).getData());
                    DBHelper2.getInstance().getPushUserDBHelper().deletePushUser(push_users.get(i).get_id());
                }
            }
            
            UserManager.getInstance().blackList(new OnFunctionListener() {
                @Override
                public void onSuccess(Object object) {
                    List<Blacklist> blackList = gson.fromJson((JsonElement) object, new TypeToken<List<Blacklist>>() {
                    }.getType());
                    DBHelper.getInstance().getBlacklistDBheleper().saveBlacklist(blackList);
                }
            });
        } catch (Exception e) {

        }
    }
}
