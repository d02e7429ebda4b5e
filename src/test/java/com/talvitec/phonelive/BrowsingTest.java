/*
 * Robolectric tests that start the main activity against the local API server and check browsing.
 * They cover the bottom tabs and the toolbar each one shows, the login prompt on guarded tabs and
 * the two-press exit. They also cover the home feed with its banner, ads, category icons and paged
 * cards, load failure and retry, category and sub-category screens, the recommend tab, empty texts
 * and another user's page. Each test may reseed the server with JSON first, then taps views and
 * checks texts, item counts and the extras of started intents. The tall screen qualifier lets each
 * list lay out every row, so texts() can read a whole list and findViewById can reach rows far
 * down it.
 */
package com.talvitec.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrono.libs.banner.BannerView;
import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.talvitec.phonelive.activity.SubVideoListActivity;
import com.talvitec.phonelive.activity.TestActivity;
import com.talvitec.phonelive.activity.UserInfoMagicActivity;
import com.talvitec.phonelive.activity.WebViewActivity;
import com.talvitec.phonelive.bean.VideoBean;
import com.talvitec.phonelive.home.HomeMagicFragment;
import com.talvitec.phonelive.home.MainMagicActivity;
import com.talvitec.phonelive.home.MeMagicFragment;
import com.talvitec.phonelive.home.MessageMagicFragment;
import com.talvitec.phonelive.home.RecommendMagicFragment;
import com.talvitec.phonelive.home.UploadFormMagicActivity;
import com.talvitec.phonelive.view.LoginDialogFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: browsing the home feed, categories, recommendations and other users' pages. */
@Config(qualifiers = "w360dp-h2400dp")
public class BrowsingTest extends AppTest {

