// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth) Oauth2AccessToken: the access token read from an
// authorisation result bundle ("access_token").
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    /** The token in the bundle, or null when it holds none. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        String token = bundle == null ? null : bundle.getString("access_token");
        return token == null || token.length() == 0 ? null : new Oauth2AccessToken(token);
    }

    public String getToken() {
        return token;
    }
}
