/*
 * Drives the Me tab's wallet, withdrawal, favourites and order screens under Robolectric against a
 * local server, seeding purchases and requests over HTTP before reading the shown rows. open taps
 * the more-options menu, takes the intent the tap recorded and builds that screen through its
 * controller, since Robolectric does not launch it on its own. rows and row read only attached
 * children, so tests scroll a list before looking for an entry further down. The server keeps
 * money in cents and the screens show units, which several assertions trace.
 */
package com.talvitec.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.talvitec.phonelive.activity.LikeListMagicActivity;
import com.talvitec.phonelive.activity.MoneyMagicActivity;
import com.talvitec.phonelive.activity.OrderListMagicActivity;
import com.talvitec.phonelive.activity.TestActivity;
import com.talvitec.phonelive.activity.WithdrawMagicActivity;
import com.talvitec.phonelive.home.MainMagicActivity;
import com.talvitec.phonelive.utils.FileUtil;
import com.talvitec.phonelive.utils.LocalDataUtil;
import com.talvitec.phonelive.view.DownloadDialog;
import com.talvitec.phonelive.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the wallet, withdrawals, favourites and orders. */
public class WalletOrdersTest extends AppTest {

    /** Starts the app on the Me tab, as the user taps it. */
    private static MainMagicActivity me() {
        MainMagicActivity main = startApp();
        // The tab is tapped after startApp so the Me page and its more-options button exist before
        // open uses them.
        tap(main.getWindow().getDecorView(), R.id.main_tab_me);
        return main;
    }

    /** Opens one of the Me tab's more options as the user taps it, keeping the screen's controller. */
    private static <T extends Activity> ActivityController<T> open(MainMagicActivity main, int option, Class<T> screen) {
        tap(main.getWindow().getDecorView(), R.id.me_more_options);
        tap(main.getWindow().getDecorView(), option);
        // getNextStartedActivity removes the recorded intent, so each open consumes exactly the
        // start its own tap made; setup then runs create, start, resume and visible.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The texts of the list's shown rows. */
    private static List<String> rows(RecyclerView list) {
        // Collects the texts of every attached row in order; rows scrolled out of view are absent.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.addAll(texts(list.getChildAt(i)));
        }
        return out;
    }

    /** Scrolls the list to its end, where it loads the next page. */
    private static void scrollDown(RecyclerView list) {
        // A 10000-pixel scroll reaches the end of each list these tests fill.
        list.scrollBy(0, 10000);
        idle();
    }

    private static RecyclerView list(ViewPager pager, int page) {
        // ViewPager children follow the order pages were added; these tests use 0 for the sales
        // tab and 1 for the withdrawals tab.
        return pager.getChildAt(page).findViewById(R.id.money_list_recyclerView);
    }

    /** Alice's withdrawal of 5.0, paid out. */
    private static final String PAID_OUT = "[{id:1,user_id:1,money:500,status:2,created_at:'2020-07-10 12:00:00'}]";

    @Test
    public void walletShowsBalancesAndPagedRecordTabs() throws Exception {
        // The user is paid for videos 1, 2 and 3 and holds the paid-out withdrawal; five requests
        // of 1.0 follow, each sent as 100 cents.
        paid(PAID_OUT, 1, 2, 3);
        String token = loginAs("alice").getToken();
        for (int i = 0; i < 5; i++) {
            call("POST", "/api/withdraw", "money=100", token);
        }
        MoneyMagicActivity money = open(me(), R.id.me_more_options_money, MoneyMagicActivity.class).get();
        View root = money.getWindow().getDecorView();
        assertTrue(money.findViewById(R.id.navigation_toolbar).isShown());
        TextView title = money.findViewById(R.id.title_text);
        assertEquals("钱包", title.getText().toString());
        assertTrue("the title is laid out", title.getWidth() > 0);
        // the stored user had 15.0 to withdraw: the screen asks the server again
        waitFor("the balances", () -> texts(root).contains("10.0"));
        assertTrue(texts(root).containsAll(Arrays.asList("25.0", "20.0", "5.0")));
        ViewPager pager = money.findViewById(R.id.money_viewpager);
        waitFor("the sales", () -> rows(list(pager, 0)).containsAll(Arrays.asList("珊瑚礁", "+5.0 工时币", "未确认", "云海")));

        tap(root, R.id.money_tab_tx);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView withdrawals = list(pager, 1);
        // six a page, and the list's footer
        waitFor("the withdrawals", () -> withdrawals.getAdapter() != null && withdrawals.getAdapter().getItemCount() == 7);
        scrollDown(withdrawals);
        waitFor("the next page", () -> withdrawals.getAdapter().getItemCount() == 8);
        assertTrue(rows(withdrawals).containsAll(Arrays.asList("3.0 工时币", "拒绝", "5.0 工时币", "已提现")));
    }