    /**
     * True only when a fragment tagged with the class's simple name exists and is visible, so a
     * tab fragment that is added but hidden counts as not shown.
     */
    private static boolean shown(MainMagicActivity main, Class<? extends Fragment> tab) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tab.getSimpleName());
        return f != null && f.isVisible();
    }

    @Test
    public void mainTabsSetTheirToolbarsAskForLoginAndBackTwiceExits() throws Exception {
        // The app opens on the home tab, which hides the shared navigation toolbar.
        MainMagicActivity main = startApp();
        View toolbar = main.findViewById(R.id.navigation_toolbar);
        TextView title = main.findViewById(R.id.title_text);
        assertTrue(shown(main, HomeMagicFragment.class));
        assertEquals(View.GONE, toolbar.getVisibility());

        // The recommend tab replaces home and shows the toolbar, titled with that tab's name.
        tap(main, R.id.main_tab_recommend);
        assertTrue(shown(main, RecommendMagicFragment.class) && !shown(main, HomeMagicFragment.class));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("推荐", title.getText().toString());

        // Logged out, the upload tab opens the login dialog instead. It is found by its
        // simple-name tag and dismissed, and the idle lets the dismissal finish before the next
        // tap opens a new one.
        tap(main, R.id.main_tab_upload);
        ((LoginDialogFragment) main.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.class.getSimpleName())).dismiss();
        idle();
        // The message tab asks for login too and leaves the recommend tab showing underneath.
        tap(main, R.id.main_tab_message);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.class.getSimpleName()));
        assertTrue(shown(main, RecommendMagicFragment.class));

        // Once logged in, the upload tab starts the upload form activity rather than switching
        // tabs, while the message tab switches and retitles the toolbar.
        loginAs("alice");
        tap(main, R.id.main_tab_upload);
        started(UploadFormMagicActivity.class);
        tap(main, R.id.main_tab_message);
        assertTrue(shown(main, MessageMagicFragment.class));
        assertEquals("消息", title.getText().toString());
        tap(main, R.id.main_tab_me);
        // The me tab both shows its fragment and marks its tab button selected.
        assertTrue(shown(main, MeMagicFragment.class) && main.findViewById(R.id.main_tab_me).isSelected());
        assertEquals(View.GONE, toolbar.getVisibility());
        tap(main, R.id.main_tab_recommend);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        tap(main, R.id.main_tab_home);
        assertTrue(shown(main, HomeMagicFragment.class));
        assertEquals(View.GONE, toolbar.getVisibility());

        // The first back press only shows the warning toast. Advancing the main looper by 2100 ms
        // lets that window lapse, so the second press warns again instead of exiting. The third
        // press comes straight after it, within the window, and finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The home tab's list once its first page is in (the screen is tall enough to lay it all out). */
    private static RecyclerView homeFeed(MainMagicActivity main) {
        // Waiting for more than one item skips the moment when the adapter exists but holds only a
        // single row.
        RecyclerView list = main.findViewById(R.id.discovery_recyclerView);
        waitFor("the home feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list;
    }

    @Test
    public void homeTabShowsBannerAdsCategoriesAndCardsPagesAndRefreshes() throws Exception {
        // The first page gives 6 cards, between 5 leading rows and one trailing row.
        RecyclerView list = homeFeed(startApp());
        // two banner ads with a copy of each end, the up ad, two down ads
        assertEquals(4, ((BannerView) list.findViewById(R.id.item_home_banner)).getViewPager().getAdapter().getCount());
        // The up ad fills a full-width row and the down ads sit side by side, so the right half
        // being visible means both down ads are laid out.
        assertEquals(View.VISIBLE, list.findViewById(R.id.item_home_ad_match_item_cover).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.item_home_half_ad_right).getVisibility());
        // Texts come in screen order: three category names, a heading, then each card's title
        // followed by its user's nickname.
        assertEquals(Arrays.asList("风景", "城市", "美食", "精选视频", "街头甜品", "陈大卫", "抹茶慕斯", "王芳"), texts(list).subList(0, 8));
        assertEquals(5 + 6 + 1, list.getAdapter().getItemCount());

        // Paging to the end grows the cards from 6 to 15, while the 5 leading rows and the single
        // trailing row stay.
        loadToEnd(list);
        assertEquals(5 + 15 + 1, list.getAdapter().getItemCount());
        // Position 20 is the last row, the trailing one. Scrolling there lays out its views, so
        // the tail reads the final card's title and nickname, then the end-of-list text.
        list.scrollToPosition(5 + 15);
        idle();
        assertEquals(Arrays.asList("雪山日出", "林小影", "木有更多了"), tail(texts(list), 3));

        // With only one user and one video, and no ads or categories, a pull-to-refresh rebuilds
        // the feed from page one as the heading, one card and the trailing row, which is 3 items.
        server.seed("{'users':[{'id':1,'nickname':'新人'}],'videos':[{'id':1,'user_id':1,'title':'新片'}]}");
        ((MagicRefreshLayout) list.getParent()).startRefresh();
        waitFor("the refreshed feed", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("精选视频", "新片", "新人"), texts(list).subList(0, 3));
    }

    @Test
    public void homeLoadErrorShowsTheErrorViewWhoseTapRetries() throws Exception {
        // Stopping the server before start makes the first feed load fail.
        server.stop();
        MainMagicActivity main = startApp();
        View error = main.findViewById(R.id.error_layout);
        waitFor("the error view", () -> error.getVisibility() == View.VISIBLE);
        // A new server is started and put back in the field before the retry tap, so the reload
        // reaches it.
        server = ApiServer.start();
        error.performClick();
        // The tap hides the error view at once, before the feed comes back.
        assertEquals(View.GONE, error.getVisibility());
        homeFeed(main);
    }

    @Test
    public void bannerAndAdTapsOpenTheWebPageTheVideoOrTheUser() {
        MainMagicActivity main = startApp();
        RecyclerView list = homeFeed(main);
        ViewPager pager = ((BannerView) list.findViewById(R.id.item_home_banner)).getViewPager();
        // The banner's pager holds more child views than the page on screen. The one whose left
        // edge, less the padding, equals the pager's scroll offset is the page in view, so only
        // that page's cover is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
                page.findViewById(R.id.item_home_banner_item_cover).performClick();
            }
        }
        // The banner ad opens the in-app web view on the API base URL plus /files/page.html.
        WebViewActivity web = follow(WebViewActivity.class);
        assertEquals(app().getString(R.string.http_base_url) + "/files/page.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        ((View) list.findViewById(R.id.item_home_ad_match_item_cover).getParent()).performClick();
        // The up ad opens user 2's page, with the id passed as a string extra.
        assertEquals("2", started(UserInfoMagicActivity.class).getStringExtra("key_id"));
        // The right half ad starts the video screen with video 5.
        list.findViewById(R.id.item_home_half_ad_right).performClick();
        assertEquals("5", started(TestActivity.class).getStringExtra("video_id"));
    }

    @Test
    public void openingACardStartsTheVideoFeedWithItsExtras() {
        // The card's title parent is the clickable card view.
        RecyclerView list = homeFeed(startApp());
        ((View) list.findViewById(R.id.item_video_card2_title).getParent()).performClick();
        Intent feed = started(TestActivity.class);
        // A card opened from home carries its id, the whole video bean and source "1", but no
        // category id.
        assertEquals("16", feed.getStringExtra("video_id"));
        assertEquals("街头甜品", ((VideoBean) feed.getParcelableExtra("video")).getTitle());
        assertEquals("1", feed.getStringExtra("video_from"));
        assertNull(feed.getStringExtra("key_cate_id"));
    }

    @Test
    public void categoryScreenShowsBannerSubCategoriesAndCardsAndReloadsForASubCategory() {
        // The first category icon in the home feed opens that category's screen, titled with its
        // name.
        homeFeed(startApp()).findViewById(R.id.item_home_cate_item_icon).performClick();
        SubVideoListActivity cate = follow(SubVideoListActivity.class);
        RecyclerView list = cate.findViewById(R.id.sub_video_list_recyclerView);
        TextView title = cate.findViewById(R.id.title_text);
        waitFor("the category", () -> list.getAdapter() != null);
        assertEquals("风景", title.getText().toString());
        assertNotNull(list.findViewById(R.id.item_home_banner));
        // The category list begins with its sub-category names, then the first card's title and
        // nickname.
        assertEquals(Arrays.asList("山川", "海洋", "灯塔", "林小影"), texts(list).subList(0, 4));
        loadToEnd(list);
        // After paging: 2 leading rows, 8 cards and the trailing row.
        assertEquals(2 + 8 + 1, list.getAdapter().getItemCount());

        // Tapping a sub-category reloads the same list in place. The count drops to 2 + 4 + 1 and
        // the title joins the parent and child names with a hyphen.
        list.findViewById(R.id.item_home_cate_item_icon).performClick();
        waitFor("the sub category", () -> list.getAdapter().getItemCount() == 2 + 4 + 1);
        assertEquals("风景-山川", title.getText().toString());
        // Indexes 0 and 1 hold the sub-category names, so card texts start at index 2.
        assertEquals(Arrays.asList("林间小路", "王芳", "峡谷"), texts(list).subList(2, 5));
        ((View) list.findViewById(R.id.item_video_card2_title).getParent()).performClick();
        Intent feed = started(TestActivity.class);
        // A card from a sub-category carries source "4" with both category ids, where home cards
        // use source "1" and no category.
        assertEquals("7", feed.getStringExtra("video_id"));
        assertEquals(Arrays.asList("4", "1", "11"), Arrays.asList(feed.getStringExtra("video_from"),
                feed.getStringExtra("key_cate_id"), feed.getStringExtra("key_sub_cate_id")));
    }

    @Test
    public void recommendTabShowsTheMostLikedCardsAndPages() {
        MainMagicActivity main = startApp();
        // The recommend tab has its own list, with no leading rows: the first texts are already a
        // card's title and nickname.
        tap(main, R.id.main_tab_recommend);
        RecyclerView list = main.findViewById(R.id.order_list_recyclerView);
        waitFor("the recommendations", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("海边日落", "陈大卫", "浪花", "林小影"), texts(list).subList(0, 4));
        loadToEnd(list);
        // Paging ends with 15 cards and the trailing row.
        assertEquals(15 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyRecommendationsAndCategoryShowTheirEmptyText() throws Exception {
        // The categories are kept in one string so the later reseed uses the same ones, and the
        // sub-category icon still matches.
        String categories = "'categories':[{'id':1,'pid':0,'name':'风景'},{'id':11,'pid':1,'name':'山川'}]";
        server.seed("{" + categories + "}");
        MainMagicActivity main = startApp();
        tap(main, R.id.main_tab_recommend);
        // With no videos at all, both the recommend tab and the category screen show their empty
        // texts.
        waitFor("the empty text", () -> texts(main.findViewById(R.id.main_content)).contains("暂无推荐视频"));
        tap(main, R.id.main_tab_home);
        homeFeed(main).findViewById(R.id.item_home_cate_item_icon).performClick();
        SubVideoListActivity cate = follow(SubVideoListActivity.class);
        waitFor("the empty text", () -> texts(cate.findViewById(R.id.empty_layout)).contains("暂无视频"));

        // a sub-category with a video: the empty text goes
        server.seed("{" + categories + ",'users':[{'id':1}],'videos':[{'id':1,'user_id':1,'category_pid':1,'category_id':11,'title':'新片'}]}");
        // The tap reloads the sub-category from the reseeded server. The new video fills the list
        // and the empty layout goes to GONE.
        RecyclerView list = cate.findViewById(R.id.sub_video_list_recyclerView);
        list.findViewById(R.id.item_home_cate_item_icon).performClick();
        waitFor("the video", () -> texts(list).contains("新片"));
        assertEquals(View.GONE, cate.findViewById(R.id.empty_layout).getVisibility());
        // the recommendations, pulled again, have it too
        tap(main, R.id.main_tab_recommend);
        // The refresh pulls the recommendations again from the reseeded data.
        RecyclerView recommended = main.findViewById(R.id.order_list_recyclerView);
        ((MagicRefreshLayout) recommended.getParent()).startRefresh();
        waitFor("the recommendation", () -> texts(recommended).contains("新片"));
        assertFalse(texts(main.findViewById(R.id.main_content)).contains("暂无推荐视频"));
    }

    @Test
    public void anotherUsersPageShowsTheirProfileAndPagedVideosAndGoesBack() throws Exception {
        // Builds seven videos for user 2, each with collect_num equal to its id, each entry led by
        // a comma.
        StringBuilder videos = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            videos.append(",{'id':").append(i).append(",'user_id':2,'collect_num':").append(i).append('}');
        }
        // The single adUp ad has type 3 and param '2', so tapping it opens user 2's page.
        // substring(1) drops the leading comma of the first video.
        server.seed("{'users':[{'id':2,'nickname':'陈大卫','intro':'城市夜行者'}],'ads':[{'id':3,'slot':'adUp','type':3,'param':'2'}],"
                + "'videos':[" + videos.substring(1) + "]}");
        ((View) homeFeed(startApp()).findViewById(R.id.item_home_ad_match_item_cover).getParent()).performClick();
        UserInfoMagicActivity page = follow(UserInfoMagicActivity.class);
        RecyclerView list = page.findViewById(R.id.me_recycler_view);
        waitFor("the user's page", () -> list.getAdapter() != null);
        // After the nickname and intro, the card numbers run from 7 down to 2, so the videos come
        // in descending order.
        assertEquals(Arrays.asList("陈大卫", "城市夜行者", "7", "6", "5", "4", "3", "2"), texts(list).subList(0, 8));
        // The more-options button is hidden on another user's page.
        assertEquals(View.GONE, page.findViewById(R.id.me_more_options).getVisibility());
        loadToEnd(list);
        // The profile header, all 7 videos and the trailing row.
        assertEquals(1 + 7 + 1, list.getAdapter().getItemCount());

        // The page's own back button finishes it.
        tap(page, R.id.me_back);
        assertTrue(page.isFinishing());
    }

    /**
     * The last n entries. It throws if n exceeds the list's size.
     */
    private static List<String> tail(List<String> list, int n) {
        return list.subList(list.size() - n, list.size());
    }
}
