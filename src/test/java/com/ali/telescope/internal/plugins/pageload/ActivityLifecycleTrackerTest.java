/*
 * Checks, under Robolectric, that a tracker built on the application counts activity pages only
 * after its plugin and view monitor are assigned. It also checks that the tracker wraps each
 * page's window callback to count touches and taps, and that pausing and stopping the page undoes
 * the start count and leaves create, resume and pause in the event list.
 */
package com.ali.telescope.internal.plugins.pageload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityLifecycleTrackerTest {

    /**
     * Dispatches one event of the given action at (10, 10) with the current uptime, and returns
     * whether the callback consumed it.
     */
    private static boolean touch(Window.Callback callback, int action) {
        long now = SystemClock.uptimeMillis();
        return callback.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void countsPageStartsOnceItsPluginAndMonitorAreSet() {
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(RuntimeEnvironment.getApplication());
        // This activity starts before the plugin and monitor exist, so it is not counted.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(0, tracker.startedCount);

        // the host's part: hand the tracker its plugin and view monitor
        tracker.plugin = new PageLoadPlugin();
        tracker.viewMonitor = new PageViewMonitor();

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        View content = new View(page.get());
        content.setOnClickListener(v -> { });
        page.get().setContentView(content);
        // Runs the posted layout work so that the page's layout count rises above zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tracker.startedCount);
        assertEquals(1, tracker.viewMonitor.pagesStarted);
        assertEquals(Activity.class.getName(), tracker.plugin.pageInfo.pageName);
        assertTrue(tracker.plugin.pageInfo.layoutCount > 0);

        Window.Callback callback = page.get().getWindow().getCallback();
        assertTrue(callback instanceof ActivityLifecycleTracker.WindowCallbackWrapper);
        touch(callback, MotionEvent.ACTION_DOWN);
        // DOWN then UP on a view with a click listener makes one tap, while both events count as
        // touches.
        assertTrue(touch(callback, MotionEvent.ACTION_UP));
        assertEquals(1, tracker.viewMonitor.taps);
        assertEquals(2, tracker.touchCount);
        content.setOnTouchListener((v, e) -> { throw new IllegalStateException("app"); });
        // An exception from the app's own touch listener passes through the wrapper unchanged.
        assertThrows(IllegalStateException.class, () -> touch(callback, MotionEvent.ACTION_DOWN));

        page.pause().stop();
        assertEquals(0, tracker.startedCount);
        assertEquals("[create " + Activity.class.getName() + ", resume " + Activity.class.getName()
                + ", pause " + Activity.class.getName() + "]", tracker.plugin.events.toString());
    }
}
