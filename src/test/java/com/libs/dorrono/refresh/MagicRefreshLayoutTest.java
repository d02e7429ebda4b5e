/*
 * Checks MagicRefreshLayout wrapped around a LoadMoreRecyclerView under Robolectric. A refresh
 * requested before layout waits for the first layout, and stopLoading ends each load. Scrolling
 * the end into view triggers one load-more call while more content is reported, and the footer's
 * text follows the idle, loading and no-more states. Items are 100 px TextViews in a 1000 px tall
 * layout, so ten fit on screen.
 */
package com.libs.dorrono.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicRefreshLayoutTest {

    private final List<String> log = new ArrayList<>();
    private final List<String> items = new ArrayList<>();
    /**
     * The answer given to the layout's more-content check, set by page.
     */
    private boolean hasMore;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    /**
     * Appends count items whose labels continue from the current size, so page(20, true) followed
     * by page(5, false) yields "item 0" to "item 24".
     */
    private void page(int count, boolean more) {
        for (int i = 0; i < count; i++) items.add("item " + items.size());
        adapter.notifyDataSetChanged();
        hasMore = more;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshesThenLoadsMoreNearTheEndAndShowsFooterStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicRefreshLayout layout = new MagicRefreshLayout(activity);
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        layout.addView(list);
        // Expected to find the list that was just added.
        assertTrue(layout.initRecyclerView());
        layout.setOnCheckMoreContentListener(new LoadMoreRecyclerView.OnCheckMoreContentListener() {
            @Override
            public boolean canContentLoadMore() {
                return hasMore;
            }

            @Override
            public boolean isDataValidSinceLastCalled() {
                // Always true, so hasMore alone decides whether a load-more may start.
                return true;
            }
        });
        layout.setOnLoadingListener(new MagicRefreshLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                log.add("refresh");
            }

            @Override
            public void onLoadMore() {
                log.add("more");
            }
        });
        layout.setLayoutManager(new LinearLayoutManager(activity));
        layout.setAdapter(adapter);
        TextView footerText = list.getFooterView().mTextView;

        layout.startRefresh(); // waits for the first layout
        assertEquals(0, log.size());
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        idle();
        // The refresh fires once the 1000 px layout is attached and the looper idles.
        assertEquals("[refresh]", log.toString());
        assertTrue(layout.isRefreshing());

        page(20, true);
        layout.stopLoading();
        idle();
        assertFalse(layout.isRefreshing());
        assertEquals("[refresh]", log.toString());
        // With more content reported and nothing loading, the footer shows its idle prompt.
        assertEquals("点击加载更多", footerText.getText().toString());

        list.scrollBy(0, 300); // items 3..12 shown: not near the end yet
        idle();
        assertEquals("[refresh]", log.toString());
        // The 20 items span 2000 px, so scrolling on from offset 300 brings the footer into view
        // and starts exactly one load-more.
        list.scrollBy(0, 1000); // the end comes into view
        idle();
        assertEquals("[refresh, more]", log.toString());
        assertEquals("正在加载...", footerText.getText().toString());
        // The layout itself is disabled during the load-more.
        assertFalse(layout.isEnabled());

        // With hasMore false, scrolling to the end starts no further load, and the footer shows
        // its no-more text.
        page(5, false);
        layout.stopLoading();
        idle();
        list.scrollBy(0, 2000);
        idle();
        assertEquals("[refresh, more]", log.toString());
        assertEquals("木有更多了", footerText.getText().toString());
        // 25 items plus the footer, which sits at adapter position 25.
        assertEquals(26, list.getAdapter().getItemCount());
        assertSame(list.getFooterView(), list.findViewHolderForAdapterPosition(25).itemView);
        assertEquals("item 24", ((TextView) list.findViewHolderForAdapterPosition(24).itemView).getText());
    }
}
