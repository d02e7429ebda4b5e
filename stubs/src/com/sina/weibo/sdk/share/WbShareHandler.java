// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served. A share is handed to
// the Weibo app with startActivityForResult; doResultIntent reads its answer (extra
// _weibo_resp_errcode: 0 success, 1 cancel, other fail) and a missing answer counts as cancel.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";
    public static final int REQUEST_CODE_SHARE = 765;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    /**
     * Without the Weibo app (or before registerApp) there is nothing to hand the message to.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || !WbSdk.isWbInstall(activity)) {
            return;
        }
        Intent intent = new Intent(ACTION_SHARE).setPackage(WbSdk.WEIBO_PACKAGE)
                .putExtra("appKey", WbSdk.getAuthInfo().getAppKey());
        if (message.textObject != null) {
            intent.putExtra("text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("imagePath", message.imageObject.imagePath);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        int code = data == null ? 1 : data.getIntExtra(KEY_ERRCODE, 2);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
