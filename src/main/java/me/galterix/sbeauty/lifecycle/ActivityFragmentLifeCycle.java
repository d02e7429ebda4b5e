/*
 * Fans lifecycle events out to registered listeners for one activity or fragment and replays the
 * current state to listeners that join late. Listeners live in two sets, one weakly held and one
 * strongly held. Each event override first calls the superclass and then walks both sets, weak
 * ones first. It invokes only the callbacks that each listener's interface declares. Adding a
 * listener replays what has already happened, so a listener added late still receives start and
 * resume.
 */
package me.galterix.sbeauty.lifecycle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import me.galterix.sbeauty.utils.Util;

class ActivityFragmentLifeCycle extends SimpleLifeCycleListener implements
        LifeCycle {
    /**
     * Backed by a WeakHashMap, so an entry disappears once nothing else strongly references the
     * listener; onDestroy never clears this set.
     */
    private final Set<LifeCycleListener> weakLifeCycleListeners =
            Collections.newSetFromMap(new WeakHashMap<LifeCycleListener, Boolean>());
    /**
     * Keeps its listeners reachable until onDestroy clears the set.
     */
    private final Set<LifeCycleListener> strongLifeCycleListeners =
            new HashSet<LifeCycleListener>();

    ActivityFragmentLifeCycle() {
    }

    @Override
    public void addListener(LifeCycleListener listener) {
        strongLifeCycleListeners.add(listener);
        // The replay runs even when the set already held the listener, so adding the same listener
        // twice delivers the catch-up callbacks twice.
        triggerListener(listener);
    }

    @Override
    public void addWeakListener(LifeCycleListener listener) {
        weakLifeCycleListeners.add(listener);
        triggerListener(listener);
    }

    /**
     * Brings a new listener up to the current state using the inherited state queries. A destroyed
     * lifecycle yields only onDestroy. Otherwise callbacks go in lifecycle order (view created,
     * then start, then resume), each gated on the listener's interface. Example: a plain
     * LifeCycleListener added while resumed receives only onStart, while a
     * FragmentLifeCycleListener receives onViewCreated, onStart and onResume.
     */
    private void triggerListener(LifeCycleListener lifeCycleListener) {
        if (isDestroyed()) {
            lifeCycleListener.onDestroy();
        } else {
            if (lifeCycleListener instanceof FragmentLifeCycleListener) {
                if (isViewCreated()) {
                    ((FragmentLifeCycleListener) lifeCycleListener).onViewCreated();
                }
            }
            if (isStarted()) {
                lifeCycleListener.onStart();
            }
            if (lifeCycleListener instanceof StandardLifeCycleListener) {
                if (isResumed()) {
                    ((StandardLifeCycleListener) lifeCycleListener).onResume();
                }
            }
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        for (LifeCycleListener lifecycleListener : Util.concat(weakLifeCycleListeners,
                strongLifeCycleListeners)) {
            if (lifecycleListener instanceof FragmentLifeCycleListener) {
                ((FragmentLifeCycleListener) lifecycleListener).onViewCreated();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifeCycleListener lifecycleListener : Util.concat(weakLifeCycleListeners,
                strongLifeCycleListeners)) {
            lifecycleListener.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LifeCycleListener lifecycleListener : Util.concat(weakLifeCycleListeners,
                strongLifeCycleListeners)) {
            if (lifecycleListener instanceof StandardLifeCycleListener) {
                ((StandardLifeCycleListener) lifecycleListener).onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (LifeCycleListener lifecycleListener : Util.concat(weakLifeCycleListeners,
                strongLifeCycleListeners)) {
            if (lifecycleListener instanceof StandardLifeCycleListener) {
                ((StandardLifeCycleListener) lifecycleListener).onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifeCycleListener lifecycleListener : Util.concat(weakLifeCycleListeners,
                strongLifeCycleListeners)) {
            lifecycleListener.onStop();
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        for (LifeCycleListener lifecycleListener : Util
                .concat(weakLifeCycleListeners, strongLifeCycleListeners)) {
            if (lifecycleListener instanceof FragmentLifeCycleListener) {
                ((FragmentLifeCycleListener) lifecycleListener).onViewDestroyed();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifeCycleListener lifecycleListener : Util.concat(weakLifeCycleListeners,
                strongLifeCycleListeners)) {
            lifecycleListener.onDestroy();
        }
        // Only strong listeners are dropped; weak ones stay until collected. A listener added
        // afterwards is answered with onDestroy alone whenever isDestroyed() reports true.
        strongLifeCycleListeners.clear();
    }
}
