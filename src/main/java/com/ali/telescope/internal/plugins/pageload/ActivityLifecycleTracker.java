/*
 * Follows every activity of the application to time page creation, start, resume, pause, stop and
 * destruction, and to measure how long the app takes to dispatch touch and key events. The
 * constructor registers the tracker as the lifecycle callback, and most callbacks do nothing
 * further while plugin is null. On create it matches activity class names against the expected
 * launch sequence in LaunchInfo. On start it tags the page with a new activityIndex, installs
 * fresh layout and pre-draw listeners on the decor view's tree observer, and wraps the window
 * callback. The wrapper sends touches and keys through dispatchEvent, which times the app's
 * handling and reports taps to viewMonitor.
 */
package com.ali.telescope.internal.plugins.pageload;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.ali.telescope.data.DeviceInfoManager;
import com.ali.telescope.util.TelescopeLog;

import java.util.ArrayList;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks{
    GestureDetector gestureDetector;
    PageLoadPlugin plugin;
    PageViewMonitor viewMonitor;
    Application mApplication;
    /**
     * Each timestamp is System.nanoTime() in milliseconds, so only differences between them carry
     * meaning.
     */
    long startTime;
    long resumeTime;
    long pauseTime;
    long stopTime;
    long destroyTime;
    long createTime;
    /**
     * Milliseconds from the last create to this start while still in the foreground, otherwise 0.
     */
    int startDelay;
    /**
     * Number of activities started but not yet stopped, held at zero or above by
     * onActivityStopped.
     */
    volatile short startedCount = 0;
    volatile Activity currentActivity;
    ViewTreeObserver viewTreeObserver;
    PreDrawListener preDrawListener;
    volatile View rootView;
    /**
     * Position in LaunchInfo.launchPageNames that the next created activity is compared against.
     */
    short pageIndex = 0;
    boolean isForeground;
    boolean isSkipping;                                               //跳过统计
    boolean hasScrolled;                                              //区别于scroll或move
    /**
     * Generation counter bumped on each start that installs listeners, so every listener can carry
     * the page it was made for.
     */
    int activityIndex;
    boolean touchDown = true;
    /**
     * Dispatch statistics over every wrapped event since the tracker was built, in milliseconds;
     * they are never reset here.
     */
    int touchCount;
    int totalTouchTime;
    long maxTouchTime;
    boolean appDispatching;                                           //事件正在交给应用自己处理
    /**
     * Holds Activity.toString() of each created, not yet destroyed activity; onActivityDestroyed
     * removes entries by the same string.
     */
    ArrayList<String> activityNames = new ArrayList<>();

    public ActivityLifecycleTracker(Application application){
        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recorded before the plugin check, so startDelay in onActivityStarted always measures
        // from the most recent create.
        createTime = System.nanoTime()/1000000;

        if(plugin == null){
            return;
        }
        activityNames.add(activity.toString());
        // Once skipping outside debug mode, launch matching is not run again, but isForeground and
        // the plugin and monitor callbacks below still run.
        if(isSkipping && !LaunchInfo.isDebug){
            //debug模式为了看效果，不跳过
        }else {
            try {
                // A new detector for each created activity; if construction throws, the previous
                // detector, or null, stays in use.
                gestureDetector = new GestureDetector(mApplication,new GestureListener());
            } catch (Throwable e) {
            }


            // Runs for the first activity ever created (firstCreateTime still negative), or on
            // every create in debug mode. In debug, a later create resets pageIndex and the smooth
            // flag, so launch matching starts over from that activity.
            if (LaunchInfo.firstCreateTime < 0 || LaunchInfo.isDebug) {
                if (LaunchInfo.firstCreateTime > 0) {
                    pageIndex = 0;
                    LaunchInfo.isSmoothLaunch = false;
                    plugin.inLaunchPath = true;
                }
                LaunchInfo.firstCreateTime = createTime;

                // Example: appStartTime 1000, createTime 2500 and threshold 2000 give 1500 <=
                // 2000, so the launch counts as smooth.
                if (!LaunchInfo.isSmoothLaunch && createTime - LaunchInfo.appStartTime <= plugin.smoothLaunchThreshold) {    //启动耗时小于X秒为平稳启动
                    LaunchInfo.isSmoothLaunch = true;
                }
            }

            // A class name that differs from the expected one at this position marks skipping and
            // takes the plugin off the launch path. Past the end of the list, isSkipping keeps its
            // current value.
            if (pageIndex < LaunchInfo.launchPageCount) {
                String currPageName = LaunchInfo.launchPageNames[pageIndex];
                if (currPageName != null && currPageName.equals(activity.getClass().getName())) {
                    isSkipping = false;
                } else {
                    isSkipping = true;
                    plugin.inLaunchPath = false;
                }
            }

            // Example: with names [A, B], creating A gives pageIndex 1 and no skipping. Creating B
            // gives pageIndex 2, which equals the count, so the whole launch path has been seen
            // and later pages are skipped.
            pageIndex++;
            if (!isSkipping) {
                if (pageIndex == LaunchInfo.launchPageCount) {
                    isSkipping = true;
                }
            }
        }
        isForeground = true;
        plugin.onActivityCreate(activity);
        if(viewMonitor != null) {
            viewMonitor.onPageCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both plugin and viewMonitor must be set; otherwise startedCount is not raised here,
        // although onActivityStopped still lowers it, which is why it is held at zero there.
        if (plugin == null || viewMonitor == null) {
            return;
        }
        startTime = System.nanoTime()/1000000;

        // isForeground is true only between a create and the next pause, so an activity coming
        // back from the background gets a delay of 0.
        if(isForeground) {
            startDelay = (int)(startTime - createTime);
        }else{
            startDelay = 0;
        }
        startedCount++;
        //排除TabActivity
        if (activity instanceof TabActivity) {
            // A TabActivity is counted as started but gets no listeners, no callback wrapper and
            // no page name.
            return;
        }

        try {
            rootView = activity.getWindow().getDecorView().getRootView();
        }catch(Throwable e){}
        if(rootView == null){
            return;
        }
        viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            // Listeners made for the previous page are removed from this page's observer. On the
            // first start plugin.layoutListener is null and nothing is removed. Before Jelly Bean
            // only the older removeGlobalOnLayoutListener method exists.
            if (plugin.layoutListener != null) {                              //移除上个页面的监听
                if (DeviceInfoManager.instance().getApiLevel() >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(viewMonitor.layoutListener);
                    viewTreeObserver.removeOnGlobalLayoutListener(plugin.layoutListener);
                } else {
                    viewTreeObserver.removeGlobalOnLayoutListener(viewMonitor.layoutListener);
                    viewTreeObserver.removeGlobalOnLayoutListener(plugin.layoutListener);
                }
                viewTreeObserver.removeOnPreDrawListener(preDrawListener);
            }

            // Listeners are created only after activityIndex is raised, so each one holds the
            // index of the page it was installed for.
            activityIndex++;
            plugin.layoutListener = plugin.createLayoutListener(activityIndex);
            viewMonitor.layoutListener = viewMonitor.createLayoutListener(activityIndex);
            viewTreeObserver.addOnGlobalLayoutListener(viewMonitor.layoutListener);
            viewTreeObserver.addOnGlobalLayoutListener(plugin.layoutListener);
            preDrawListener = new PreDrawListener(activityIndex);
            viewTreeObserver.addOnPreDrawListener(preDrawListener);
        }

        if (isForeground) {
            //包装Window.Callback以统计触摸和按键事件
            Window window = activity.getWindow();
            Window.Callback callback = window.getCallback();
            // The instanceof check keeps a window that starts again from being wrapped twice,
            // which would count each event twice.
            if (!(callback instanceof WindowCallbackWrapper)) {
                window.setCallback(new WindowCallbackWrapper(callback));
            }
        }

        if (plugin.pageInfo != null) {
            plugin.pageInfo.pageName = plugin.getPageName(activity);
            plugin.pageInfo.pageHashCode = plugin.getPageHashCode(activity);
        }
        if(viewMonitor != null) {
            viewMonitor.onPageStarted(activity,rootView);
        }

    }

    /**
     * Returns the app's own result, or false when both events are null. The timing begins before
     * the gesture detector runs, so the detector's cost is included in the dispatch time.
     */
    public boolean dispatchEvent(Window.Callback callback,MotionEvent motionEvent,KeyEvent keyEvent){
        if(motionEvent == null && keyEvent == null){
            return false;
        }
        long downTime = System.nanoTime()/1000000;

        if(viewMonitor != null && gestureDetector != null && motionEvent != null) {
            gestureDetector.onTouchEvent(motionEvent);
        }

        int action;
        if(motionEvent != null) {
            action = motionEvent.getAction();
        }else{
            action = keyEvent.getAction();
        }
        // KeyEvent.ACTION_DOWN and ACTION_UP equal the MotionEvent constants (0 and 1), so key
        // presses also reset the scroll state. getAction is not masked, so secondary-pointer down
        // and up actions do not match.
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown = true;
            hasScrolled = false;
        }
        boolean result = false;
        // The flag is set only around the app's own dispatch, so the wrapper's catch can tell an
        // app exception, which it rethrows, from a tracking exception, which it logs.
        appDispatching = true;
        if(motionEvent != null) {
            result = callback.dispatchTouchEvent(motionEvent);
        }else if(keyEvent != null){
            result = callback.dispatchKeyEvent(keyEvent);
        }
        appDispatching = false;

        if(plugin != null) {
            // Example: a 12 ms dispatch adds 1 to touchCount and 12 to totalTouchTime, and it
            // raises maxTouchTime if that was below 12.
            long dispatchTime = (System.nanoTime() / 1000000 - downTime);
            touchCount++;
            totalTouchTime += dispatchTime;
            if (maxTouchTime < dispatchTime) {
                maxTouchTime = dispatchTime;
            }
        }
        if (action == MotionEvent.ACTION_UP){
            // A tap is an up event the app consumed with no scroll or fling since the last down.
            if(result && viewMonitor!=null && !hasScrolled) {
                viewMonitor.onTap();
            }
        }
        return result;
    }

    /**
     * Forwards window callbacks to the original callback; touch and key dispatch are routed
     * through dispatchEvent instead.
     */
    class WindowCallbackWrapper implements Window.Callback{
        Window.Callback wrappedCallback;

        public WindowCallbackWrapper(Window.Callback origin){
            wrappedCallback = origin;
        }

        /**
         * Exceptions from the tracking path are logged and the event is reported as unhandled
         * instead of propagating into the window; the app's own dispatch throws on as it would
         * without the wrapper.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            try {
                return dispatchEvent(wrappedCallback, null, event);
            } catch (Throwable e) {
                if (appDispatching) {
                    appDispatching = false;
                    throw e;
                }
                TelescopeLog.e("pageload@ActivityLifecycleCallbackfindbug", new String[]{Log.getStackTraceString(e)});
            }
            return false;
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return wrappedCallback.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            try {
                // Same exception handling as dispatchKeyEvent: app exceptions are rethrown, and
                // tracking exceptions are logged and reported as unhandled.
                return dispatchEvent(wrappedCallback, event, null);
            } catch (Throwable e) {
                if (appDispatching) {
                    appDispatching = false;
                    throw e;
                }
                TelescopeLog.e("pageload@ActivityLifecycleCallbackfindbug", new String[]{Log.getStackTraceString(e)});
            }
            return false;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return wrappedCallback.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return wrappedCallback.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return wrappedCallback.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return wrappedCallback.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return wrappedCallback.onCreatePanelMenu(featureId,menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View v, Menu menu) {
            return wrappedCallback.onPreparePanel(featureId,v,menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return wrappedCallback.onMenuOpened(featureId,menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return wrappedCallback.onMenuItemSelected(featureId,item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            wrappedCallback.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            wrappedCallback.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            wrappedCallback.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            wrappedCallback.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            wrappedCallback.onDetachedFromWindow();
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            wrappedCallback.onPanelClosed(featureId,menu);
        }

        @Override
        public boolean onSearchRequested() {
            return wrappedCallback.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return false;
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return wrappedCallback.onWindowStartingActionMode(callback);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return wrappedCallback.onWindowStartingActionMode(callback, type);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            wrappedCallback.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            wrappedCallback.onActionModeFinished(mode);
        }
    }
    /**
     * A scroll or fling sets hasScrolled, which stops the next up event from counting as a tap.
     * Returning false leaves the event unconsumed, and dispatchEvent ignores the detector's result
     * anyway.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            hasScrolled = true;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            hasScrolled = true;
            return false;
        }
    }
    @Override
    public void onActivityResumed(Activity activity) {
        resumeTime = System.nanoTime()/1000000;
        currentActivity = activity;
        // rootView and currentActivity are updated even when plugin is null.
        rootView = activity.getWindow().getDecorView().getRootView();
        if(plugin != null) {
            plugin.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pauseTime  = System.nanoTime()/1000000;
        // Clearing isForeground makes the next start without a new create record a startDelay of
        // 0.
        isForeground = false;
        if(plugin != null) {
            plugin.onActivityPause(activity);
        }
        if(viewMonitor != null){
            viewMonitor.onActivityPaused(activity);
        }
        currentActivity = null;
        // Only the field is dropped here; the listeners stay on the old observer until the next
        // start removes them by reference.
        viewTreeObserver = null;

    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopTime = System.nanoTime()/1000000;
        startedCount--;
        if(startedCount < 0){
            startedCount = 0;
        }
        // The root view is released only when no started activity remains.
        if(plugin != null && startedCount == 0){
            rootView = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        destroyTime = System.nanoTime()/1000000;
        activityNames.remove(activity.toString());
    }

    /**
     * Holds the activityIndex of the page it was installed for. onPreDraw returns true in every
     * case, so drawing always proceeds.
     */
    class PreDrawListener implements ViewTreeObserver.OnPreDrawListener{
        int activityIndex;

        public PreDrawListener(int activityIndex){
            this.activityIndex = activityIndex;
        }
        @Override
        public boolean onPreDraw() {
            if(ActivityLifecycleTracker.this.activityIndex != activityIndex)  {
                return true;
            }
            return true;
        }
    }
}
