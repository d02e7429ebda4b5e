package com.talvitec.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.talvitec.phonelive.activity.LikeListMagicActivity;
import com.talvitec.phonelive.activity.MoneyMagicActivity;
import com.talvitec.phonelive.activity.OrderListMagicActivity;
import com.talvitec.phonelive.activity.SettingMagicActivity;
import com.talvitec.phonelive.home.MeMagicFragment;

import com.talvitec.phonelive.home.MainMagicActivity;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.view.LoginDialogFragment;
import com.talvitec.phonelive.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the account jobs, from the app's start against the API stand-in. */
public class AccountTest extends AppTest {

    private static SendAuth.Resp wechatLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    /** Opens the me tab while logged out and taps WeChat login; WeChat's auth screen is started. */
    private static DialogFragment tapWechatLogin(MainMagicActivity main) {
        installWechat();
        main.findViewById(R.id.main_tab_me).performClick();
        idle();
        DialogFragment login = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(LoginDialogFragment.class.getSimpleName());
        login.getDialog().findViewById(R.id.login_weixin).performClick();
        idle();
        Intent wechat = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        return login;
    }

    @Test
    public void loginWithWechat() {
        MainMagicActivity main = startApp();
        DialogFragment login = tapWechatLogin(main);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        wechatAnswers(WXEntryActivity.class, wechatLogin(0, "alice"));
        waitFor("the login", () -> LocalUserManager.get().isLogin() && login.getDialog() == null);
        assertEquals("林小影", LocalUserManager.get().getUser().getNickname());
        assertNotNull(LocalUserManager.get().getUser().getToken());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelledOrFailedLoginClosesTheProgress() {
        MainMagicActivity main = startApp();
        DialogFragment login = tapWechatLogin(main);
        wechatAnswers(WXEntryActivity.class, wechatLogin(SendAuth.Resp.ErrCode.ERR_USER_CANCEL, null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login.getDialog().findViewById(R.id.login_weixin).performClick();
        wechatAnswers(WXEntryActivity.class, wechatLogin(SendAuth.Resp.ErrCode.ERR_AUTH_DENIED, null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.getDialog().isShowing());
        assertFalse(LocalUserManager.get().isLogin());
    }

    /** Logs alice in, starts the app and opens the me tab, waiting for her page. */
    private static MainMagicActivity openMe(String... shown) throws IOException {
        loginAs("alice");
        MainMagicActivity main = startApp();
        main.findViewById(R.id.main_tab_me).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.me_recycler_view);
        waitFor("the me page", () -> list.getAdapter() != null && texts(list).containsAll(Arrays.asList(shown)));
        return main;
    }

    @Test
    public void meTabShowsProfileOwnVideosAndOptions() throws IOException {
        MainMagicActivity main = openMe("林小影", "拍山拍海");
        LoadMoreRecyclerView list = main.findViewById(R.id.me_recycler_view);
        // header, a page of six videos (the newest, taken off sale, badged) and the footer
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("已下架"));
        list.scrollBy(0, 10000);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 9);
        MeMagicFragment me = (MeMagicFragment) main.getSupportFragmentManager().findFragmentByTag("MeMagicFragment");
        me.onRefresh();
        waitFor("the refresh", () -> list.getAdapter().getItemCount() == 8);

        int[] options = {R.id.me_more_options_like, R.id.me_more_options_money, R.id.me_more_options_order};
        Class<?>[] screens = {LikeListMagicActivity.class, MoneyMagicActivity.class, OrderListMagicActivity.class};
        for (int i = 0; i < options.length; i++) {
            main.findViewById(R.id.me_more_options).performClick();
            idle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.me_more_options_layout).getVisibility());
            main.findViewById(options[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
            assertEquals(View.GONE, main.findViewById(R.id.me_more_options_layout).getVisibility());
            idle();
        }
        main.findViewById(R.id.me_options_feedback).performClick();
        assertEquals("ErrMsg is: 反馈服务不可用", ShadowToast.getTextOfLatestToast());
        list.scrollToPosition(0);
        idle();
        list.findViewById(R.id.me_edit).performClick();
        follow(SettingMagicActivity.class);
    }

    @Test
    public void logoutReturnsToHome() throws IOException {
        MainMagicActivity main = openMe("林小影");
        main.findViewById(R.id.me_more_options).performClick();
        idle();
        main.findViewById(R.id.me_options_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(LocalUserManager.get().isLogin());
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeMagicFragment").isVisible());
    }

    @Test
    public void staleTokenIsRenewedAndTheNextRequestSucceeds() throws IOException {
        String token = loginAs("alice").getToken();
        server.expireTokens();
        MainMagicActivity main = startApp();
        main.findViewById(R.id.main_tab_me).performClick();
        waitFor("the renewal", () -> {
            try {
                return call("GET", "/api/user/info", null, token).contains("\"success\":true");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        RecyclerView list = main.findViewById(R.id.me_recycler_view);
        assertNull(list.getAdapter());
        ((MeMagicFragment) main.getSupportFragmentManager().findFragmentByTag("MeMagicFragment")).onRefresh();
        waitFor("the me page", () -> list.getAdapter() != null && texts(list).contains("林小影"));
    }
}
