package com.talvitec.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.talvitec.phonelive.activity.OrderMagicActivity;
import com.talvitec.phonelive.activity.TestActivity;
import com.talvitec.phonelive.activity.UserInfoMagicActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the video feed, like/info/delete, sharing, the single-video screen and buying. */
public class VideoBuyTest extends AppTest {
    private static final String FILES = "http://127.0.0.1:8089/files/vid/v";

    /** Opens the feed on the home list's card with this title, as the user taps it. */
    private static TestActivity openFeed(String title) {
        MainMagicActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.discovery_recyclerView);
        waitFor("the home feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the card " + title, () -> card(list, title) != null);
        card(list, title).performClick();
        TestActivity feed = follow(TestActivity.class);
        RecyclerView pager = feed.findViewById(R.id.test_recyclerView);
        waitFor("the neighbours", () -> pager.getAdapter().getItemCount() > 2);
        return feed;
    }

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return pager.findViewHolderForLayoutPosition(position).itemView;
    }

    private static String playing() {
        return MainApp.get().sPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Lets the player run in real time until it plays. */
    private static void waitPlaying(SimpleExoPlayer player) {
        waitFor("playback", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return player.isPlaying();
        });
    }

    private static Intent waitStarted(String what) {
        waitFor(what, () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void feedPlaysAndPagesBothWays() {
        TestActivity feed = openFeed("草莓蛋糕");
        RecyclerView pager = feed.findViewById(R.id.test_recyclerView);
        // home order 16 15 14 12 11: 14 is shown between its neighbours (plus the list's footer)
        waitFor("both neighbours", () -> pager.getAdapter().getItemCount() == 4);
        View shown = pager.findViewHolderForLayoutPosition(1).itemView;
        assertEquals(FILES + "14.mp4", playing());
        waitPlaying(MainApp.get().sPlayer);
        // price and pay button come 3 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(texts(shown).containsAll(Arrays.asList("@王芳", "草莓蛋糕", "【多】2.0 工时币", "立即购买")));
        tap(shown, R.id.detail_player_view);
        assertFalse(MainApp.get().sPlayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.player_control_play).getVisibility());
        tap(shown, R.id.detail_player_view);
        assertTrue(MainApp.get().sPlayer.getPlayWhenReady());

        assertTrue(texts(page(feed, 2)).contains("雨天行人"));
        assertEquals(FILES + "12.mp4", playing());
        waitFor("the one after", () -> pager.getAdapter().getItemCount() == 5);
        assertTrue(texts(page(feed, 0)).contains("抹茶慕斯"));
        waitFor("the one before", () -> pager.getAdapter().getItemCount() == 6);
        assertTrue(texts(page(feed, 0)).contains("街头甜品"));
        assertEquals(FILES + "16.mp4", playing());
        // 16 is the first video: NO_MORE_VIDEO adds nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the first", () -> pager.getAdapter().getItemCount() == 6);
    }
}
