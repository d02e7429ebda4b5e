/*
 * Login operations per platform, with a hook that reports whether it consumed an Activity result.
 */
package com.dorrono.libs.vmshare.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dorrono.libs.vmshare.PlatformConstant;

public interface ILogin {

    void loginQQ(Activity activity, LoginCallback callback);

    void loginSina(Activity activity, LoginCallback callback);

    void loginWechat(Activity activity, LoginCallback callback);

    void login(Activity activity, @NonNull PlatformConstant platform, LoginCallback callback);

    /**
     * Returns true when the result belonged to this login.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
