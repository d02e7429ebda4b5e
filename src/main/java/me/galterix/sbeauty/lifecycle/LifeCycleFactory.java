/*
 * Hands out one LifeCycle per fragment manager by attaching a LifeCycleFragment under a fixed tag
 * and returning that fragment's lifecycle. An activity maps to its support fragment manager and a
 * fragment to its child fragment manager, so each has its own lifecycle. A static pending map and
 * a main-looper handler cover the window in which a newly added fragment may not yet be found by
 * tag. Two lookups close together therefore share one fragment.
 */
package me.galterix.sbeauty.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import me.galterix.sbeauty.utils.Util;

public class LifeCycleFactory {

    public static final String TAG = "LifeCycleFactory";
    public static final String FRAGMENT_TAG =
            LifeCycleFactory.class.getCanonicalName();
    /**
     * Each entry holds strong references to both the manager and its fragment until the message
     * posted at creation removes it.
     */
    private static final Map<FragmentManager, LifeCycleFragment> pendingLifeCycleFragments =
            new HashMap<FragmentManager, LifeCycleFragment>();
    private static final Handler handler;
    private static final int ID_REMOVE_FRAGMENT_MANAGER = 1;

    static {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                boolean handled = true;
                Object removed = null;
                Object key = null;
                // Any other message code is reported as unhandled by returning false, which lets
                // the Handler's own handleMessage run.
                if (message.what == ID_REMOVE_FRAGMENT_MANAGER) {
                    FragmentManager fm = (FragmentManager) message.obj;
                    key = fm;
                    removed = pendingLifeCycleFragments.remove(fm);
                } else {
                    handled = false;
                }

                // A missing entry means the pending record was already gone; it is logged only
                // when warnings are enabled for the tag.
                if (handled && removed == null && Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG,
                            "Failed to remove expected request manager fragment, manager: "
                                    + key);
                }
                return handled;
            }
        });
    }

    private LifeCycleFactory() {
        throw new RuntimeException("This factory should be non-instanced");
    }

    public static IllegalArgumentException exception() {
        return new IllegalArgumentException(
                "object must be either FragmentActivity or Fragment");
    }

    public static LifeCycle get(Object object) {
        if (object instanceof FragmentActivity) {
            return get((FragmentActivity) object);
        }
        if (object instanceof Fragment) {
            return get((Fragment) object);
        }
        // Null and every other type end here with an IllegalArgumentException.
        throw exception();
    }

    public static LifeCycle get(FragmentActivity activity) {
        Util.assertNotDestroyed(activity);
        FragmentManager fm = activity.getSupportFragmentManager();
        return getLifeCycle(fm);
    }

    public static LifeCycle get(Fragment fragment) {
        Util.assertFragmentAttached(fragment);
        FragmentManager fm = fragment.getChildFragmentManager();
        return getLifeCycle(fm);
    }

    private static LifeCycle getLifeCycle(FragmentManager fm) {
        LifeCycleFragment current = getLifeCycleFragment(fm);
        return current.getLifeCycle();
    }

    /**
     * Lookup order is the fragment committed under FRAGMENT_TAG, then the pending map, and only
     * then a new fragment. The cast assumes no other kind of fragment uses this tag.
     */
    private static LifeCycleFragment getLifeCycleFragment(
            FragmentManager fm) {
        LifeCycleFragment current =
                (LifeCycleFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (current == null) {
            current = pendingLifeCycleFragments.get(fm);
            if (current == null) {
                current = new LifeCycleFragment();
                pendingLifeCycleFragments.put(fm, current);
                // The commit runs synchronously and allows state loss, so it still works after
                // state has been saved. The removal message is posted only after the commit.
                fm.beginTransaction()
                        .add(current, FRAGMENT_TAG)
                        .commitNowAllowingStateLoss();
                handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fm)
                        .sendToTarget();
            }
        }
        return current;
    }
}
