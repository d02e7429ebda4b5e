/*
 * Dispatches WeChat share and auth results to registered listeners on the main thread. Listeners
 * register under the marker interface and each send picks them out by runtime type, so one object
 * implementing both sub-interfaces would receive both kinds. Each send snapshots the matching
 * listeners. It then runs the delivery loop at once when already on the main looper, or posts it
 * to a main-looper handler otherwise.
 */
package com.dorrono.libs.vmshare;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NSShareEventManager {
    /**
     * Holds every registered listener whatever its event type; as a set, registering the same
     * object twice keeps one entry.
     */
    private Set<NSShareEvent> mNSShareEventCallbacks = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NSShareEventManager() {
    }

    public static NSShareEventManager get() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final NSShareEventManager INSTANCE = new NSShareEventManager();
    }

    public boolean sendNSAuthWXShareEvent(final NSWXCallbackData data) {
        return sendNSShareEvent(NSShareAuthWXEvent.class, object -> object.onAuthWX(data));
    }

    public boolean sendNSWXShareEvent(final NSWXCallbackData data) {
        return sendNSShareEvent(NSShareWXEvent.class, object -> object.onWXShare(data));
    }

    /**
     * Returns whether any listener matched at call time, even when delivery is only posted and
     * happens later.
     */
    private <T extends NSShareEvent> boolean sendNSShareEvent(
            final Class<T> clazz, final NSShareEventCallback<T> callback) {
        // Filtering happens before the runnable is built, so listeners registered or removed after
        // this point do not change who is called for this event.
        final CopyOnWriteArrayList<T> callbacks = findCallbacksForEvent(clazz);
        boolean trigger = callbacks.size() > 0;
        if (trigger) {
            Runnable r = () -> {
                Iterator<T> iterator = callbacks.iterator();
                while (iterator.hasNext()) {
                    T c = iterator.next();
                    callback.onNSEventCallback(c);
                }
            };
            if (Looper.getMainLooper() == Looper.myLooper()) {
                r.run();
            } else {
                mainHandler.post(r);
            }
        }
        return trigger;
    }

    private <T extends NSShareEvent> CopyOnWriteArrayList<T> findCallbacksForEvent(Class<T> clazz) {
        Object tempCallbacks[] = mNSShareEventCallbacks.toArray();
        tempCallbacks = Arrays.copyOf(tempCallbacks, tempCallbacks.length, Object[].class);
        CopyOnWriteArrayList<T> callbacks = new CopyOnWriteArrayList<>();
        for (Object temp : tempCallbacks) {
            if (clazz.isInstance(temp)) {
                @SuppressWarnings("unchecked") T callback = (T) temp;
                callbacks.add(callback);
            }
        }
        return callbacks;
    }

    public void registerNSShareEvent(NSShareEvent callback) {
        mNSShareEventCallbacks.add(callback);
    }

    public void unRegisterNSShareEvent(NSShareEvent callbacks) {
        mNSShareEventCallbacks.remove(callbacks);
    }

    public interface NSShareEvent {
    }

    public interface NSShareWXEvent extends NSShareEvent {
        void onWXShare(NSWXCallbackData data);
    }

    public interface NSShareAuthWXEvent extends NSShareEvent {
        void onAuthWX(NSWXCallbackData data);
    }


    private interface NSShareEventCallback<T extends NSShareEvent> {
        void onNSEventCallback(T event);
    }

}