    @Test
    public void listsSayWhenEmpty() throws Exception {
        // A fresh user has no sales, withdrawals, favourites or orders, so each list shows its
        // empty text.
        String token = loginAs("newcomer").getToken();
        MainMagicActivity main = me();
        View wallet = open(main, R.id.me_more_options_money, MoneyMagicActivity.class).get().getWindow().getDecorView();
        waitFor("the wallet's", () -> texts(wallet).containsAll(Arrays.asList("暂无交易记录", "暂无提现记录")));
        View likes = open(main, R.id.me_more_options_like, LikeListMagicActivity.class).get().getWindow().getDecorView();
        waitFor("the favourites'", () -> texts(likes).contains("暂无收藏"));
        OrderListMagicActivity orderList = open(main, R.id.me_more_options_order, OrderListMagicActivity.class).get();
        View orders = orderList.getWindow().getDecorView();
        waitFor("the orders'", () -> texts(orders).contains("暂无订单"));
        // an order made since: the next refresh lists it in place of the empty view
        call("GET", "/api/order/confirm?video_id=5", null, token);
        // onRefresh is called directly, as a pull on the list would.
        orderList.onRefresh();
        waitFor("the order", () -> texts(orders).contains("未支付"));
        assertFalse(texts(orders).contains("暂无订单"));
    }

    @Test
    public void walletTabsDropTheirEmptyTextsWhenRecordsCome() throws Exception {
        loginAs("bob");
        ViewPager pager = open(me(), R.id.me_more_options_money, MoneyMagicActivity.class).get().findViewById(R.id.money_viewpager);
        waitFor("the empty texts", () -> texts(pager).containsAll(Arrays.asList("暂无交易记录", "暂无提现记录")));
        // a sale of Bob's is paid, and he withdraws part of it
        paid(6);
        call("POST", "/api/withdraw", "money=100", loginAs("bob").getToken());
        for (int page = 0; page < 2; page++) {
            ((MagicRefreshLayout) list(pager, page).getParent()).startRefresh();
        }
        waitFor("the records", () -> rows(list(pager, 0)).contains("老街") && rows(list(pager, 1)).contains("1.0 工时币"));
        // Neither empty text may remain once records are shown.
        assertFalse(texts(pager).contains("暂无交易记录") || texts(pager).contains("暂无提现记录"));
    }

