// Stand-in for Telescope's page view monitor (com.ali.telescope), which is not served: counts the
// pages started, the layout passes of the current page and the taps on it.
package com.ali.telescope.internal.plugins.pageload;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class PageViewMonitor {
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public int pagesStarted;
    public int layouts;
    public int taps;
    public View pageRoot;

    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final int activityIndex) {
        layouts = 0;
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layouts++;
            }
        };
    }

    public void onPageCreated(Activity activity) {
    }

    public void onPageStarted(Activity activity, View rootView) {
        pagesStarted++;
        pageRoot = rootView;
        taps = 0;
    }

    public void onActivityPaused(Activity activity) {
        pageRoot = null;
    }

    public void onTap() {
        taps++;
    }
}
