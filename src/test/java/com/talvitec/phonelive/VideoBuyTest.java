/*
 * Drives the app's video screens under Robolectric against a local server: each test starts the
 * app or a video screen, taps views, runs the main looper, then checks the shown texts and what
 * the server reports afterwards. openFeed walks from the home list to the paged feed and waits
 * until it holds four rows, so later loads no longer shift the pages. page swipes the pager and
 * returns whichever page ends fully visible. The tests share the app-wide player in MainApp, the
 * shadow application's queue of started intents, and the latest dialog and toast, so each step
 * reads them right after the tap that produced them.
 */
package com.talvitec.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.libs.vmshare.PlatformConstant;
import com.dorrono.libs.vmshare.ShareManager;
import com.dorrono.libs.vmshare.share.ShareBody;
import com.dorrono.libs.vmshare.share.ShareCallback;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.talvitec.phonelive.activity.OrderMagicActivity;
import com.talvitec.phonelive.activity.TestActivity;
import com.talvitec.phonelive.activity.UserInfoMagicActivity;
import com.talvitec.phonelive.adapter.AdapterData;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.home.MainMagicActivity;
import com.talvitec.phonelive.player.DetailMagicActivity;
import com.talvitec.phonelive.view.LoginDialogFragment;
import com.talvitec.phonelive.viewholder.VideoCard2ViewHolder;
import com.talvitec.phonelive.wxapi.WXEntryActivity;
import com.talvitec.phonelive.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 6: the video feed, like/info/delete, sharing, the single-video screen and buying. */
public class VideoBuyTest extends AppTest {
    /**
     * Prefix of every video file URL handed to the player; the video id and ".mp4" follow it, so
     * video 14 plays FILES + "14.mp4".
     */
    private static final String FILES = "http://127.0.0.1:8089/files/vid/v";

    /** Opens the feed on the home list's card with this title, as the user taps it. */
    private static TestActivity openFeed(String title) {
        MainMagicActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.discovery_recyclerView);
        // Waits for more than three rows before scrolling, so the scroll to the last position
        // happens in a list that already holds the seeded videos.
        waitFor("the home feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        // Scrolling to the end makes the lower cards attach, since card() only searches attached
        // children.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the card " + title, () -> card(list, title) != null);
        card(list, title).performClick();
        // The click only records a start; the feed returned here is the activity built from that
        // started intent.
        TestActivity feed = follow(TestActivity.class);
        RecyclerView pager = feed.findViewById(R.id.test_recyclerView);
        // both neighbours (and the list's footer), so no later insert moves the pages
        waitFor("the neighbours", () -> pager.getAdapter().getItemCount() == 4);
        return feed;
    }

