package com.talvitec.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.Gson;
import com.libs.dorrono.refresh.FooterView;
import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.google.gson.JsonParser;
import com.talvitec.phonelive.bean.UserBean;
import com.talvitec.phonelive.home.MainMagicActivity;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app in its host, Robolectric, against the API stand-in (started once, re-seeded before
 * each test), with the helpers the job tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = ApiServer.start();
        }
    }

    /** Each test class may run in its own sandbox (graphics mode, config) with its own statics: free the ports for the next. */
    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    @Before
    public void resetServer() throws IOException {
        server.reset();
        // The privacy terms were accepted on an earlier start (UserPrivacyDialog's own test shows them).
        app().getSharedPreferences("show_private", Context.MODE_PRIVATE).edit().putBoolean("isShowPrivate", false).commit();
        // FileProvider keeps the roots it resolved in a static cache; each test has its own storage folders.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // ButterKnife's click debounce is static; a test ending right after a click leaves it off.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does, from the manifest's launcher activity. */
    protected static MainMagicActivity startApp() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainMagicActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainMagicActivity.class, launch).setup().get();
    }

    /** Opens the screen the app just started, as the system would. */
    protected static <T extends Activity> T follow(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The intent of the screen the app just started (asserting it is that one), without opening it. */
    protected static Intent started(Class<? extends Activity> screen) {
        idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Taps "load more" under a LoadMoreRecyclerView until the last page is in. */
    protected static void loadToEnd(RecyclerView list) {
        FooterView footer = ((LoadMoreRecyclerView) list).getFooterView();
        waitFor("the last page", () -> {
            footer.findViewById(R.id.footerview_root_loadmore).performClick();
            return footer.mTextView.getText().toString().equals("木有更多了");
        });
    }

    /** Logs the seeded user with this code in, as a finished login leaves it stored. */
    protected static UserBean loginAs(String code) throws IOException {
        String reply = call("POST", "/api/socials/authorizations", "code=" + code, null);
        UserBean user = new Gson().fromJson(new JsonParser().parse(reply).getAsJsonObject().get("data"), UserBean.class);
        LocalUserManager.get().updateUser(user, true);
        return user;
    }

    /** Calls the API stand-in directly, for what a test checks on the server's side. */
    protected static String call(String method, String path, String form, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(app().getString(R.string.http_base_url) + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the network, Volley's delivery and posted work run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static void installWechat() {
        shadowOf(app().getPackageManager()).addPackage("com.tencent.mm");
    }

    /**
     * Plays the WeChat app answering a request: it starts the app's entry activity with the
     * response, signed as the SDK checks it.
     */
    protected static <T extends Activity> T wechatAnswers(Class<T> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        Intent intent = new Intent(app(), entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"));
        T activity = Robolectric.buildActivity(entry, intent).setup().get();
        idle();
        return activity;
    }
}
