// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: the token a sign-in
// yields, read from the Weibo app's answer.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;
    private final String uid;

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        return new Oauth2AccessToken(bundle.getString("access_token"), bundle.getString("uid"));
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
