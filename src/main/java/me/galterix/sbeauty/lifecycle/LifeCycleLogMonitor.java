/*
 * Debug listener that logs every lifecycle callback at debug level under a chosen tag, adding the
 * instance's hash code so several monitors can be told apart.
 */
package me.galterix.sbeauty.lifecycle;

import android.util.Log;

public class LifeCycleLogMonitor implements FragmentLifeCycleListener {
    private final String tag;

    public static void monitor(Object act, String tag) {
        // Registered strongly, so the monitor stays alive without outside references until the
        // lifecycle's onDestroy clears it.
        LifeCycleFactory.get(act).addListener(LifeCycleLogMonitor.create(tag));
    }

    public static LifeCycleLogMonitor create(String tag) {
        return new LifeCycleLogMonitor(tag);
    }

    protected LifeCycleLogMonitor(String tag) {
        this.tag = tag;
        // Logged from the constructor, since the listener interfaces have no creation callback.
        Log.d(tag, "onCreate " + hashCode());
    }

    @Override
    public void onViewCreated() {
        Log.d(tag, "onViewCreated " + hashCode());
    }

    @Override
    public void onStart() {
        Log.d(tag, "onStart " + hashCode());
    }

    @Override
    public void onResume() {
        Log.d(tag, "onResume " + hashCode());
    }

    @Override
    public void onPause() {
        Log.d(tag, "onPause " + hashCode());
    }

    @Override
    public void onStop() {
        Log.d(tag, "onStop " + hashCode());
    }

    @Override
    public void onViewDestroyed() {
        Log.d(tag, "onViewDestroyed " + hashCode());
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy " + hashCode());
    }
}
