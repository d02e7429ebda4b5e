/*
 * Runs a QQ, Sina or WeChat login and reports its outcome to a LoginCallback on the main thread.
 * login records the callback and platform and sets a busy flag. QQ and Sina results arrive through
 * onActivityResult, forwarded by ShareManager. WeChat results arrive through NSShareEventManager,
 * which reaches this object only after init has registered it. Each reported outcome goes through
 * performComplete, performError or performCancel, which post a NotifyRunnable and clear the busy
 * flag.
 */
package com.dorrono.libs.vmshare.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorrono.libs.vmshare.NSShareEventManager;
import com.dorrono.libs.vmshare.NSWXCallbackData;
import com.dorrono.libs.vmshare.PlatformConstant;
import com.dorrono.libs.vmshare.ShareManager;
import com.dorrono.libs.vmshare.login.ILogin;
import com.dorrono.libs.vmshare.login.LoginCallback;
import com.dorrono.libs.vmshare.login.LoginData;
import com.dorrono.libs.vmshare.utils.ShareLog;

import org.json.JSONObject;

public class NSLoginImpl implements ILogin,
        NSShareEventManager.NSShareAuthWXEvent {
    private static final String TAG = NSLoginImpl.class.getSimpleName();
    private Context mAppContext;
    private LoginCallback mCallback;
    private SsoHandler mSsoHandler;
    private Handler mHandler;
    private PlatformConstant mPlatformConstant;
    /**
     * True from login until an outcome is posted; handleActivityResult forwards results only while
     * it is set.
     */
    private boolean mIsLogining;
    private WbAuthListener mWbLoginListener = new WbAuthListener() {
        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
            String token = oauth2AccessToken.getToken();
            String uid = oauth2AccessToken.getUid();
            LoginData loginData = new LoginData();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                loginData.setAccess_token(token);
                loginData.setUserId(uid);
                performComplete(loginData);
            } else {
                performError("授权数据异常");
            }
        }

        @Override
        public void cancel() {
            performCancel();
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            // A null error message reports nothing, so the attempt stays pending with mIsLogining
            // still set.
            if (wbConnectErrorMessage == null) {
                return;
            }
            performError(wbConnectErrorMessage.getErrorMessage());
        }
    };

    private IUiListener mQQLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // The QQ result is read as a JSON object and only its access_token field is used; an
            // empty or missing token becomes an error.
            JSONObject json = (JSONObject) o;
            String token = json.optString("access_token");
            LoginData loginData = new LoginData();
            if (!TextUtils.isEmpty(token)) {
                loginData.setAccess_token(token);
                performComplete(loginData);
            } else {
                performError("授权数据异常");
            }
        }

        @Override
        public void onError(UiError uiError) {
            // As with Sina, a null error ends here without any callback.
            if (uiError == null) {
                return;
            }
            performError(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            performCancel();

        }
    };

    public NSLoginImpl(Context context) {
        this.mAppContext = context;
        // Posting to a main-looper handler makes LoginCallback run on the main thread whatever
        // thread the SDK reports on.
        this.mHandler = new Handler(Looper.getMainLooper());
    }


    public void init(Context context) {
        // Registration is what lets onAuthWX receive WeChat results; ShareManager.newLoginInstance
        // calls this right after construction.
        register();
    }

    /**
     * Posted work is dropped; a later completion, such as a QQ or Sina result still pending, posts
     * a notification that finds no callback.
     */
    public void destroy() {
        this.mSsoHandler = null;
        this.mPlatformConstant = null;
        this.mCallback = null;
        this.mHandler.removeCallbacksAndMessages(null);
        this.mAppContext = null;
        // Unregistering stops WeChat auth events from reaching this discarded object.
        unRegister();
    }

    private void reset() {
        mIsLogining = false;
    }


    @Override
    public void login(Activity activity, @NonNull PlatformConstant platform, LoginCallback callback) {

        // State is set before dispatching because the helpers may fail synchronously, and
        // performError reads mPlatformConstant and clears mIsLogining. Example: with WeChat not
        // installed, a failure tagged WEIXIN is posted and mIsLogining is back to false before
        // login returns.
        mIsLogining = true;
        mCallback = callback;
        mPlatformConstant = platform;
        switch (platform) {
            case QQ:
                loginQQ(activity);
                break;
            case WEIXIN:
                loginWechat();
                break;
            case SINA:
                loginSina(activity);
                break;
            // QZONE, WEIXIN_CIRCLE and UNKNOWN start nothing and post no callback, leaving
            // mIsLogining set.
            default:
                break;
        }
    }

    @Override
    public void loginQQ(Activity activity, LoginCallback callback) {
        login(activity, PlatformConstant.QQ, callback);
    }

    @Override
    public void loginSina(Activity activity, LoginCallback callback) {
        login(activity, PlatformConstant.SINA, callback);
    }

    @Override
    public void loginWechat(Activity activity, LoginCallback callback) {
        login(activity, PlatformConstant.WEIXIN, callback);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // WeChat is not handled here, so its results return false and pass on to the share object;
        // they arrive through onAuthWX instead.
        if (mIsLogining) {
            if (mPlatformConstant == PlatformConstant.QQ) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
                return true;
            } else if (mPlatformConstant == PlatformConstant.SINA) {
                // True is returned even with no SsoHandler, so a Sina login still claims the
                // result.
                if (mSsoHandler != null) {
                    mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
                return true;
            }
        }
        return false;
    }


    @Override
    public void onAuthWX(final NSWXCallbackData event) {
        // Work moves to the main thread first; the perform method then posts again, so the
        // callback runs two handler turns after the event. Any status other than success or
        // failure counts as a cancel.
        mHandler.post(() -> {
            int status = event.status;
            if (status == LoginCallback.STATUS_SUCCESS) {
                LoginData loginData = new LoginData();
                loginData.setCode(event.wxCode);
                performComplete(loginData);
            } else if (status == LoginCallback.STATUS_FAILURE) {
                performError(event.msg);
            } else {
                performCancel();
            }
        });
    }


    private void loginQQ(Activity activity) {
        if (ShareManager.sTencent == null) {
            performError("sTencent 未赋值");
            return;
        }
        //1. 判断QQ是否安装
        if (!ShareManager.sTencent.isQQInstalled(mAppContext)) {
            performError("QQ客户端未安装");
            return;
        }
        //2. 开启登录授权流程;登录态仍有效时 SDK 只校验它,并照样回调结果
        ShareManager.sTencent.login(activity, "user", mQQLoginListener);
    }

    private void loginSina(Activity activity) {
        // A new SsoHandler per attempt is kept in a field so handleActivityResult can hand it the
        // Sina result.
        mSsoHandler = new SsoHandler(activity);
        mSsoHandler.authorize(mWbLoginListener);
    }

    private void loginWechat() {
        if (ShareManager.sWxApi == null) {
            ShareLog.e(TAG, "sWxApi is null when loginWechat");
            performError("ShareManager.sWxApi 未赋值");
            return;
        }
        if (!ShareManager.sWxApi.isWXAppInstalled()) {
            performError("微信客户端未安装");
            return;
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // Appending the current time in milliseconds makes the state string vary with the
            // request time.
            req.state = "newstudio_app_wechat" + System.currentTimeMillis();
            ShareManager.sWxApi.sendReq(req);
        }
    }

    /**
     * NotifyRunnable copies mPlatformConstant now, at post time, while mCallback is read only when
     * it runs. reset follows the post, so mIsLogining is false by the time any outcome is
     * delivered.
     */
    private void performComplete(LoginData data) {
        mHandler.post(new NotifyRunnable(
                LoginCallback.STATUS_SUCCESS,
                "登录成功", mPlatformConstant, data));
        reset();
    }

    private void performError(String msg) {
        mHandler.post(new NotifyRunnable(
                LoginCallback.STATUS_FAILURE,
                msg, mPlatformConstant, null));
        reset();
    }

    private void performCancel() {
        ShareLog.d(TAG, "onCancel");
        mHandler.post(new NotifyRunnable(
                LoginCallback.STATUS_CANCEL,
                "登录取消", mPlatformConstant, null));
        reset();
    }

    private void register() {
        NSShareEventManager.get().registerNSShareEvent(this);
    }

    private void unRegister() {
        NSShareEventManager.get().unRegisterNSShareEvent(this);
    }

    private class NotifyRunnable implements Runnable {
        private int status;
        private String msg;
        private PlatformConstant platformConstant;
        private LoginData data;

        NotifyRunnable(int status, String msg, PlatformConstant platform, LoginData data) {
            this.status = status;
            this.msg = msg;
            this.platformConstant = platform;
            this.data = data;
        }

        @Override
        public void run() {
            // Because the check happens at run time, a callback cleared by destroy or replaced by
            // a newer login decides who receives an outcome posted earlier.
            if (mCallback != null) {
                mCallback.callback(platformConstant, status, msg, data);
            }
        }
    }


}