    @Test
    public void favouritesPageOpenAndUnlike() throws Exception {
        String token = loginAs("alice").getToken();
        // Collected in this order, so 10 is the newest and leads the list, as the comment below
        // traces.
        for (int id : new int[]{14, 15, 16, 11, 10}) {
            call("POST", "/api/video/" + id + "/collect", null, token);
        }
        LikeListMagicActivity likes = open(me(), R.id.me_more_options_like, LikeListMagicActivity.class).get();
        RecyclerView list = likes.findViewById(R.id.like_list_recyclerView);
        // newest first: 10 11 16 15 14 12 | 9, six a page and the footer
        waitFor("the favourites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        assertTrue(texts(list.getChildAt(0)).contains("高架车流"));
        scrollDown(list);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 8);
        list.scrollToPosition(0);
        idle();

        list.getChildAt(0).performClick();
        View feed = follow(TestActivity.class).getWindow().getDecorView();
        waitFor("the feed", () -> texts(feed).contains("高架车流"));

        for (String next : new String[]{"老街", "街头甜品"}) {
            // Each long press and confirm removes the top row, so the next favourite moves up: 11
            // after 10 goes, then 16 after 11.
            list.getChildAt(0).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor("the row to go", () -> texts(list.getChildAt(0)).contains(next));
        }
        String left = call("GET", "/api/collect", null, token);
        // The trailing comma keeps "id":10 from matching ids such as 100.
        assertFalse(left.contains("\"id\":10,") || left.contains("\"id\":11,"));
        // Two removals take the count from 8 to 6.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void withdrawsInCents() throws Exception {
        paid(PAID_OUT, 1, 2, 3);
        String token = loginAs("alice").getToken();
        ActivityController<MoneyMagicActivity> wallet = open(me(), R.id.me_more_options_money, MoneyMagicActivity.class);
        View root = wallet.get().getWindow().getDecorView();
        waitFor("the balances", () -> texts(root).contains("15.0"));
        tap(root, R.id.money_withdraw);
        WithdrawMagicActivity withdraw = follow(WithdrawMagicActivity.class);
        tap(withdraw.getWindow().getDecorView(), R.id.withdraw_submit);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.withdraw_monkey)).setText("15.01");
        tap(withdraw.getWindow().getDecorView(), R.id.withdraw_submit);
        waitFor("the refusal", () -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        ((EditText) withdraw.findViewById(R.id.withdraw_monkey)).setText("1.15");
        tap(withdraw.getWindow().getDecorView(), R.id.withdraw_submit);
        waitFor("the request", withdraw::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // 1.15 reaches the server as 115 cents, with status 1.
        assertTrue(call("GET", "/api/withdraw/list", null, token).contains("\"money\":115,\"status\":1"));
        // Pause and resume make the wallet load again: 15.0 minus 1.15 is 13.85.
        wallet.pause().resume();
        waitFor("the new balance", () -> texts(root).contains("13.85"));
    }

    /** The shown row of the list that holds this text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the attached rows' texts, showing what was on screen instead.
        throw new AssertionError(text + " not shown in " + rows(list));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static OrderListMagicActivity orders() {
        // Returns once the order list has an adapter, so the screen is set up before the caller
        // reads rows.
        OrderListMagicActivity orders = open(me(), R.id.me_more_options_order, OrderListMagicActivity.class).get();
        RecyclerView list = orders.findViewById(R.id.order_list_recyclerView);
        waitFor("the orders", () -> list.getAdapter() != null);
        return orders;
    }

    @Test
    public void ordersPageCancelDeleteAndCopy() throws Exception {
        paid(6);
        String token = loginAs("alice").getToken();
        // Each confirm creates an unpaid order for that video, on top of the orders paid(6) seeds.
        for (int id : new int[]{5, 7, 12, 14}) {
            call("GET", "/api/order/confirm?video_id=" + id, null, token);
        }
        RecyclerView list = orders().findViewById(R.id.order_list_recyclerView);
        // 14 12 7 5 (unpaid), 11 (paid), 10 (cancelled) | 9 (unpaid): six a page and the footer
        assertEquals(7, list.getAdapter().getItemCount());
        // The first scroll loads page 2, making eight rows; the second brings its rows on screen
        // for row().
        scrollDown(list);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 8);
        scrollDown(list);
        assertTrue(texts(row(list, "高架车流")).containsAll(Arrays.asList("已取消", "删除订单", "8.0 工时币")));
        View unpaid = row(list, "霓虹街");
        assertTrue(texts(unpaid).containsAll(Arrays.asList("未支付", "取消订单", "立即付款")));

        // A long press on the order number copies it to the clipboard and toasts.
        unpaid.findViewById(R.id.item_order_list_id).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CZB20200704100000004", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("订单号已复制", ShadowToast.getTextOfLatestToast());

        // On an unpaid row the left button cancels; after the confirm the row shows cancelled and
        // its right button is hidden.
        tap(unpaid, R.id.item_order_list_left);
        confirm();
        waitFor("the cancel", () -> texts(row(list, "霓虹街")).contains("已取消"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(list, "霓虹街").findViewById(R.id.item_order_list_right).getVisibility());
        // The cancelled order is on page 2 of the server's list, with pay_status 3.
        assertTrue(call("GET", "/api/order?page=2", null, token).contains("\"pay_status\":3"));

        // On a cancelled row the left button deletes; the count falls from 8 to 7.
        tap(row(list, "高架车流"), R.id.item_order_list_left);
        confirm();
        waitFor("the delete", () -> list.getAdapter().getItemCount() == 7);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(rows(list).contains("高架车流"));
        assertFalse(call("GET", "/api/order", null, token).contains("CZB20200705100000005"));
    }

    @Test
    public void orderNeverSubmittedPaysFromTheListAndWechatsAnswerMarksItPaid() throws Exception {
        installWechat();
        paid(6);
        String token = loginAs("alice").getToken();
        RecyclerView list = orders().findViewById(R.id.order_list_recyclerView);
        scrollDown(list);
        tap(row(list, "霓虹街"), R.id.item_order_list_right);
        Intent pay = waitStarted();
        assertEquals(WECHAT_PAY, pay.getComponent().getClassName());
        // The prepay id is "wx" followed by the order number.
        assertEquals("wxCZB20200704100000004", pay.getStringExtra("_wxapi_payreq_prepayid"));

        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // A cancel leaves the row unpaid; a success marks it paid and offers the download, and the
        // server then holds 1000 cents, 10.0.
        wechatAnswers(WXPayEntryActivity.class, cancelled);
        assertTrue(texts(row(list, "霓虹街")).contains("未支付"));
        wechatAnswers(WXPayEntryActivity.class, new PayResp());
        assertTrue(texts(row(list, "霓虹街")).containsAll(Arrays.asList("已付款", "立即下载")));
        assertTrue(call("GET", "/api/order", null, token).contains("\"id\":4,\"order_sn\":\"CZB20200704100000004\",\"money\":1000,\"pay_status\":1"));

        // the video's address comes with a reload: the download can't start, and the next one shows its progress
        tap(row(list, "霓虹街"), R.id.item_order_list_right);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        list.scrollToPosition(0);
        idle();
        // Row 11 was paid before the list loaded, so tapping its right button shows the download
        // dialog and the row ends as downloaded.
        tap(row(list, "老街"), R.id.item_order_list_right);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog && ShadowDialog.getLatestDialog().isShowing());
        waitFor("the download", () -> texts(row(list, "老街")).contains("已下载"));
    }

    @Test
    public void paidVideoDownloadsIntoTheMediaFolder() throws Exception {
        paid(6);
        loginAs("alice");
        // another video's id holds 11: only whole ids count as downloaded
        LocalDataUtil.updateDownload("110");
        OrderListMagicActivity orders = orders();
        RecyclerView list = orders.findViewById(R.id.order_list_recyclerView);
        tap(row(list, "老街"), R.id.item_order_list_right);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        waitFor("the download", () -> "下载完成，已更新至图库".equals(ShadowToast.getTextOfLatestToast()));
        // The file is named after the video id in the media folder, and its bytes must equal the
        // server's file.
        File file = new File(FileUtil.getMediaDownloadDir(orders), "czb11.mp4");
        assertTrue(Arrays.equals(bytes(app().getString(R.string.http_base_url) + "/files/vid/v11.mp4"), Files.readAllBytes(file.toPath())));
        // The list is comma-joined, with 11 appended after 110.
        assertEquals("110,11", LocalDataUtil.getDownload());
        waitFor("the row", () -> texts(row(list, "老街")).contains("已下载"));
    }

    @Test
    public void overlappingDownloadsEndWithoutACrash() throws Exception {
        // Both downloads share one dialog; which ends first varies, so either order of the list is
        // accepted.
        paid(4, 6);
        loginAs("alice");
        RecyclerView list = orders().findViewById(R.id.order_list_recyclerView);
        tap(row(list, "老街"), R.id.item_order_list_right);
        scrollDown(list);
        tap(row(list, "霓虹街"), R.id.item_order_list_right);
        waitFor("both downloads", () -> "11,9".equals(LocalDataUtil.getDownload()) || "9,11".equals(LocalDataUtil.getDownload()));
        // each end closes the shared dialog half a second on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Intent waitStarted() {
        waitFor("WeChat", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    private static byte[] bytes(String url) throws Exception {
        // try-with-resources closes the stream; readAllBytes reads until end of stream.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
