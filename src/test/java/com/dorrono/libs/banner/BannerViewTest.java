/*
 * Drives BannerView under Robolectric with three items and with one. Each banner gets white and
 * black indicator drawables, a 1500 ms page interval, a holder that shows "position:item", and a
 * listener that records reported selections in selected. The looped pager carries a copy of the
 * last item before the first and a copy of the first after the last. The tests check those copies,
 * the lit indicator, the autoplay timing and the jump from a copy back to the real page.
 */
package com.dorrono.libs.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerViewTest {

    /**
     * Positions passed to onPageSelected, in the order they arrived, shared by the helper and the
     * tests.
     */
    private final List<Integer> selected = new ArrayList<>();

    private BannerView banner(List<String> data) {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView view = new BannerView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicator_drawable_selected, "@android:color/white")
                .addAttribute(R.attr.indicator_drawable_unselected, "@android:color/black")
                .addAttribute(R.attr.page_change_interval, "1500")
                .build());
        // The holder writes each bind into the view it created last.
        view.setBannerHolderCreator(() -> new IBannerViewHolder<String>() {
            TextView text;

            @Override
            public View createView(Context c) {
                return text = new TextView(c);
            }

            @Override
            public void onBind(Context c, int position, String item) {
                text.setText(position + ":" + item);
            }
        }).setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        }).setData(data).execute();
        // the pager makes pages only once attached to a window
        context.setContentView(view, new ViewGroup.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Index of the indicator drawn with the selected (white) drawable. */
    private static int lit(BannerView view) {
        LinearLayout indicators = view.findViewById(R.id.bannerViewIndicator);
        for (int i = 0; i < indicators.getChildCount(); i++) {
            // Every indicator is taken to be an ImageView showing a ColorDrawable; 0xffffffff is
            // opaque white.
            ColorDrawable d = (ColorDrawable) ((ImageView) indicators.getChildAt(i)).getDrawable();
            if (d.getColor() == 0xffffffff) return i;
        }
        return -1;
    }

    @Test
    public void pagesLoopAndAutoPlayMovesTheIndicator() {
        BannerView view = banner(Arrays.asList("a", "b", "c"));
        ViewPager pager = view.getViewPager();
        // Three items plus the two copies make 5 pager items, and item 1 is the real "a".
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, ((LinearLayout) view.findViewById(R.id.bannerViewIndicator)).getChildCount());
        assertEquals(0, lit(view));
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(((TextView) pager.getChildAt(i)).getText().toString());
        }
        Collections.sort(pages); // the leading copy of "c", "a" and the next page
        // Labels carry the data position, so the leading copy of "c" also reads "2:c".
        assertEquals("[0:a, 1:b, 2:c]", pages.toString());

        // pages 2, 3, then the trailing copy of "a"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4700));
        // With 1500 ms steps the pager moved at 1500, 3000 and 4500 ms, from item 1 to item 4.
        // Item 4 is the copy of "a", which lights indicator 0.
        assertEquals(4, pager.getCurrentItem());
        assertEquals(0, lit(view));
        // Robolectric draws no frames: two frames end the scroll, and the settled pager jumps to the real "a"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // Item 0 is the copy of "c". Once the scroll state goes idle the banner moves to item 3,
        // the real "c", which lights indicator 2.
        pager.setCurrentItem(0, false);
        view.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(2, lit(view));
        // Reported positions are data indexes 0 to 2, never pager items 0 to 4.
        assertEquals("[1, 2, 0, 2]", selected.toString());
    }

    @Test
    public void oneItemShowsNoIndicatorsAndDoesNotAutoPlay() {
        BannerView view = banner(Arrays.asList("only"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // With one item the pager stays on item 0 after 5000 ms, which is more than three
        // intervals.
        assertEquals(0, view.getViewPager().getCurrentItem());
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.bannerViewIndicator)).getChildCount());
    }
}
