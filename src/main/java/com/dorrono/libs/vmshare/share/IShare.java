/*
 * Declares the share contract implemented by NSShareImpl: one generic share() keyed by
 * PlatformConstant, one shortcut per platform, and a hook that hands Activity results to the
 * platform SDKs.
 */
package com.dorrono.libs.vmshare.share;

import android.app.Activity;
import android.content.Intent;

import com.dorrono.libs.vmshare.PlatformConstant;

public interface IShare {

    void share(Activity activity, PlatformConstant neededPlatform, ShareBody shareBody, ShareCallback shareCallback);

    void shareQQ(Activity activity, ShareBody shareBody, ShareCallback shareCallback);

    void shareSina(Activity activity, ShareBody shareBody, ShareCallback shareCallback);

    void shareQZone(Activity activity, ShareBody shareBody, ShareCallback shareCallback);

    void shareWechat(Activity activity, ShareBody shareBody, ShareCallback shareCallback);

    void shareWechatCircle(Activity activity, ShareBody shareBody, ShareCallback shareCallback);

    /**
     * Callers forward onActivityResult here; the boolean tells whether a share in progress
     * consumed the result.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
