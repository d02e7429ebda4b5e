/*
 * Receives a share's outcome; NSShareImpl uses these STATUS constants to map a WeChat event status
 * to onSuccess, onFail or onCancel.
 */
package com.dorrono.libs.vmshare.share;

import com.dorrono.libs.vmshare.PlatformConstant;

public interface ShareCallback {

    /** 分享成功 */
    int STATUS_SUCCESS = 0;
    /** 分享失败 */
    int STATUS_FAILURE = 1;
    /** 用户取消 */
    int STATUS_CANCEL = 2;

    void onSuccess(PlatformConstant platform);

    void onFail(PlatformConstant platform);

    void onCancel(PlatformConstant platform);
}
