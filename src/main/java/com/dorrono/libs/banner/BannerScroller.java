package com.dorrono.libs.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller whose page change takes a fixed duration, set into the ViewPager by BannerView.
 */
public class BannerScroller extends Scroller {

    private int mDuration = BannerView.PAGE_SCROLL_DURATION;

    public BannerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
