// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served. Sign-in is handed to
// the Weibo app with startActivityForResult and its answer read in authorizeCallBack; without the
// Weibo app the listener gets onFailure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final String ACTION_SSO = "com.sina.weibo.sdk.action.SSO_AUTH";
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        if (info == null) {
            listener.onFailure(new WbConnectErrorMessage("WbSdk.install was not called"));
        } else if (!WbSdk.isWbInstall(activity)) {
            listener.onFailure(new WbConnectErrorMessage("Weibo is not installed"));
        } else {
            Intent intent = new Intent(ACTION_SSO).setPackage(WbSdk.WEIBO_PACKAGE)
                    .putExtra("appKey", info.getAppKey())
                    .putExtra("redirectUri", info.getRedirectUrl())
                    .putExtra("scope", info.getScope());
            activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        }
    }

    /**
     * The Weibo app answers with access_token and uid extras, or with error and error_description.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.cancel();
        } else if (data.getStringExtra("error") != null) {
            listener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error_description")));
        } else {
            listener.onSuccess(Oauth2AccessToken.parseAccessToken(data.getExtras()));
        }
    }
}
