// Stand-in for Telescope's page-load plugin (com.ali.telescope), which is not served: keeps the
// current page's name and the layout passes counted for it, and which activities were created,
// resumed and paused.
package com.ali.telescope.internal.plugins.pageload;

import android.app.Activity;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class PageLoadPlugin {
    public boolean inLaunchPath = true;
    /** Milliseconds from app start within which the first activity must be created. */
    public long smoothLaunchThreshold = 3000;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public PageInfo pageInfo = new PageInfo();
    public final List<String> events = new ArrayList<>();

    public static class PageInfo {
        public String pageName;
        public int pageHashCode;
        public int layoutCount;
    }

    /** Counts layout passes of the page it was made for only. */
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final int activityIndex) {
        final PageInfo page = pageInfo = new PageInfo();
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                page.layoutCount++;
            }
        };
    }

    public String getPageName(Activity activity) {
        return activity.getClass().getName();
    }

    public int getPageHashCode(Activity activity) {
        return activity.hashCode();
    }

    public void onActivityCreate(Activity activity) {
        events.add("create " + getPageName(activity));
    }

    public void onActivityResume(Activity activity) {
        events.add("resume " + getPageName(activity));
    }

    public void onActivityPause(Activity activity) {
        events.add("pause " + getPageName(activity));
    }
}
