/*
 * Holds process-wide platform handles and routes platform results to the current login or share
 * object. init must run first: it stores the app IDs, creates the QQ, WeChat and Sina SDK entries
 * from them, and picks a cache directory for shared files. Each factory keeps a single live share
 * or login object and destroys the previous one. onActivityResult and handleWXResponse feed
 * results back to those objects, the latter through NSShareEventManager.
 */
package com.dorrono.libs.vmshare;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.dorrono.libs.vmshare.login.LoginCallback;
import com.dorrono.libs.vmshare.login.impl.NSLoginImpl;
import com.dorrono.libs.vmshare.share.IShare;
import com.dorrono.libs.vmshare.share.ShareCallback;
import com.dorrono.libs.vmshare.share.impl.NSShareImpl;
import com.dorrono.libs.vmshare.utils.Resource;

import java.io.File;

public class ShareManager {
    private static final String TAG = ShareManager.class.getSimpleName();
    public static IWXAPI sWxApi;
    public static Tencent sTencent;
    public static File sShareDir;

    private static Context context;
    private static String WX_APP_ID;
    private static String QQ_APP_ID;
    private static String SINA_APP_ID;

    private static NSShareImpl sNSShareImpl;
    private static NSLoginImpl sILoginImp;

    public static void init(Context context, String wxAppId, String qqAppId, String sinaAppId) {
        // The IDs are stored before the register calls below, which read these static fields;
        // registering first would pass null IDs on the first init.
        WX_APP_ID = wxAppId;
        QQ_APP_ID = qqAppId;
        SINA_APP_ID = sinaAppId;
        // Only the application context is kept in this static field, so no Activity passed in
        // stays referenced.
        ShareManager.context = context.getApplicationContext();
        Resource.init(ShareManager.context);
        registerToQQ(ShareManager.context);
        registerToWx(ShareManager.context);
        registerToSina(ShareManager.context);
        // External cache is used when storage is mounted; getExternalCacheDir can still return
        // null, hence the null check before mkdirs.
        if (isSDCardExist()) {
            sShareDir = context.getExternalCacheDir();
        } else {
            sShareDir = context.getCacheDir();
        }
        if (sShareDir != null && !sShareDir.exists()) {
            sShareDir.mkdirs();
        }
    }


    /**
     * 创建一个分享管理器对象,每次都会先 destroy 上一个
     */
    public static IShare newShareInstance() {
        // context is set only by init, so a call before init fails here.
        if (context == null) {
            throw new RuntimeException("未初始化...");
        }
        // Destroying the old instance first leaves one live share object from this factory.
        if (sNSShareImpl != null) {
            sNSShareImpl.destroy();
        }
        sNSShareImpl = new NSShareImpl(context);
        return sNSShareImpl;
    }

    /**
     * 创建一个登录管理器对象,每次都会先 destroy 上一个
     */
    public static NSLoginImpl newLoginInstance() {
        if (context == null) {
            throw new NullPointerException("未初始化...");
        }
        // destroy also unregisters the old object from NSShareEventManager, so WeChat auth results
        // reach only the new one, which init registers.
        if (sILoginImp != null) {
            sILoginImp.destroy();
        }
        sILoginImp = new NSLoginImpl(context);
        sILoginImp.init(context);
        return sILoginImp;
    }


    /**
     * Does nothing before init has created sWxApi.
     */
    public static void handleIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        if (sWxApi != null) {
            sWxApi.handleIntent(intent, iwxapiEventHandler);
        }
    }

    /**
     * Translates a WeChat SDK response into NSWXCallbackData and broadcasts it. Send-message
     * responses carry only a status from ShareCallback's constants; auth responses use
     * LoginCallback's constants and add the error string and the auth code. Any other response
     * type is dropped. For example, an auth response with ERR_USER_CANCEL becomes status
     * LoginCallback.STATUS_CANCEL (2), which NSLoginImpl.onAuthWX turns into a cancel callback.
     */
    public static void handleWXResponse(BaseResp baseResp) {
        int errCode = baseResp.errCode;
        NSWXCallbackData event = new NSWXCallbackData();
        int type = baseResp.getType();
        if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Log.d(TAG, "action : 分享");
            event.status =
                    errCode == BaseResp.ErrCode.ERR_OK ? ShareCallback.STATUS_SUCCESS :
                            errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? ShareCallback.STATUS_CANCEL : ShareCallback.STATUS_FAILURE;
            NSShareEventManager.get().sendNSWXShareEvent(event);
        } else if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            Log.d(TAG, "action : 登录");
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
            String msg = sendAuthResp.errStr;
            String code = sendAuthResp.code;
            event.status =
                    errCode == BaseResp.ErrCode.ERR_OK ? LoginCallback.STATUS_SUCCESS :
                            errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? LoginCallback.STATUS_CANCEL : LoginCallback.STATUS_FAILURE;
            event.msg = msg;
            event.wxCode = code;
            NSShareEventManager.get().sendNSAuthWXShareEvent(event);

        }
    }

    /**
     * Login takes priority: the share instance sees the result when no login takes it.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // handleActivityResult claims the result only while a QQ or Sina login is in progress, so
        // otherwise it falls through to the share object.
        if (sILoginImp != null && sILoginImp.handleActivityResult(requestCode, resultCode, data)) {
            return true;
        } else if (sNSShareImpl != null) {
            return sNSShareImpl.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    private static void registerToWx(Context context) {
        sWxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
        sWxApi.registerApp(WX_APP_ID);
    }

    private static void registerToQQ(Context context) {
        sTencent = Tencent.createInstance(QQ_APP_ID, context);
    }

    private static void registerToSina(Context context) {
        WbSdk.install(context, new AuthInfo(context,
                SINA_APP_ID, "http://sns.whalecloud.com/sina2/callback", null));
    }

    private static boolean isSDCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