    /**
     * Returns the first attached child whose holder is a VideoCard2ViewHolder and whose texts
     * include the title, or null; other row types holding the same text are skipped, and a card
     * scrolled out of view is not found.
     */
    private static View card(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (list.getChildViewHolder(v) instanceof VideoCard2ViewHolder && texts(v).contains(title)) {
                return v;
            }
        }
        return null;
    }

    /** Swipes the feed to this page and lets it settle. */
    private static View page(Activity feed, int position) {
        RecyclerView pager = feed.findViewById(R.id.test_recyclerView);
        pager.smoothScrollToPosition(position);
        // Two seconds of looper time lets the smooth scroll and its snap finish before the visible
        // page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the page shown, wherever a neighbour loaded meanwhile has moved it
        LinearLayoutManager pages = (LinearLayoutManager) pager.getLayoutManager();
        // findFirstCompletelyVisibleItemPosition gives NO_POSITION (-1) while no page is fully on
        // screen, and findViewByPosition then returns null.
        return pages.findViewByPosition(pages.findFirstCompletelyVisibleItemPosition());
    }

    private static String playing() {
        // Reads the URI of the item loaded in the app-wide player; with no player or no item this
        // throws NullPointerException, which fails the calling test.
        return MainApp.get().sPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private static void tap(View root, int id) {
        // The idle after the click runs the work it posts, so the caller's next assertion sees its
        // effect.
        root.findViewById(id).performClick();
        idle();
    }

    /** Lets the player run in real time until it plays. */
    private static void waitPlaying(SimpleExoPlayer player) {
        // Each check advances the paused main looper by 50 ms, because the player's state changes
        // reach the main thread as messages that would not run otherwise.
        waitFor("playback", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return player.isPlaying();
        });
    }

    private static Intent waitStarted(String what) {
        // peek leaves the intent queued while waiting; getNext then removes it, so a later call
        // sees only newer starts.
        waitFor(what, () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void feedPlaysAndPagesBothWays() throws InterruptedException {
        TestActivity feed = openFeed("草莓蛋糕");
        RecyclerView pager = feed.findViewById(R.id.test_recyclerView);
        // home order 16 15 14 12 11: 14 is shown between its neighbours
        View shown = pager.findViewHolderForLayoutPosition(1).itemView;
        assertEquals(FILES + "14.mp4", playing());
        waitPlaying(MainApp.get().sPlayer);
        // A tap on the player view toggles playWhenReady: the first pauses and shows the play
        // control, the second resumes.
        tap(shown, R.id.detail_player_view);
        assertFalse(MainApp.get().sPlayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.player_control_play).getVisibility());
        tap(shown, R.id.detail_player_view);
        assertTrue(MainApp.get().sPlayer.getPlayWhenReady());
        // price and pay button come 3 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(texts(shown).containsAll(Arrays.asList("@王芳", "草莓蛋糕", "【多】2.0 工时币", "立即购买")));

        // Moving to page 2 switches playback to file 12, and settling there asks for the video
        // after it, so the count goes from 4 to 5.
        assertTrue(texts(page(feed, 2)).contains("雨天行人"));
        assertEquals(FILES + "12.mp4", playing());
        waitFor("the one after", () -> pager.getAdapter().getItemCount() == 5);
        // Position 0 first holds 15, the video before 14; reaching it asks for the one before,
        // which is inserted at the front, so position 0 then holds 16 and the next page(feed, 0)
        // swipes onto it.
        assertTrue(texts(page(feed, 0)).contains("抹茶慕斯"));
        waitFor("the one before", () -> pager.getAdapter().getItemCount() == 6);
        assertTrue(texts(page(feed, 0)).contains("街头甜品"));
        assertEquals(FILES + "16.mp4", playing());
        // 16 is the first video: NO_MORE_VIDEO adds nothing
        Thread.sleep(500);
        idle();
        assertEquals(6, pager.getAdapter().getItemCount());
    }

    @Test
    public void likeInfoAvatarAndDeleteOwnVideo() throws Exception {
        // The token lets detail() read the server's view of video 12 for this logged-in user.
        String token = loginAs("bob").getToken();
        TestActivity feed = openFeed("雨天行人");
        View shown = page(feed, 1);
        // The count is read right after the tap, while the is_collect flag is polled from the
        // server until the like is stored.
        tap(shown, R.id.detail_like);
        assertEquals("8", ((TextView) shown.findViewById(R.id.detail_like_count)).getText().toString());
        waitFor("the like", () -> detail(12, token).contains("\"is_collect\":1"));

        tap(shown, R.id.detail_share);
        // The info and delete entries live in the share dialog, so the tap searches its window's
        // decor view.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_video_intro);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the info list is the format line.
        assertEquals("格式：mp4", info.getListView().getAdapter().getItem(2));

        // The avatar opens the uploader's profile, passing the uploader's user id 2 as key_id.
        tap(shown, R.id.detail_user_avatar);
        Intent user = shadowOf(app()).getNextStartedActivity();
        assertEquals(UserInfoMagicActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("2", user.getStringExtra("key_id"));

        tap(shown, R.id.detail_share);
        // Delete only asks for confirmation; the positive button sends it, and the feed finishes
        // after the server has answered.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_video_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the delete", feed::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Read back with the owner's token, video 12 now holds status 5.
        assertTrue(detail(12, token).contains("\"status\":5"));
    }

    @Test
    public void sharesToWechatSessionAndTimeline() {
        // WeChat is installed first so the share entries can start its package.
        installWechat();
        TestActivity feed = openFeed("草莓蛋糕");
        View shown = page(feed, 1);
        tap(shown, R.id.detail_share);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_share_wx);
        Intent wechat = waitStarted("WeChat");
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        // The scene extra tells the two shares apart: the friends entry sends WXSceneSession, the
        // moments entry WXSceneTimeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // A new Resp has errCode 0, the success code, so this answer should toast success.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        wechatAnswers(WXEntryActivity.class, resp);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        tap(shown, R.id.detail_share);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_share_wx_circle);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, waitStarted("WeChat").getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The same response object is reused with ERR_SENT_FAILED to check the failure toast for
        // the timeline share.
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_SENT_FAILED;
        wechatAnswers(WXEntryActivity.class, resp);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAnswersReachTheShareThroughTheAppsScreens() {
        // The QQ package is registered so the share can start QQ's activity for a result.
        shadowOf(app().getPackageManager()).addPackage("com.tencent.mobileqq");
        MainMagicActivity main = startApp();
        List<String> results = new ArrayList<>();
        ShareBody body = new ShareBody(ShareBody.TYPE_WEB);
        body.setTitle("草莓蛋糕");
        body.setUrl(FILES + "1.mp4");
        // The callback records each outcome as text, so the final assertion checks both which
        // method ran and that it ran exactly once.
        ShareManager.newShareInstance().shareQQ(main, body, new ShareCallback() {
            @Override
            public void onSuccess(PlatformConstant platform) {
                results.add("shared " + platform);
            }

            @Override
            public void onFail(PlatformConstant platform) {
                results.add("failed " + platform);
            }

            @Override
            public void onCancel(PlatformConstant platform) {
                results.add("canceled " + platform);
            }
        });
        idle();
        // The share started QQ for a result on main; the reply is delivered to main with
        // RESULT_OK, error code 0 and an empty JSON response, and has to travel from main's result
        // handling to this callback.
        Intent qq = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(qq, Activity.RESULT_OK, new Intent().putExtra("key_error_code", 0).putExtra("key_response", "{}"));
        idle();
        assertEquals(Arrays.asList("shared QQ"), results);
    }

    @Test
    public void buysFromTheFeedUntilWechatPays() throws Exception {
        installWechat();
        String token = loginAs("alice").getToken();
        TestActivity feed = openFeed("草莓蛋糕");
        // The buyer does not own video 14, so the pay button opens the order screen.
        tap(page(feed, 1), R.id.detail_pay);
        OrderMagicActivity order = follow(OrderMagicActivity.class);
        View root = order.getWindow().getDecorView();
        waitFor("the order", () -> texts(root).contains("草莓蛋糕"));
        assertTrue(texts(root).contains("2.0 工时币"));
        // The line starts with a five-character label ("订单号: ", colon and space included);
        // substring(5) keeps the number from CZB on.
        String sn = texts(root).stream().filter(t -> t.startsWith("订单号: CZB")).findFirst().get().substring(5);

        // Submit checks the phone first and the code second, each with its own toast, so the
        // fields are filled in that order.
        tap(root, R.id.order_submit);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.order_phone)).setText("13800000001");
        tap(root, R.id.order_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        tap(root, R.id.order_get_code);
        // The code is read back from what the server issued for this phone, then typed into the
        // code field.
        waitFor("the code", () -> server.smsCode("13800000001") != null);
        ((EditText) order.findViewById(R.id.order_code)).setText(server.smsCode("13800000001"));
        tap(root, R.id.order_submit);
        Intent pay = waitStarted("WeChat pay");
        assertEquals(WECHAT_PAY, pay.getComponent().getClassName());
        // The prepay id handed to WeChat must be "wx" followed by the order number shown on
        // screen.
        assertEquals("wx" + sn, pay.getStringExtra("_wxapi_payreq_prepayid"));
        // Money is in cents: 200 is the 2.0 shown on the order screen.
        assertTrue(call("GET", "/api/order", null, token).contains("\"order_sn\":\"" + sn + "\",\"money\":200,\"pay_status\":1"));

        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled payment toasts and leaves the order screen open; only the successful answer
        // after it finishes the screen.
        wechatAnswers(WXPayEntryActivity.class, cancelled);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
        wechatAnswers(WXPayEntryActivity.class, new PayResp());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());
    }

    @Test
    public void singleVideoScreenFromItsRegistration() throws Exception {
        String token = loginAs("alice").getToken();
        DetailMagicActivity detail = openDetail("5");
        View root = detail.getWindow().getDecorView();
        waitFor("the video", () -> texts(root).contains("海边日落"));
        assertTrue(texts(root).containsAll(Arrays.asList("@陈大卫", "7.0 工时币")));
        // The player is taken from this screen's PlayerView, not from MainApp's sPlayer.
        SimpleExoPlayer player = (SimpleExoPlayer) ((com.google.android.exoplayer2.ui.PlayerView) detail.findViewById(R.id.detail_player_view)).getPlayer();
        assertEquals(FILES + "5.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
        waitPlaying(player);
        tap(root, R.id.detail_player_view);
        assertFalse(player.getPlayWhenReady());

        tap(root, R.id.detail_like);
        waitFor("the like", () -> detail(5, token).contains("\"is_collect\":1"));
        tap(root, R.id.detail_share);
        // The delete entry is hidden because the viewer does not own video 5.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_video_delete).getVisibility());
        tap(root, R.id.detail_pay);
        // The pay tap only records the order screen's start, carrying the video id as
        // key_video_id.
        Intent pay = shadowOf(app()).getNextStartedActivity();
        assertEquals(OrderMagicActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("5", pay.getStringExtra("key_video_id"));
    }

    /** Starts the single-video screen as its manifest registration lets the system do. */
    private static DetailMagicActivity openDetail(String id) {
        // resolveActivity returns null for an activity the manifest does not declare, so the
        // assertion checks the registration before setup creates, starts and resumes the screen.
        Intent intent = new Intent().setClassName(app(), DetailMagicActivity.class.getName()).putExtra("key_video_id", id);
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(DetailMagicActivity.class, intent).setup().get();
    }

    @Test
    public void videoNotOnSaleShowsItsStateAndCloses() {
        DetailMagicActivity detail = openDetail("13");
        // Video 13 is withdrawn: once its detail arrives the screen shows a state dialog, and
        // closing it finishes the screen.
        waitFor("the state", () -> ShadowDialog.getLatestDialog() != null);
        Dialog first = closeStateDialog(detail);

        // The launch intent carries a push of type video targeting 13, which the main screen turns
        // into a start of the feed.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())
                .putExtra("push", "{\"type\":\"video\",\"param\":{\"target\":\"13\"}}");
        Robolectric.buildActivity(MainMagicActivity.class, launch).setup();
        idle();
        // the page shows before the detail arrives
        TestActivity[] feed = new TestActivity[1];
        // The feed is built from the intent the main screen started, before the server's reply to
        // the detail request; the array lets the lambda hand the feed back out.
        server.answerAfter(() -> feed[0] = Robolectric.buildActivity(TestActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get());
        // The latest dialog stays set after it closes, so the wait compares against the previous
        // one to see a new dialog.
        waitFor("the state", () -> ShadowDialog.getLatestDialog() != first);
        Dialog second = closeStateDialog(feed[0]);

        // a feed given only the id checks the state too, and plays nothing
        TestActivity byId = Robolectric.buildActivity(TestActivity.class, new Intent(app(), TestActivity.class).putExtra(TestActivity.KEY_VIDEO_ID, "13")).setup().get();
        waitFor("the state", () -> ShadowDialog.getLatestDialog() != second);
        closeStateDialog(byId);
        // Nothing plays for a withdrawn video, so the app-wide player stays null.
        assertNull(MainApp.get().sPlayer);
    }

    private static Dialog closeStateDialog(Activity screen) {
        // Checks the latest dialog shows the off-sale text, presses its positive button and
        // asserts the given screen finishes; the dialog is returned so the caller can wait for a
        // different one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已下架", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        return dialog;
    }

    /** The feed a pushed video id opens, created but not yet laid out when its detail arrives. */
    private static ActivityController<TestActivity> pushedFeedBeforeLayout(String id) {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())
                .putExtra("push", "{\"type\":\"video\",\"param\":{\"target\":\"" + id + "\"}}");
        Robolectric.buildActivity(MainMagicActivity.class, launch).setup();
        // Only create() runs, so the caller decides when start, resume and visible happen, for
        // example after the detail has already arrived.
        return Robolectric.buildActivity(TestActivity.class, started(TestActivity.class)).create();
    }

    @Test
    public void feedOpenedByIdKeepsADetailThatComesBeforeTheFirstLayout() {
        // no neighbours: only the detail comes before the first layout
        server.seed("{'users':[{'id':1},{'id':2,'nickname':'陈大卫'}],'videos':[{'id':5,'user_id':2,'title':'海边日落'},{'id':13,'user_id':1,'status':2}]}");
        ActivityController<TestActivity> withdrawn = pushedFeedBeforeLayout("13");
        waitFor("the state", () -> ShadowDialog.getLatestDialog() != null);
        // Layout happens only now, after the state dialog is up, and it must still not create a
        // player.
        withdrawn.start().resume().visible();
        idle();
        assertNull(MainApp.get().sPlayer);
        closeStateDialog(withdrawn.get());

        ActivityController<TestActivity> feed = pushedFeedBeforeLayout("5");
        // mData is the feed's row list, read by reflection; row 0's bean has no title until the
        // detail fills it in, so a non-null title shows the detail came before the first layout.
        List<AdapterData<?>> rows = ReflectionHelpers.getField(feed.get(), "mData");
        waitFor("the detail", () -> ((VideoBean) rows.get(0).getData()).getTitle() != null);
        feed.start().resume().visible();
        // The first page laid out afterwards shows the detail's uploader and title and plays file
        // 5.
        assertTrue(texts(page(feed.get(), 0)).containsAll(Arrays.asList("@陈大卫", "海边日落")));
        assertEquals(FILES + "5.mp4", playing());
    }

    @Test
    public void firstPageLetGoWhileItsNeighboursLoadAsksForThemOnce() throws InterruptedException {
        TestActivity[] feed = new TestActivity[1];
        server.answerAfter(() -> {
            // The feed is created and laid out inside answerAfter, so the server's reply comes
            // only once the feed exists.
            feed[0] = pushedFeedBeforeLayout("14").start().resume().visible().get();
            idle();
        });
        RecyclerView pager = feed[0].findViewById(R.id.test_recyclerView);
        // one task at a time: the detail comes and asks for the neighbours, which have not come yet
        for (int i = 0; i < 3000 && !texts(pager).contains("草莓蛋糕"); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // a finger drags the page a little, stops and lets go: it settles on the first page
        long t = SystemClock.uptimeMillis();
        // A 40-pixel drag that pauses a second before release has almost no velocity, so the pager
        // settles back on position 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 260, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 260, 0));
        // The wait accepts more than four rows, so a repeated request for the neighbours would
        // show up as a higher count in the assertion below.
        waitFor("the neighbours", () -> pager.getAdapter().getItemCount() >= 4);
        Thread.sleep(500);
        idle();
        // before, shown, after and the footer
        assertEquals(4, pager.getAdapter().getItemCount());
    }

    @Test
    public void feedShowsTheSellModeTheDetailBrings() {
        RecyclerView list = startApp().findViewById(R.id.discovery_recyclerView);
        waitFor("the home feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the card", () -> card(list, "草莓蛋糕") != null);
        // the seller has made it a single sale since the list came
        server.seed("{'users':[{'id':3}],'videos':[{'id':14,'user_id':3,'title':'草莓蛋糕','discount_money':200,'sell_mode':1}]}");
        card(list, "草莓蛋糕").performClick();
        TestActivity feed = follow(TestActivity.class);
        // The price tag follows sell_mode from the fresh detail rather than the card;
        // discount_money 200 cents shows as 2.0.
        waitFor("the detail", () -> ((TextView) feed.findViewById(R.id.detail_discount_price)).getText().toString().equals("【单】2.0 工时币"));
    }

    @Test
    public void payNeedsLoginAndRefusesOwnVideo() throws Exception {
        TestActivity feed = openFeed("雨天行人");
        tap(page(feed, 1), R.id.detail_pay);
        // Logged out, the pay tap shows the login dialog, found by its class's simple name as the
        // fragment tag.
        assertNotNull(feed.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.class.getSimpleName()));
        loginAs("bob");
        // Logged in as the uploader, the same tap toasts that no purchase is needed and starts
        // nothing.
        tap(page(feed, 1), R.id.detail_pay);
        assertEquals("自己上传视频，无需购买", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void boughtVideoIsNotOrderedAgain() throws Exception {
        // paid(1) makes video 1 already bought; the order screen opens, then finishes with the
        // already-bought toast.
        paid(1);
        loginAs("bob");
        View detail = openDetail("1").getWindow().getDecorView();
        waitFor("the video", () -> texts(detail).contains("雪山日出"));
        tap(detail, R.id.detail_pay);
        OrderMagicActivity order = follow(OrderMagicActivity.class);
        waitFor("the refusal", order::isFinishing);
        assertEquals("已购买该视频", ShadowToast.getTextOfLatestToast());
    }

    private static String detail(long id, String token) {
        // An IOException becomes an AssertionError, so callers need not handle it and a failed
        // request fails the test.
        try {
            return call("GET", "/api/video/detail/" + id, null, token);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
