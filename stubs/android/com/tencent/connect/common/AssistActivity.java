// Stand-in for the QQ connect SDK (com.tencent.connect.common) AssistActivity, the QQ authorisation screen: it
// authorises the test account named by the system property "qq.openid" (default "qq-openid-1") at once and finishes
// with result code 10101 and the response JSON {"ret":0,"openid":..,"access_token":"qq-token-<openid>",
// "expires_in":7776000} under "key_response". No layout, no network.
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistActivity extends Activity {
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_RESPONSE = "key_response";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String openid = System.getProperty("qq.openid", "qq-openid-1");
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", openid);
            response.put("access_token", "qq-token-" + openid);
            response.put("expires_in", 7776000);
            setResult(10101, new Intent().putExtra(KEY_RESPONSE, response.toString()));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
