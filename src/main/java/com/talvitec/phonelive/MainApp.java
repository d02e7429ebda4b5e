/*
 * Boots the app process by filling static screen sizes, shared Glide options, the upload manager
 * and the single-instance handle, then starting analytics, crash reporting, push, feedback and the
 * HTTP helpers in a fixed order inside onCreate. Other code reads these statics through
 * MainApp.get() and the public fields, so they hold their defaults until onCreate has run. Push
 * alias binding is shared between start-up and later logins through the static bindPushAlias.
 */
package com.talvitec.phonelive;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.http.HttpUrlConfig;
import com.talvitec.phonelive.http.HttpUtil;
import com.talvitec.phonelive.utils.BLog;
import com.talvitec.phonelive.utils.BaseUtil;
import com.talvitec.phonelive.utils.LocalDataUtil;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.utils.ResUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.dorrono.libs.vmshare.ShareManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApp extends Application {

    private static final String TAG = "MainApp";
    /**
     * Set as the first step of onCreate; before that, get() returns null.
     */
    private static MainApp sMainApp;

    public UploadManager sUploadManager;
    public SimpleExoPlayer sPlayer;

    /**
     * Returns the running instance so callers can reach sUploadManager without a Context.
     */
    public static MainApp get() {
        return sMainApp;
    }

    /**
     * Read once at start-up, so these values stay as captured in onCreate and are not refreshed
     * afterwards.
     */
    public static int sScreenWidth;
    public static int sScreenHeight;
    /**
     * Built by initGlideOptions near the end of onCreate; any use before then sees null.
     */
    public static RequestOptions sCoverGlideOptions;
    public static RequestOptions sVideoCoverGlideOptions;
    public static RequestOptions sAvatarGlideOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialisation so code called from the steps below can already use
        // get().
        sMainApp = this;

        sScreenWidth = BaseUtil.getScreenWidth(this);
        sScreenHeight = BaseUtil.getScreenHeight(this);
        ResUtil.init(this);
        // Must come before initPushService, which asks LocalUserManager whether a user is logged
        // in.
        LocalUserManager.init(this);
        ShareManager.init(this, getString(R.string.wechat_appid), getString(R.string.qq_appid), getString(R.string.sina_appid));

        // Every upload goes to the single host named in the qiniu_upload_host resource, over
        // HTTPS, with a 10 second connect and 60 second response timeout.
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           //链接超时时长
                .useHttps(true)               //是否使用https上传
                .responseTimeout(60)  // 服务器响应超时
                .zone(new FixedZone(new String[]{getString(R.string.qiniu_upload_host)}))
                .build();

        sUploadManager = new UploadManager(config, 3);
        initManService();
        initCrash();
        initPushService(this);
        initFeedbackService();
        HttpUrlConfig.init(this);
        HttpUtil.init(this);

        initGlideOptions();

        LocalDataUtil.init(this);

    }


    private void initCrash() {
        PackageInfo packageInfo = HttpUtil.getPackageInfo(this);
        // Fallback reported to crash reporting when the package info cannot be read.
        String versionName = "V1.0.0";
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }

        AliHaConfig config = new AliHaConfig();
        config.appKey = "YOUR_APP_KEY";
        config.appSecret = "YOUR_APP_SECRET";
        config.appVersion = versionName;
        config.channel = "normal";
        config.userNick = null;
        config.application = this;
        config.context = getApplicationContext();
        // 如果运行在阿里云操作系统，设置为true。否则设置为false即可
        config.isAliyunos = false;

        // The crash reporter plugin is added before start() so it is active when reporting begins.
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter);
        AliHaAdapter.getInstance().start(config);
        AliHaAdapter.getInstance().openDebug(true);
    }

    /**
     * Sets the app version and turns on debug before init(); page auto-tracking is switched off
     * and the channel set after init().
     */
    private void initManService() {
        MANService manService = MANServiceProvider.getService();
        manService.getMANAnalytics().turnOnDebug();
        PackageInfo packageInfo = HttpUtil.getPackageInfo(this);
        // With no package info the app version is left unset rather than defaulted.
        if (packageInfo != null) {
            manService.getMANAnalytics().setAppVersion(packageInfo.versionName);
        }
        manService.getMANAnalytics().init(this, getApplicationContext());
        manService.getMANAnalytics().turnOffAutoPageTrack();
        manService.getMANAnalytics().setChannel("Normal");
    }

    private void initFeedbackService() {




        // Shows any feedback SDK error to the user as a short toast with the raw message.
        FeedbackAPI.addErrorCallback((context, errorMessage, errorCode) -> {
            Toast.makeText(context, "ErrMsg is: " + errorMessage, Toast.LENGTH_SHORT).show();
        });
        // The custom leave callback only logs and returns null.
        FeedbackAPI.addLeaveCallback(() -> {
            Log.d("DemoApplication", "custom leave callback");
            return null;
        });


        FeedbackAPI.init(this);

        /*
         * 设置应用扩展信息，如登录前用户的某些状态数据，其他操作数据等
         */
        JSONObject extInfo = new JSONObject();
        // put() with literal keys and string values is not expected to throw; if it did, the stack
        // trace is printed and whatever was added is still passed on.
        try {
            extInfo.put("loginTime", "登录时间");
            extInfo.put("visitPath", "登陆，关于，反馈");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(extInfo);

        /*
         * feedback设置默认联系方式， 会自动填充到联系方式
         */
        FeedbackAPI.setDefaultUserContactInfo("xx");

        FeedbackAPI.setTranslucent(true);

        /*
         * 显示我的反馈列表字号设置
         */
        FeedbackAPI.setHistoryTextSize(20);
        /*
         * 反馈页面标题栏高度
         */
        FeedbackAPI.setTitleBarHeight(100);
    }

    /**
     * The caller passes the Application itself, so the push SDK is initialised and registered with
     * the application context.
     */
    private void initPushService(final Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // register() reports only through the log; a failure does not stop the remaining start-up
        // steps.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        // Alias binding runs right after register() returns, without waiting for its callback, and
        // only for a user already logged in; a user who logs in later gets it from the login.
        if (LocalUserManager.get().isLogin()) {
            bindPushAlias(LocalUserManager.get().getUser());
        }
    }

    /**
     * Registers the user's id, turned into a string, as the push alias so messages can target that
     * user; user must be non-null, since user.getId() is called on it directly.
     */
    public static void bindPushAlias(UserBean user) {
        PushServiceFactory.getCloudPushService().addAlias(user.getId() + "", new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                BLog.d("sss", response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                BLog.d("sss", errorCode);
            }
        });
    }

    /**
     * The cover and video cover options match: the img_place_holder colour is shown while loading,
     * on error, and when the URL is null.
     */
    private void initGlideOptions() {
        sCoverGlideOptions = new RequestOptions()
                .placeholder(R.color.img_place_holder)
                .error(R.color.img_place_holder)
                .fallback(R.color.img_place_holder);
        sVideoCoverGlideOptions = new RequestOptions()
                //占位图
                .placeholder(R.color.img_place_holder)
                //图片加载出错时显示的图片
                .error(R.color.img_place_holder)
                //url为空时显示的图片
                .fallback(R.color.img_place_holder);

        // Avatars are centre-cropped and use the avatar_placeholder drawable for all three states
        // instead of a plain colour.
        sAvatarGlideOptions = new RequestOptions()
                .centerCrop()
                //占位图
                .placeholder(R.drawable.avatar_placeholder)
                //图片加载出错时显示的图片
                .error(R.drawable.avatar_placeholder)
                //url为空时显示的图片
                .fallback(R.drawable.avatar_placeholder);

    }
}
