// Stand-in for the QQ open SDK (com.tencent.tauth), which is not served: the result listener of
// sign-in and share calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
