package com.talvitec.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;

import com.talvitec.phonelive.activity.LikeListMagicActivity;
import com.talvitec.phonelive.activity.MoneyMagicActivity;
import com.talvitec.phonelive.activity.OrderListMagicActivity;
import com.talvitec.phonelive.activity.TestActivity;
import com.talvitec.phonelive.activity.WithdrawMagicActivity;
import com.talvitec.phonelive.home.MainMagicActivity;

import java.util.Arrays;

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
        tap(main.getWindow().getDecorView(), R.id.main_tab_me);
        return main;
    }

    /** Opens one of the Me tab's more options as the user taps it, keeping the screen's controller. */
    private static <T extends Activity> ActivityController<T> open(MainMagicActivity main, int option, Class<T> screen) {
        tap(main.getWindow().getDecorView(), R.id.me_more_options);
        tap(main.getWindow().getDecorView(), option);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The texts of the list's rows, the footer left out. */
    private static java.util.List<String> rows(RecyclerView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.addAll(texts(list.getChildAt(i)));
        }
        return out;
    }

    /** Scrolls the list to its end, where it loads the next page. */
    private static void scrollDown(RecyclerView list) {
        list.scrollBy(0, 10000);
        idle();
    }

    private static RecyclerView list(ViewPager pager, int page) {
        return pager.getChildAt(page).findViewById(R.id.money_list_recyclerView);
    }

    @Test
    public void walletShowsBalancesAndPagedRecordTabs() throws Exception {
        String token = loginAs("alice").getToken();
        for (int i = 0; i < 5; i++) {
            call("POST", "/api/withdraw", "money=100", token);
        }
        MoneyMagicActivity money = open(me(), R.id.me_more_options_money, MoneyMagicActivity.class).get();
        View root = money.getWindow().getDecorView();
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
        loginAs("newcomer");
        MainMagicActivity main = me();
        View wallet = open(main, R.id.me_more_options_money, MoneyMagicActivity.class).get().getWindow().getDecorView();
        waitFor("the wallet's", () -> texts(wallet).containsAll(Arrays.asList("暂无交易记录", "暂无提现记录")));
        View likes = open(main, R.id.me_more_options_like, LikeListMagicActivity.class).get().getWindow().getDecorView();
        waitFor("the favourites'", () -> texts(likes).contains("暂无收藏"));
        View orders = open(main, R.id.me_more_options_order, OrderListMagicActivity.class).get().getWindow().getDecorView();
        waitFor("the orders'", () -> texts(orders).contains("暂无订单"));
    }

    @Test
    public void favouritesPageOpenAndUnlike() throws Exception {
        String token = loginAs("alice").getToken();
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
        Intent feed = shadowOf(app()).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("10", feed.getStringExtra("video_id"));

        for (String next : new String[]{"老街", "街头甜品"}) {
            list.getChildAt(0).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor("the row to go", () -> texts(list.getChildAt(0)).contains(next));
        }
        String left = call("GET", "/api/collect", null, token);
        assertFalse(left.contains("\"id\":10,") || left.contains("\"id\":11,"));
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void withdrawsInCents() throws Exception {
        String token = loginAs("alice").getToken();
        ActivityController<MoneyMagicActivity> wallet = open(me(), R.id.me_more_options_money, MoneyMagicActivity.class);
        View root = wallet.get().getWindow().getDecorView();
        waitFor("the balances", () -> texts(root).contains("15.0"));
        tap(root, R.id.money_withdraw);
        WithdrawMagicActivity withdraw = follow(WithdrawMagicActivity.class);
        tap(withdraw.getWindow().getDecorView(), R.id.withdraw_submit);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.withdraw_monkey)).setText("2.5");
        tap(withdraw.getWindow().getDecorView(), R.id.withdraw_submit);
        waitFor("the request", withdraw::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(call("GET", "/api/withdraw/list", null, token).contains("\"money\":250,\"status\":1"));
        wallet.pause().resume();
        waitFor("the new balance", () -> texts(root).contains("12.5"));
    }
}
