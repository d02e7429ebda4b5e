/*
 * Base class for modules bound to one fragment manager and driven by its lifecycle callbacks. The
 * owning fragment and host activity are never stored; they are found on each call through the
 * reflective helper. The wrappers route startActivity and permission requests through the fragment
 * when there is one, and through the activity otherwise. onCreate must run first, since it
 * captures the application context that getApplicationContext returns.
 */
package me.galterix.sbeauty.lifecycle;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class LifeCycleModule extends SimpleLifeCycleListener {
    /**
     * Computed from the runtime subclass at construction, so each subclass logs under its own
     * simple name.
     */
    public final String _TAG = getClass().getSimpleName();
    /**
     * Null until onCreate runs; ModuleLoader treats a null value after onCreate as a subclass that
     * skipped super.onCreate.
     */
    Context mAppContext;
    protected final FragmentManager mFragmentManager;

    /**
     * ModuleLoader builds subclasses reflectively through a constructor taking exactly one
     * FragmentManager, so every subclass must declare one with that signature.
     */
    protected LifeCycleModule(FragmentManager fm) {
        mFragmentManager = fm;
    }

    protected void onCreate(Bundle savedState) {
        // Requires the host activity to be reachable through the manager at this point, because
        // the result of getActivity is dereferenced directly.
        mAppContext = getActivity().getApplicationContext();
        Log.d(_TAG, "Module " + getModuleName() + " is created, with saved bundle " + savedState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(_TAG, "Module " + getModuleName() + " is destroyed");
    }

    public String getModuleName() {
        return getClass().getSimpleName();
    }

    public Fragment getFragment() {
        return FragmentManagerHelper.getFragment(mFragmentManager);
    }

    public FragmentActivity getActivity() {
        return FragmentManagerHelper.getActivity(mFragmentManager);
    }

    /**
     * The fragment is preferred so that results and permission callbacks reach it rather than its
     * activity; without one the activity is returned.
     */
    protected ComponentCallbacks getWrapperBase() {
        Fragment f = getFragment();
        if (f != null) {
            return f;
        }
        return getActivity();
    }

    @Deprecated
    public Context getAppContext() {
        return mAppContext;
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    protected Fragment getLifeCycleFragment() {
        return mFragmentManager.findFragmentByTag(LifeCycleFactory.FRAGMENT_TAG);
    }

    @Override
    public String toString() {
        String baseContextName;
        // Each getFragment call repeats the reflective lookup, and the fragment branch calls it
        // twice.
        if (getFragment() == null) {
            // Once the manager's host is gone, neither is found.
            baseContextName = getActivity() == null ? null : getActivity().getClass().getSimpleName();
        } else {
            baseContextName = getFragment().getClass().getSimpleName();
        }
        return getModuleName() + "[" + baseContextName + "]";
    }

    /*
     * 下面一些包装的接口一般情况下是给子类使用的
     * */

    protected void startActivity(Intent intent) {
        // In every wrapper, if neither a fragment nor an activity is found, the request is
        // silently dropped.
        ComponentCallbacks componentCallbacks = getWrapperBase();
        if (componentCallbacks instanceof Activity) {
            ((Activity) componentCallbacks).startActivity(intent);
        } else if (componentCallbacks instanceof Fragment) {
            ((Fragment) componentCallbacks).startActivity(intent);
        }
    }

    protected void startActivity(Intent intent, Bundle options) {
        ComponentCallbacks componentCallbacks = getWrapperBase();
        if (componentCallbacks instanceof Activity) {
            ((Activity) componentCallbacks).startActivity(intent, options);
        } else if (componentCallbacks instanceof Fragment) {
            ((Fragment) componentCallbacks).startActivity(intent, options);
        }
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        ComponentCallbacks componentCallbacks = getWrapperBase();
        if (componentCallbacks instanceof Activity) {
            ((Activity) componentCallbacks).startActivityForResult(intent, requestCode);
        } else if (componentCallbacks instanceof Fragment) {
            ((Fragment) componentCallbacks).startActivityForResult(intent, requestCode);
        }
    }

    protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        ComponentCallbacks componentCallbacks = getWrapperBase();
        if (componentCallbacks instanceof Activity) {
            ((Activity) componentCallbacks).startActivityForResult(intent, requestCode, options);
        } else if (componentCallbacks instanceof Fragment) {
            ((Fragment) componentCallbacks).startActivityForResult(intent, requestCode, options);
        }
    }

    protected void requestPermissions(String[] permissions, int requestCode) {
        ComponentCallbacks componentCallbacks = getWrapperBase();
        if (componentCallbacks instanceof Activity) {
            // ActivityCompat handles the activity case; the fragment branch uses the fragment's
            // own call so the result is delivered to that fragment.
            ActivityCompat.requestPermissions((Activity) componentCallbacks, permissions, requestCode);
        } else if (componentCallbacks instanceof Fragment) {
            ((Fragment) componentCallbacks).requestPermissions(permissions, requestCode);
        }
    }
}
