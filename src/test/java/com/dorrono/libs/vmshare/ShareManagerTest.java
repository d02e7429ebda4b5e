/*
 * Exercises ShareManager's share and login paths for QQ, QZone, Weibo and WeChat under
 * Robolectric. Each case starts an operation from a fresh activity and then plays the client app's
 * answer. The answer is either an activity result routed back through
 * ShareManager.onActivityResult, or the intent WeChat sends to the app's entry activity. Every
 * callback is recorded in log, so each expected log string fixes both the order of the callbacks
 * and whether each answer was taken as success, failure or cancel.
 */
package com.dorrono.libs.vmshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dorrono.libs.vmshare.login.LoginCallback;
import com.dorrono.libs.vmshare.share.ShareBody;
import com.dorrono.libs.vmshare.share.ShareCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
// the WeChat SDK's class files carry no stack map frames; instrumenting them adds the frames the JVM needs
@Config(application = Application.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class ShareManagerTest {
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WEIBO = "com.sina.weibo";
    private static final String WECHAT = "com.tencent.mm";

    /**
     * One entry per share or login callback, compared whole at the end of each test.
     */
    private final List<String> log = new ArrayList<>();
    private Activity activity;

    private final ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onSuccess(PlatformConstant platform) {
            log.add("shared " + platform);
        }

        @Override
        public void onFail(PlatformConstant platform) {
            log.add("failed " + platform);
        }

        @Override
        public void onCancel(PlatformConstant platform) {
            log.add("canceled " + platform);
        }
    };

    /**
     * Logs the platform and status, then either the message when no data came back, or token/user
     * id/code from the data, with absent fields printed as null.
     */
    private final LoginCallback loginCallback = (platform, status, message, data) -> log.add(platform + " " + status + " "
            + (data == null ? message : data.getAccess_token() + "/" + data.getUserId() + "/" + data.getCode()));

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with freshly set app ids and a new
        // foreground activity.
        ShareManager.init(RuntimeEnvironment.getApplication(), "wx-app", "qq-app", "weibo-app");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void install(String... packages) {
        for (String p : packages) {
            // Registers the package with the shadow package manager. The missing-client test skips
            // this, so there no platform finds its client.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(p);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShareBody body(int type) {
        ShareBody body = new ShareBody(type);
        body.setTitle("title");
        body.setContent("text");
        body.setUrl("https://example.com/v/1");
        return body;
    }

    /** The client app started for a result answers; the answer is handed on as the host activity would. */
    private String answer(int resultCode, Intent data) {
        // Idles first so that the start request posted by the share or login is recorded before it
        // is read.
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Hands back the original request code, as the host activity's onActivityResult would.
        ShareManager.onActivityResult(asked.requestCode, resultCode, data);
        idle();
        // The package of the started intent tells the caller which client app was asked.
        return asked.intent.getPackage();
    }

    /** WeChat answers by starting the app's entry activity, which hands the intent to ShareManager. */
    private void wechatAnswers(BaseResp resp) {
        idle();
        // Confirms that WeChat was launched before its answer is faked.
        assertEquals(WECHAT, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        Bundle extras = new Bundle();
        // The response is written into extras in the form handleIntent reads it back from.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, WECHAT));
        ShareManager.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp r) {
                // Only responses matter here; requests coming from WeChat are ignored.
                ShareManager.handleWXResponse(r);
            }
        });
        idle();
    }

    private static Intent qqAnswer(String json) {
        // An error code of 0 plus the given JSON response.
        return new Intent().putExtra("key_error_code", 0).putExtra("key_response", json);
    }

    @Test
    public void sharesOnEveryPlatform() {
        install(QQ, WEIBO, WECHAT);
        ShareManager.newShareInstance().shareQQ(activity, body(ShareBody.TYPE_WEB), shareCallback);
        assertEquals(QQ, answer(Activity.RESULT_OK, qqAnswer("{}")));
        ShareManager.newShareInstance().shareQZone(activity, body(ShareBody.TYPE_WEB), shareCallback);
        // A cancelled result with no data is logged as a cancel for QZone, not as a failure.
        answer(Activity.RESULT_CANCELED, null);
        ShareManager.newShareInstance().shareSina(activity, body(ShareBody.TYPE_TEXT), shareCallback);
        assertEquals(WEIBO, answer(Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0)));

        ShareManager.newShareInstance().shareWechat(activity, body(ShareBody.TYPE_TEXT), shareCallback);
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        wechatAnswers(ok);
        ShareManager.newShareInstance().shareWechatCircle(activity, body(ShareBody.TYPE_TEXT), shareCallback);
        SendMessageToWX.Resp denied = new SendMessageToWX.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // ERR_AUTH_DENIED is reported as a failure, under WEIXIN_CIRCLE because this share went to
        // the circle target.
        wechatAnswers(denied);

        assertEquals("[shared QQ, canceled QZONE, shared SINA, shared WEIXIN, failed WEIXIN_CIRCLE]", log.toString());
    }

    @Test
    public void logsInOnEveryPlatformAndShareResultsStillArriveAfterALogin() {
        install(QQ, WEIBO, WECHAT);
        ShareManager.newLoginInstance().loginQQ(activity, loginCallback);
        // The token comes from the JSON; QQ supplies no user id or code here, so both log as null.
        answer(Activity.RESULT_OK, qqAnswer("{\"access_token\":\"qq-token\"}"));
        ShareManager.newLoginInstance().loginSina(activity, loginCallback);
        // Weibo's token and uid arrive as plain intent extras.
        assertEquals(WEIBO, answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "wb-token").putExtra("uid", "42")));
        ShareManager.newLoginInstance().loginWechat(activity, loginCallback);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code";
        // This WeChat login carries only an authorization code, with no token or user id.
        wechatAnswers(auth);

        // A share made after three logins must still get its own callback.
        ShareManager.newShareInstance().shareQQ(activity, body(ShareBody.TYPE_TEXT), shareCallback);
        answer(Activity.RESULT_OK, qqAnswer("{}"));
        assertEquals("[QQ 0 qq-token/null/null, SINA 0 wb-token/42/null, WEIXIN 0 null/null/wx-code, shared QQ]",
                log.toString());
    }

    @Test
    public void missingClientAppsAreReportedThroughTheCallbacks() {
        // No client is installed in this test. Idling after each call lets any posted callback run
        // before the next call starts.
        ShareManager.newShareInstance().shareQQ(activity, body(ShareBody.TYPE_WEB), shareCallback);
        idle();
        ShareManager.newShareInstance().shareSina(activity, body(ShareBody.TYPE_TEXT), shareCallback);
        idle();
        ShareManager.newLoginInstance().loginQQ(activity, loginCallback);
        idle();
        ShareManager.newLoginInstance().loginSina(activity, loginCallback);
        idle();
        ShareManager.newLoginInstance().loginWechat(activity, loginCallback);
        idle();
        // Logins fail with status 1 and a message, while shares only report failed.
        assertEquals("[failed QQ, failed SINA, QQ 1 QQ客户端未安装, SINA 1 Weibo is not installed, WEIXIN 1 微信客户端未安装]",
                log.toString());
    }
}
