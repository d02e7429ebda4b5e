// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: the share result
// listener.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
