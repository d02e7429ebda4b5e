/*
 * Shows a list of items as a looping ViewPager carousel with a row of dot indicators and an
 * optional timed auto-advance. Construction reads XML attributes, inflates the layout and swaps in
 * a custom scroller. Callers then set a holder creator and data and call execute(), which builds
 * the adapter and indicators and starts the timer. A Handler repeatedly posts NextTask, whose
 * next() advances one page and reposts itself, while touches pause and resume it. Page callbacks
 * map adapter positions, which include a padding page at each end, to real data indexes and jump
 * off the padding pages without animation.
 */
package com.dorrono.libs.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner
 */

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    public static final String TAG = "banner";
    /**
     * Returned by toRealPosition when the adapter is empty, telling onPageSelected to ignore the
     * event.
     */
    public static final int NO_POSITION = -1;
    public static final int PAGE_SCROLL_DURATION = 800;
    /**
     * Delay in milliseconds between automatic page advances, used as the Handler post delay when
     * no page_change_interval attribute is given.
     */
    public static final int PAGE_CHANGE_INTERVAL = 2000;

    private ViewPager mViewPager;
    private LinearLayout mIndicator;

    private BannerViewHolderCreator mHolderCreator;
    private BannerPagerAdapter mBannerAdapter;

    /**
     * Raw list handed to the adapter in execute(); its size decides whether indicators are built
     * and whether auto-play runs (more than one item).
     */
    private List mData;
    private List<ImageView> mIndicators;

    private BannerScroller mScroller;

    /**
     * A single reusable task; start() removes it before posting, so at most one advance is pending
     * at a time.
     */
    private NextTask mTask;
    private Handler mTaskHandler;

    /**
     * Scratch value used only by next() to compute the page to move to.
     */
    private int mCurrentItem;
    /**
     * Real data index whose indicator is currently highlighted; it starts at 0 to match
     * createIndicators, which selects the first dot.
     */
    private int mLastSelectedPosition;

    private ViewPager.OnPageChangeListener mOnPageChangeListener;


    private int mIndicatorWidth;
    private int mIndicatorHeight;
    private int mIndicatorHorizontalMargin;
    private int mIndicatorBottomMargin;
    private int mIndicatorSelectedResId;
    private int mIndicatorUnselectedResId;
    private int mPageScrollDuration = PAGE_SCROLL_DURATION;
    private int mPageChangeInterval = PAGE_CHANGE_INTERVAL;
    private boolean mIndicatorVisible = true;
    private boolean mIsAutoPlay = true;

    /**
     * Layout inflated into this view; it must contain views with ids bannerViewPager and
     * bannerViewIndicator, and the layout_id attribute can replace it.
     */
    private int mLayoutResId = R.layout.bannerlayout;

    public BannerView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mData = new ArrayList();
        mIndicators = new ArrayList<>();
        mTaskHandler = new Handler();

        // Attributes are read before inflating, so a custom layout_id takes effect, and before
        // initViewPagerScroll, so the scroller gets the configured duration.
        handleTypedArray(context, attrs);

        View rootView = LayoutInflater.from(context).inflate(mLayoutResId, this, true);
        mTask = new NextTask(this);
        mViewPager = rootView.findViewById(R.id.bannerViewPager);
        mIndicator = rootView.findViewById(R.id.bannerViewIndicator);
        mViewPager.addOnPageChangeListener(this);
        initViewPagerScroll();
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        // Without attributes every setting keeps its field default, and indicator sizes, margins
        // and drawables stay 0.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView);

        mLayoutResId = typedArray.getResourceId(R.styleable.BannerView_layout_id, mLayoutResId);

        mIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.BannerView_indicator_width, 0);
        mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.BannerView_indicator_height, 0);
        mIndicatorHorizontalMargin = typedArray.getDimensionPixelSize(R.styleable.BannerView_indicator_horizontal_margin, 0);
        mIndicatorBottomMargin = typedArray.getDimensionPixelSize(R.styleable.BannerView_indicator_bottom_margin, 0);
        mIndicatorSelectedResId = typedArray.getResourceId(R.styleable.BannerView_indicator_drawable_selected, 0);
        mIndicatorUnselectedResId = typedArray.getResourceId(R.styleable.BannerView_indicator_drawable_unselected, 0);

        mIsAutoPlay = typedArray.getBoolean(R.styleable.BannerView_auto_play, mIsAutoPlay);
        mIndicatorVisible = typedArray.getBoolean(R.styleable.BannerView_indicator_visible, mIndicatorVisible);
        mPageScrollDuration = typedArray.getInteger(R.styleable.BannerView_page_scroll_duration, PAGE_SCROLL_DURATION);
        mPageChangeInterval = typedArray.getInteger(R.styleable.BannerView_page_change_interval, PAGE_CHANGE_INTERVAL);
        typedArray.recycle();
    }


    public BannerView setBannerHolderCreator(BannerViewHolderCreator creator) {
        mHolderCreator = creator;
        return this;
    }

    /**
     * Replaces the held items in place rather than swapping the list, so the reference given to
     * the adapter stays the same; changes show only after execute().
     */
    public BannerView setData(List data) {
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
        }
        mData.addAll(data);
        return this;
    }

    /**
     * Needs setBannerHolderCreator() and a non-empty setData() first, or it throws
     * IllegalArgumentException. stop() runs first so a pending advance cannot fire while the
     * adapter and indicators are rebuilt.
     */
    public void execute() {
        stop();

        if (mHolderCreator == null) {
            throw new IllegalArgumentException("you should use setBannerHolderCreator() method!!!");
        }

        if (mData == null || mData.isEmpty()) {
            throw new IllegalArgumentException("you should set valid data!!!");
        }

        // The adapter is created once and reused on later calls, so a creator set afterwards is
        // not picked up.
        if (mBannerAdapter == null) {
            mBannerAdapter = new BannerPagerAdapter(mHolderCreator);
        }

        mBannerAdapter.setData(mData);
        mViewPager.setAdapter(mBannerAdapter);
        createIndicators();

        // Adapter position 1 is treated as the first real item, position 0 being the padding copy
        // of the last one.
        mViewPager.setCurrentItem(1);
        start();
    }

    public void update(List data) {
        setData(data);
        execute();
    }

    /**
     * Does nothing when auto-play is off or there is at most one item; removing before posting
     * keeps a single pending task even though every touch release calls this.
     */
    public void start() {
        if (mIsAutoPlay && shouldAutoPlay()) {
            mTaskHandler.removeCallbacks(mTask);
            mTaskHandler.postDelayed(mTask, mPageChangeInterval);
        }
    }

    public void stop() {
        if (mIsAutoPlay && shouldAutoPlay()) {
            mTaskHandler.removeCallbacks(mTask);
        }
    }

    public BannerView setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
        return this;
    }

    public void setOffscreenPageLimit(int limit) {
        if (mViewPager != null) {
            mViewPager.setOffscreenPageLimit(limit);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Converts the adapter position to a data index and acts only when it changed, notifying the
     * outer listener with the real index and moving the highlight between indicator views.
     */
    @Override
    public void onPageSelected(int position) {
        int selectedPosition = toRealPosition(position);

        if (selectedPosition == NO_POSITION) {
            return;
        }

        // Padding pages map to the same index as their real counterparts, so the jump from the
        // last adapter page to page 1 (both index 0) fires no second notification.
        if (selectedPosition != mLastSelectedPosition) {

            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(selectedPosition);
            }

            if (mIndicatorVisible && (mIndicators != null && !mIndicators.isEmpty())) {
                // The bounds check guards the old index, which can exceed a shorter indicator list
                // after update() rebuilds it.
                if (mLastSelectedPosition >= 0 && mLastSelectedPosition <= mIndicators.size() - 1) {
                    setIndicatorSelected(mIndicators.get(mLastSelectedPosition), false);
                }
                setIndicatorSelected(mIndicators.get(selectedPosition), true);
            }

            mLastSelectedPosition = selectedPosition;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }

        // Before execute() sets an adapter, state changes are only forwarded.
        PagerAdapter pagerAdapter = mViewPager.getAdapter();
        if (pagerAdapter == null) {
            return;
        }
        // With 3 items and an adapter of 5 pages, settling on page 4 jumps to page 1 and page 0
        // jumps to page 3; doing it on drag too lets a user keep swiping past either end.
        if (state == ViewPager.SCROLL_STATE_IDLE
                || state == ViewPager.SCROLL_STATE_DRAGGING) {
            // jump from the padding pages at both ends to their real counterparts
            int count = pagerAdapter.getCount();
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem == 0) {
                mViewPager.setCurrentItem(count - 2, false);
            } else if (currentItem == count - 1) {
                mViewPager.setCurrentItem(1, false);
            }
        }
    }

    /**
     * Any touch action other than up or cancel stops the timer, and lifting the finger restarts
     * it, so auto-play pauses while the banner is touched; the event is still passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                start();
                break;
            default:
                stop();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    private boolean shouldAutoPlay() {
        return (mData != null && mData.size() > 1);
    }

    /**
     * Builds one ImageView per item, sized and spaced from the attributes; with one item or hidden
     * indicators the container stays empty, which onPageSelected handles through its isEmpty
     * check.
     */
    private void createIndicators() {
        mIndicators.clear();
        mIndicator.removeAllViews();

        if (mIndicatorVisible && (mData.size() > 1)) {
            for (int i = 0; i < mData.size(); i++) {
                ImageView indicatorView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);

                params.leftMargin = mIndicatorHorizontalMargin;
                params.rightMargin = mIndicatorHorizontalMargin;
                params.bottomMargin = mIndicatorBottomMargin;

                setIndicatorSelected(indicatorView, i == 0);
                mIndicator.addView(indicatorView, params);
                mIndicators.add(indicatorView);
            }
        }
    }

    private void setIndicatorSelected(ImageView view, boolean isSelected) {
        view.setImageResource(isSelected ? mIndicatorSelectedResId : mIndicatorUnselectedResId);
    }

    /**
     * Position 0 maps to the last data index and the final position to 0, and others shift down by
     * one; with 3 items and 5 pages, 0 gives 2, 1 gives 0, 3 gives 2 and 4 gives 0.
     */
    private int toRealPosition(int position) {
        int adapterCount = mBannerAdapter.getCount();
        if (adapterCount == 0) {
            return NO_POSITION;
        }
        int realPosition;
        if (position == 0) {
            realPosition = mData.size() - 1;
        } else if (position == adapterCount - 1) {
            realPosition = 0;
        } else {
            realPosition = position - 1;
        }

        return realPosition;
    }


    /**
     * Advances one adapter page with animation and reposts the task, forming the auto-play loop;
     * after it lands on the trailing padding page, the idle callback jumps back to page 1.
     */
    private void next() {
        if (mViewPager != null && mIsAutoPlay && shouldAutoPlay()) {
            mCurrentItem = mViewPager.getCurrentItem();
            mCurrentItem++;
            mViewPager.setCurrentItem(mCurrentItem);
            mTaskHandler.postDelayed(mTask, mPageChangeInterval);
        }
    }


    /**
     * Holds the view only weakly, so a task still queued in the Handler does not keep a detached
     * banner alive; if the view is gone, run() does nothing and the loop ends.
     */
    private static class NextTask implements Runnable {
        private WeakReference<BannerView> viewRef;

        NextTask(BannerView view) {
            viewRef = new WeakReference<BannerView>(view);
        }

        @Override
        public void run() {
            BannerView view = viewRef.get();
            if (view != null) {
                view.next();
            }
        }
    }

    /**
     * Replaces ViewPager's private mScroller field by reflection with a BannerScroller given
     * mPageScrollDuration, so page animations use that duration; if the field cannot be found or
     * set, the error is logged and the default scroller stays.
     */
    private void initViewPagerScroll() {
        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);

            mScroller = new BannerScroller(mViewPager.getContext());
            mScroller.setDuration(mPageScrollDuration);
            mScrollerField.set(mViewPager, mScroller);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
