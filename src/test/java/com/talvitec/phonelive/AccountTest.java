package com.talvitec.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.talvitec.phonelive.home.MainMagicActivity;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.view.LoginDialogFragment;
import com.talvitec.phonelive.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
}
