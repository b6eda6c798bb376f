// Stand-in for the QQ connect SDK (com.tencent.tauth) Tencent: login() opens the SDK's authorisation activity
// (com.tencent.connect.common.AssistActivity) for result with request code 10100; it answers with result code 10101,
// and handleResultData() hands the app's listener the JSON response (openid, access_token, expires_in).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.common.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 10100;
    public static final int RESULT_LOGIN = 10101;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * Makes a new instance on every call and leaves context unused; the QQ SDK's createInstance
     * keeps its instance and reuses it for the same app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(activity, AssistActivity.class);
        intent.putExtra(AssistActivity.KEY_APP_ID, appId);
        intent.putExtra(AssistActivity.KEY_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(AssistActivity.KEY_RESPONSE);
        if (response == null) {
            listener.onError(new UiError(-6, "onActivityResult: response is null", null));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "response is not JSON", response));
        }
        return true;
    }
}
