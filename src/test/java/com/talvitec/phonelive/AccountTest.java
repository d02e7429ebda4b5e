/*
 * Drives the app's account flows end to end under Robolectric with native graphics, against the
 * test server reached through the server and call helpers. The flows covered are WeChat login with
 * its cancel and failure paths, the me tab with paging, options and logout, renewal of an expired
 * token, editing nickname, intro and phone, avatar, background and gender changes, and real-name
 * verification. Each test starts from the app's main activity. Tests play the outside apps
 * (WeChat, camera, album, crop) by answering the intents the app starts, then check the screen,
 * the locally stored user and the server's copy of that user.
 */
package com.talvitec.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.libs.dorrono.refresh.LoadMoreRecyclerView;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.talvitec.phonelive.activity.LikeListMagicActivity;
import com.talvitec.phonelive.activity.ModifyIntroMagicActivity;
import com.talvitec.phonelive.activity.ModifyNickNameMagicActivity;
import com.talvitec.phonelive.activity.ModifyPhoneMagicActivity;
import com.talvitec.phonelive.activity.MoneyMagicActivity;
import com.talvitec.phonelive.activity.OrderListMagicActivity;
import com.talvitec.phonelive.activity.SettingMagicActivity;
import com.talvitec.phonelive.activity.VerifiedMagicActivity;
import com.talvitec.phonelive.home.MainMagicActivity;
import com.talvitec.phonelive.home.MeMagicFragment;
import com.talvitec.phonelive.utils.LocalUserManager;
import com.talvitec.phonelive.view.LoginDialogFragment;
import com.talvitec.phonelive.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the account jobs, from the app's start against the API stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

    /**
     * Builds the answer WeChat gives to a login; the cancel and deny tests pass a null code.
     */
    private static SendAuth.Resp wechatLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    /** Opens the me tab while logged out and taps WeChat login; WeChat's auth screen is started. */
    private static DialogFragment tapWechatLogin(MainMagicActivity main) {
        // WeChat is installed before the flow. Clicking the me tab while logged out opens the
        // login dialog fragment, which is found by its class's simple name as tag. The fragment is
        // returned so callers can check or reuse its dialog.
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
        // The latest dialog, which the WeChat answer should close, is showing while the login
        // waits.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        wechatAnswers(WXEntryActivity.class, wechatLogin(0, "alice"));
        // Counts as done only when the user is stored and the login dialog has been dismissed,
        // since getDialog returns null after dismissal.
        waitFor("the login", () -> LocalUserManager.get().isLogin() && login.getDialog() == null);
        assertEquals("林小影", LocalUserManager.get().getUser().getNickname());
        assertNotNull(LocalUserManager.get().getUser().getToken());
        // Logging in also sets the push service's alias, here to "1".
        assertEquals("1", PushServiceFactory.getCloudPushService().getAlias());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the token goes with later requests: the me tab shows the user's own page
        main.findViewById(R.id.main_tab_me).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.me_recycler_view);
        waitFor("the me page", () -> list.getAdapter() != null && texts(list).contains("拍山拍海"));
    }

    @Test
    public void cancelledOrFailedLoginClosesTheProgress() {
        MainMagicActivity main = startApp();
        DialogFragment login = tapWechatLogin(main);
        wechatAnswers(WXEntryActivity.class, wechatLogin(SendAuth.Resp.ErrCode.ERR_USER_CANCEL, null));
        // A cancel closes the progress dialog and shows a toast, while the login dialog stays open
        // for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());

        login.getDialog().findViewById(R.id.login_weixin).performClick();
        // A second tap on the same dialog starts a new attempt, which the denied answer ends.
        wechatAnswers(WXEntryActivity.class, wechatLogin(SendAuth.Resp.ErrCode.ERR_AUTH_DENIED, null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // After a failure the login dialog is still open and no user is stored.
        assertTrue(login.getDialog().isShowing());
        assertFalse(LocalUserManager.get().isLogin());
    }

    /** Logs the user in, starts the app and opens the me tab, waiting for the page to show these texts. */
    private static MainMagicActivity openMe(String user, String... shown) throws IOException {
        // The user is stored before startApp, so the app opens already logged in.
        loginAs(user);
        MainMagicActivity main = startApp();
        main.findViewById(R.id.main_tab_me).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.me_recycler_view);
        // Polls until the adapter is set and every given text is in the list.
        waitFor("the me page", () -> list.getAdapter() != null && texts(list).containsAll(Arrays.asList(shown)));
        return main;
    }

    @Test
    public void meTabShowsProfileOwnVideosAndOptions() throws IOException {
        MainMagicActivity main = openMe("alice", "林小影", "拍山拍海");
        LoadMoreRecyclerView list = main.findViewById(R.id.me_recycler_view);
        // header, a page of six videos (the newest, taken off sale, badged) and the footer
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("已下架"));
        list.scrollBy(0, 10000);
        // Scrolling far past the end loads the next page, which holds one more video. The refresh
        // below reloads the first page, bringing the count back to 8.
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 9);
        MeMagicFragment me = (MeMagicFragment) main.getSupportFragmentManager().findFragmentByTag("MeMagicFragment");
        me.onRefresh();
        waitFor("the refresh", () -> list.getAdapter().getItemCount() == 8);

        // Options and screens are paired by index. Each round opens the menu, picks one option,
        // checks the started screen and that the menu hid, then idles so the next round starts
        // clean.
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
        // The feedback request fails, and its server message is shown after the "ErrMsg is: "
        // prefix.
        assertEquals("ErrMsg is: 反馈服务不可用", ShadowToast.getTextOfLatestToast());
        // The header holding the edit button can only be found once it is scrolled back into the
        // laid-out rows.
        list.scrollToPosition(0);
        idle();
        list.findViewById(R.id.me_edit).performClick();
        follow(SettingMagicActivity.class);
    }

    @Test
    public void logoutReturnsToHomeAndEndsTheSession() throws IOException {
        MainMagicActivity main = openMe("alice", "林小影");
        String token = LocalUserManager.get().getUser().getToken();
        main.findViewById(R.id.me_more_options).performClick();
        idle();
        // The tap opens a confirmation dialog, and its positive button is pressed next.
        main.findViewById(R.id.me_options_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Logging out switches back to the home tab and shows its fragment.
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeMagicFragment").isVisible());
        // The logout finishes asynchronously. Afterwards the server rejects the old token, so the
        // session ended there too, not only locally.
        waitFor("the logout", () -> !LocalUserManager.get().isLogin());
        assertTrue(call("GET", "/api/user/info", null, token).contains("\"code\":\"UNAUTHORIZED\""));
    }

    @Test
    public void staleTokenIsRenewedAndTheNextRequestSucceeds() throws IOException {
        // This token is taken before expiry. expireTokens makes requests with it fail until the
        // app, started next, renews it.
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
        // The adapter is still unset after the renewal; the page loads only on the refresh below.
        assertNull(list.getAdapter());
        ((MeMagicFragment) main.getSupportFragmentManager().findFragmentByTag("MeMagicFragment")).onRefresh();
        waitFor("the me page", () -> list.getAdapter() != null && texts(list).contains("林小影"));
    }

    private static SettingMagicActivity openSettings() throws IOException {
        return openSettings("alice", "林小影");
    }

    /**
     * Opens the settings screen through the me page's edit button, after waiting for the given
     * name to show.
     */
    private static SettingMagicActivity openSettings(String user, String name) throws IOException {
        MainMagicActivity main = openMe(user, name);
        main.findViewById(R.id.me_edit).performClick();
        return follow(SettingMagicActivity.class);
    }

    /** Hands the result of a finished screen back to the screen that opened it, as the system does. */
    static void finishInto(Activity caller, Activity screen) {
        // Only a finished screen has a result to hand back.
        assertTrue(screen.isFinishing());
        // receiveResult matches the caller's start request by the screen's intent, then delivers
        // the screen's result code and data.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Taps a settings row, checks the edit screen's save rule, saves the text and returns. */
    private static void edit(SettingMagicActivity settings, int row, Class<? extends Activity> screen, int field, String was, String text) {
        // The save button is enabled only for text that is not blank once trimmed. An empty start
        // value disables it, and "  " disables it. Text with surrounding spaces enables it, and
        // the tests expect it to be stored trimmed.
        settings.findViewById(row).performClick();
        Activity edit = follow(screen);
        EditText input = edit.findViewById(field);
        TextView save = edit.findViewById(R.id.title_right_text);
        assertEquals(was, input.getText().toString());
        assertTrue(save.isShown());
        assertEquals(!was.isEmpty(), save.isEnabled());
        input.setText("  ");
        assertFalse(save.isEnabled());
        input.setText(" " + text + " ");
        assertTrue(save.isEnabled());
        save.performClick();
        // Polls until saving has finished the edit screen.
        waitFor("the save", edit::isFinishing);
        finishInto(settings, edit);
        idle();
    }

    private static String serverUser() throws IOException {
        // The server's JSON for the current user, fetched with the token the app now holds.
        return call("GET", "/api/user/info", null, LocalUserManager.get().getUser().getToken());
    }

    @Test
    public void editNicknameAndIntro() throws IOException {
        SettingMagicActivity settings = openSettings();
        edit(settings, R.id.setting_name_layout, ModifyNickNameMagicActivity.class, R.id.nick_edittext, "林小影", "小影");
        edit(settings, R.id.setting_name_intro_layout, ModifyIntroMagicActivity.class, R.id.intro_edittext, "拍山拍海", "只拍海");
        assertTrue(texts(settings.getWindow().getDecorView()).containsAll(Arrays.asList("小影", "只拍海")));
        assertEquals("小影", LocalUserManager.get().getUser().getNickname());
        assertEquals("只拍海", LocalUserManager.get().getUser().getIntro());
        // The following key is part of the match, so the stored nickname must end there and not
        // merely start with the new text.
        assertTrue(serverUser().contains("\"nickname\":\"小影\",\"headimgurl\""));
        assertTrue(serverUser().contains("\"intro\":\"只拍海\""));
    }

    @Test
    public void editPhoneLeftEmpty() throws IOException {
        SettingMagicActivity settings = openSettings("carol", "王芳");
        // This user has no phone yet, so the field starts empty and save starts disabled.
        edit(settings, R.id.setting_phone_layout, ModifyPhoneMagicActivity.class, R.id.phone_edittext, "", "13900000009");
        assertEquals("13900000009", ((TextView) settings.findViewById(R.id.setting_phone)).getText().toString());
        assertEquals("13900000009", LocalUserManager.get().getUser().getPhone());
        assertTrue(serverUser().contains("\"phone\":\"13900000009\""));
    }

    /** Picks an item of the latest list dialog, as a tap on it does. */
    static void choose(int item) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks by position with no view, passing an id equal to the position.
        items.performItemClick(null, item, item);
        idle();
    }

    /** Plays the camera, album or crop app the host started: it writes a picture where asked and answers. */
    static void pictureApp(Activity host, String action, Intent answer) throws IOException {
        ShadowActivity.IntentForResult asked;
        // Skips other intents started for a result until it finds one with the wanted action. If
        // none is found, asked becomes null and the loop throws.
        do {
            asked = shadowOf(host).getNextStartedActivityForResult();
        } while (!action.equals(asked.intent.getAction()));
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // When an output URI was passed, a 40 by 40 JPEG at quality 90 is written there. Otherwise
        // only the answer intent carries the picture.
        if (out != null) {
            try (OutputStream stream = app().getContentResolver().openOutputStream(out)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
        }
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        idle();
    }

    /** A picture in the shared gallery: a MediaStore row and its file. */
    static Uri galleryPicture() throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "gallery.jpg");
        // The row is inserted first so that openOutputStream has a URI to write the JPEG to.
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream stream = app().getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        return uri;
    }

    @Test
    public void backgroundPictureFromTheAlbum() throws IOException {
        // The permission is granted before the album flow runs.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainMagicActivity main = openMe("alice", "林小影");
        main.findViewById(R.id.me_background).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Item 1 of the source list is the album, answered by a pick that returns the gallery
        // picture. Item 0, the camera, is used in the avatar and ID card tests.
        choose(1);
        pictureApp(main, Intent.ACTION_PICK, new Intent().setData(galleryPicture()));
        waitFor("the upload", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored background must be an uploaded file URL under /files/u1/ that ends in digits.
        assertTrue(serverUser().matches(".*\"background\":\"http://[^\"]+/files/u1/\\d+\".*"));
    }

    @Test
    public void settingsAvatarFromTheCameraAndGender() throws IOException {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        SettingMagicActivity settings = openSettings();
        // The settings screen shows the stored profile, including the gender and verification
        // labels.
        assertTrue(texts(settings.getWindow().getDecorView()).containsAll(Arrays.asList("林小影", "女", "13800000001", "已实名", "拍山拍海")));
        settings.findViewById(R.id.setting_avatar_layout).performClick();
        choose(0);
        pictureApp(settings, MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The capture is followed by a crop, and both are answered through their output URIs.
        pictureApp(settings, "com.android.camera.action.CROP", null);
        waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverUser().matches(".*\"headimgurl\":\"http://[^\"]+/files/u1/\\d+\".*"));
        // the stored user has it too, for the next rebind
        assertTrue(serverUser().contains("\"headimgurl\":\"" + LocalUserManager.get().getUser().getHeadimgurl() + "\""));

        idle();
        settings.findViewById(R.id.setting_gender_layout).performClick();
        // Item 1 of the gender list sets sex to 1, shown as "男".
        choose(1);
        waitFor("the gender", () -> ((TextView) settings.findViewById(R.id.setting_gender)).getText().equals("男"));
        assertEquals(1, LocalUserManager.get().getUser().getSex());
        assertTrue(serverUser().contains("\"sex\":1"));
    }

    /** Taps submit and checks the toast it gives. */
    private static void submitSays(VerifiedMagicActivity verify, String toast) {
        verify.findViewById(R.id.verify_submit).performClick();
        // The validation toast is read right after the tap, before any idling.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        idle();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void realNameVerificationFromSettings() throws IOException {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingMagicActivity settings = openSettings("carol", "王芳");
        assertEquals("未认证", ((TextView) settings.findViewById(R.id.setting_verified)).getText().toString());
        settings.findViewById(R.id.setting_verified_layout).performClick();
        VerifiedMagicActivity verify = follow(VerifiedMagicActivity.class);

        // Checks run in a fixed order: name, ID number, both photos, phone, SMS code, then the
        // agreement. Each toast names the first item still missing.
        submitSays(verify, "请输入姓名");
        type(verify, R.id.verify_name, "王芳");
        submitSays(verify, "请输入身份证号");
        type(verify, R.id.verify_name_id, "110101199001011234");
        submitSays(verify, "请上传身份证");
        // the first upload fails (a stale token); 点击重试 uploads the picked picture again
        String token = LocalUserManager.get().getUser().getToken();
        // Expiring the tokens now makes the front photo's first upload fail.
        server.expireTokens();
        verify.findViewById(R.id.verify_front).performClick();
        choose(0);
        pictureApp(verify, MediaStore.ACTION_IMAGE_CAPTURE, null);
        TextView front = verify.findViewById(R.id.verify_front_progress), back = verify.findViewById(R.id.verify_back_progress);
        // After the failure, the front upload shows its retry label.
        waitFor("the failure", () -> front.getText().equals("点击重试"));
        waitFor("the renewal", () -> {
            try {
                return call("GET", "/api/user/info", null, token).contains("\"success\":true");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // Tapping the retry label uploads the same picture again, this time with the renewed
        // token.
        front.performClick();
        idle();
        verify.findViewById(R.id.verify_back).performClick();
        choose(1);
        pictureApp(verify, Intent.ACTION_PICK, new Intent().setData(galleryPicture()));
        waitFor("both photos", () -> front.getText().equals("已上传") && back.getText().equals("已上传"));
        submitSays(verify, "请输入手机号");
        verify.findViewById(R.id.verify_get_sms).performClick();
        // Asking for an SMS code without a phone gives the same missing-phone toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        idle();
        type(verify, R.id.verify_phone, "13800000003");
        submitSays(verify, "请输入验证码");
        verify.findViewById(R.id.verify_get_sms).performClick();
        waitFor("the sms", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server hands out the code it sent to this number.
        type(verify, R.id.verify_sms, server.smsCode("13800000003"));
        submitSays(verify, "请阅读并同意《实名认证协议》");
        // Ticking the agreement meets the last condition, so the next submit goes to the server
        // and finishes the screen.
        verify.findViewById(R.id.verify_agree_icon).performClick();
        idle();
        verify.findViewById(R.id.verify_submit).performClick();
        waitFor("the verification", verify::isFinishing);
        finishInto(settings, verify);
        assertEquals("已实名", ((TextView) settings.findViewById(R.id.setting_verified)).getText().toString());
        // The server now marks the user verified, with verify set to 1.
        assertTrue(serverUser().contains("\"verify\":1"));
        // stored: the next start still knows it
        LocalUserManager.init(app());
        // Re-initialising LocalUserManager reloads the stored user, which must still be verified.
        assertTrue(LocalUserManager.get().getUser().isVerified());
    }
}
