/*
 * Robolectric tests for the message tab, push notifications, the first-start privacy dialog,
 * feedback from the me options and the push alias bound at start. A push is played by broadcasting
 * the push receiver's action, with JSON content, to the app's own package. The first notification
 * it posts is then sent, the main activity that opens is followed, and the activity it starts next
 * is checked. Notifications are read through the shadow NotificationManager, and started
 * activities through the shadow application. The privacy dialog is driven by the boolean
 * isShowPrivate in the show_private preferences.
 */
package com.talvitec.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.talvitec.phonelive.activity.TestActivity;
import com.talvitec.phonelive.activity.UserInfoMagicActivity;
import com.talvitec.phonelive.activity.WebViewActivity;
import com.talvitec.phonelive.home.MainMagicActivity;
import com.talvitec.phonelive.home.MessageMagicFragment;
import com.talvitec.phonelive.view.UserPrivacyDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: messages, push notifications, the privacy dialog, feedback and the push alias. */
@Config(qualifiers = "w360dp-h2400dp")
public class MessagesPushTest extends AppTest {

    /** Taps the first link in a text, as a finger on it would. */
    private static void tapLink(TextView text) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // Running the main looper lets the activity the link starts be queued for follow() or
        // started(). A text with no clickable span throws on the [0] index.
        idle();
    }

    /** Html.fromHtml ends a paragraph with blank lines. */
    private static List<String> trimmed(List<String> texts) {
        // Builds a new list, leaving the given one unchanged.
        return texts.stream().map(String::trim).collect(Collectors.toList());
    }

    /**
     * Reads the URL last loaded into the web view through Robolectric's shadow, since nothing
     * renders under the test.
     */
    private static String loadedUrl(WebViewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void messageTabShowsMessagesPagesOpensLinksAndReloadsWhenShownAgain() throws Exception {
        loginAs("alice");
        MainMagicActivity main = startApp();
        tap(main, R.id.main_tab_message);
        RecyclerView list = main.findViewById(R.id.message_list_recyclerView);
        waitFor("the messages", () -> list.getAdapter() != null);
        // Each message shows its title, its creation time, then its HTML body as plain text.
        assertEquals(Arrays.asList("收益到账", "2020-07-01 08:00:00", "您有一笔收益已确认。", "系统维护"), trimmed(texts(list)).subList(0, 4));
        loadToEnd(list);
        // Seven messages and the trailing row after paging.
        assertEquals(7 + 1, list.getAdapter().getItemCount());

        // The row at position 4 must already be laid out, which the tall screen ensures. Its body
        // holds a link that opens the web page.
        tapLink((TextView) list.getLayoutManager().findViewByPosition(4).findViewById(R.id.item_message_message));
        assertEquals(app().getString(R.string.http_base_url) + "/files/page.html", loadedUrl(follow(WebViewActivity.class)));

        // Reseeds with one message for the user whose wx_code is alice. Leaving for home and
        // coming back to the message tab reloads the list: one message plus the trailing row.
        server.seed("{'users':[{'id':1,'wx_code':'alice'}],'messages':[{'id':1,'title':'新消息','message':'<p>你好</p>','created_at':'2020-08-01 08:00:00'}]}");
        loginAs("alice");
        tap(main, R.id.main_tab_home);
        tap(main, R.id.main_tab_message);
        waitFor("the new messages", () -> list.getAdapter().getItemCount() == 1 + 1);
        assertEquals(Arrays.asList("新消息", "2020-08-01 08:00:00", "你好"), trimmed(texts(list)).subList(0, 3));
    }

    @Test
    public void noMessagesShowsTheEmptyTextUntilMessagesArrive() throws Exception {
        // A user with no messages, so the tab shows its empty text.
        server.seed("{'users':[{'id':1,'wx_code':'alice'}]}");
        loginAs("alice");
        MainMagicActivity main = startApp();
        tap(main, R.id.main_tab_message);
        waitFor("the empty text", () -> texts(main.findViewById(R.id.main_content)).contains("暂无消息"));

        server.seed("{'users':[{'id':1,'wx_code':'alice'}],'messages':[{'id':1,'title':'新消息','message':'<p>你好</p>','created_at':'2020-08-01 08:00:00'}]}");
        loginAs("alice");
        tap(main, R.id.main_tab_home);
        tap(main, R.id.main_tab_message);
        // The list is taken from the message fragment's own view, and the empty layout inside that
        // view goes to GONE once a message loads.
        View messages = main.getSupportFragmentManager().findFragmentByTag(MessageMagicFragment.class.getSimpleName()).getView();
        RecyclerView list = messages.findViewById(R.id.message_list_recyclerView);
        waitFor("the message", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + 1);
        assertEquals(View.GONE, messages.findViewById(R.id.empty_layout).getVisibility());
    }

    private static List<Notification> notifications() {
        // All notifications currently posted through the shadow NotificationManager.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Plays the push service delivering a message, then taps the notification it left (null: none). */
    private static MainMagicActivity pushAndTap(String content) throws Exception {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Earlier notifications are cancelled first, so index 0 is the one this push posts. The
        // broadcast is limited to the app's package and carries the JSON in the receiver's content
        // extra.
        app().sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(app().getPackageName())
                .putExtra(MessageReceiver.EXTRA_CONTENT, content));
        idle();
        List<Notification> shown = notifications();
        // No notification means the content was not taken as a push, and nothing is followed.
        if (shown.isEmpty()) {
            return null;
        }
        // Sending the content intent opens the main activity, which then routes on the push's
        // type.
        shown.get(0).contentIntent.send();
        return follow(MainMagicActivity.class);
    }

    @Test
    public void pushMessageBecomesANotificationWhoseTapOpensTheVideo() throws Exception {
        // A video push uses its title and content for the notification, and its target becomes the
        // video id.
        pushAndTap("{\"type\":\"video\",\"param\":{\"title\":\"新视频\",\"content\":\"快来看\",\"target\":\"5\"}}");
        Notification n = notifications().get(0);
        assertEquals("新视频", shadowOf(n).getContentTitle());
        assertEquals("快来看", shadowOf(n).getContentText());
        assertEquals("5", started(TestActivity.class).getStringExtra("video_id"));
    }

    @Test
    public void pushTypesOpenTheUserPageTheMessageTabOrTheAppAndBadJsonShowsNothing() throws Exception {
        // A user push opens that user's page, with the target as key_id.
        pushAndTap("{\"type\":\"user\",\"param\":{\"title\":\"t\",\"content\":\"c\",\"target\":\"2\"}}");
        assertEquals("2", started(UserInfoMagicActivity.class).getStringExtra("key_id"));
        loginAs("alice");
        // A message push, sent while logged in, opens the app on the message tab.
        MainMagicActivity main = pushAndTap("{\"type\":\"message\",\"param\":{\"title\":\"t\",\"content\":\"c\",\"target\":\"\"}}");
        Fragment messages = main.getSupportFragmentManager().findFragmentByTag(MessageMagicFragment.class.getSimpleName());
        assertTrue(messages != null && messages.isVisible());
        pushAndTap("{\"type\":\"app\",\"param\":{\"title\":\"t\",\"content\":\"c\",\"target\":\"\"}}");
        // An app push opens only the main activity: nothing else is started after it.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Content that is not JSON posts no notification, so the helper returns null.
        assertNull(pushAndTap("not json"));
    }

    @Test
    public void privacyDialogOnFirstStartOpensItsLinksAndOkKeepsItAway() {
        SharedPreferences prefs = app().getSharedPreferences("show_private", Context.MODE_PRIVATE);
        // Setting isShowPrivate to true makes the next start show the dialog. commit() writes at
        // once, before startApp reads it.
        prefs.edit().putBoolean("isShowPrivate", true).commit();
        MainMagicActivity main = startApp();
        // The dialog is tagged with its full class name, unlike the tabs' simple names.
        UserPrivacyDialog dialog = (UserPrivacyDialog) main.getSupportFragmentManager().findFragmentByTag(UserPrivacyDialog.class.getName());
        TextView content = dialog.getView().findViewById(R.id.user_privacy_content);
        assertTrue(content.getText().toString().startsWith("欢迎使用本应用！"));
        // The first link in the welcome text opens the terms page in the in-app web view.
        tapLink(content);
        assertEquals("https://terms.example/%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html", loadedUrl(follow(WebViewActivity.class)));

        // OK stores false and removes the dialog without finishing, so a second start shows none.
        dialog.getView().findViewById(R.id.ll_ok).performClick();
        idle();
        assertFalse(prefs.getBoolean("isShowPrivate", true));
        assertFalse(dialog.isAdded() || main.isFinishing());
        assertNull(startApp().getSupportFragmentManager().findFragmentByTag(UserPrivacyDialog.class.getName()));
    }

    @Test
    public void refusingThePrivacyTermsClosesTheApp() {
        // With the preferences cleared, the missing key also brings up the dialog, so showing it
        // is the default.
        app().getSharedPreferences("show_private", Context.MODE_PRIVATE).edit().clear().commit();
        MainMagicActivity main = startApp();
        UserPrivacyDialog dialog = (UserPrivacyDialog) main.getSupportFragmentManager().findFragmentByTag(UserPrivacyDialog.class.getName());
        // Refusing finishes the main activity.
        dialog.getView().findViewById(R.id.ll_cancel).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void feedbackFromTheMeOptionsReachesTheFeedbackService() throws Exception {
        loginAs("alice");
        MainMagicActivity main = startApp();
        tap(main, R.id.main_tab_me);
        // Choosing feedback from the me options hides the options layout. The feedback service's
        // failure then comes back as a toast.
        tap(main, R.id.me_more_options);
        tap(main, R.id.me_options_feedback);
        assertEquals(View.GONE, main.findViewById(R.id.me_more_options_layout).getVisibility());
        assertEquals("ErrMsg is: 反馈服务不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoggedInUsersIdIsBoundAsThePushAliasAtStart() throws Exception {
        // Logged in as bob, rerunning the application's onCreate binds his user id, "2", as the
        // push alias.
        loginAs("bob");
        ((MainApp) app()).onCreate();
        assertEquals("2", PushServiceFactory.getCloudPushService().getAlias());
    }
}
