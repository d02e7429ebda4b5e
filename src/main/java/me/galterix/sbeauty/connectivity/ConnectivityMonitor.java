/*
 * Ties a network connectivity observer to the lifecycle of a FragmentActivity or Fragment. monitor
 * finds the Context and registers the observer as a lifecycle listener. create picks the subclass
 * by permission. With ACCESS_NETWORK_STATE granted, the default subclass registers in onStart and
 * unregisters in onStop. Without it, the null subclass is built with no context or listener, and
 * its lifecycle callbacks do nothing.
 */
package me.galterix.sbeauty.connectivity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import me.galterix.sbeauty.lifecycle.LifeCycle;
import me.galterix.sbeauty.lifecycle.LifeCycleFactory;
import me.galterix.sbeauty.lifecycle.LifeCycleListener;
import me.galterix.sbeauty.utils.ConnectivityListener;
import me.galterix.sbeauty.utils.ConnectivityObserver;

public class ConnectivityMonitor extends ConnectivityObserver implements LifeCycleListener {
    public static final String TAG = "ConnectivityMonitor";

    /**
     * Returns the connection state read right after setup; later changes reach the listener only
     * once onStart registers the observer.
     */
    public static boolean monitor(Object object, ConnectivityListener listener){
        // The lifecycle is fetched before the type check, so LifeCycleFactory sees the object even
        // when it is then rejected below.
        LifeCycle lifeCycle = LifeCycleFactory.get(object);
        Context context;
        if(object instanceof FragmentActivity){
            context = (FragmentActivity)object;
        }else if(object instanceof Fragment){
            Fragment fragment = (Fragment) object;
            // getContext is null for a fragment that is not attached, and requireNonNull then
            // throws a NullPointerException.
            context = fragment.getContext();
        }else{
            throw new RuntimeException("Object should be fragment activity or fragment");
        }
        ConnectivityMonitor monitor = create(Objects.requireNonNull(context), listener);
        lifeCycle.addListener(monitor);
        return monitor.isConnected();
    }

    public static ConnectivityMonitor create(Context context, ConnectivityListener listener) {
        int res = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        boolean hasPermission = res == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
             return new DefaultConnectivityMonitor(context, listener);
        } else {
            Log.w(TAG, "You don't have ACCESS_NETWORK_STATE permission");
            return new NullConnectivityMonitor();
        }
    }

    /**
     * The constructor is private, so only the two nested subclasses can be created, and only
     * through create.
     */
    private ConnectivityMonitor(Context context, ConnectivityListener listener) {
        super(context, listener);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * No subclass overrides this, so destruction leaves registration as onStop left it.
     */
    @Override
    public void onDestroy() {

    }

    private static class DefaultConnectivityMonitor extends ConnectivityMonitor{
        private DefaultConnectivityMonitor(Context context, ConnectivityListener listener) {
            super(context, listener);
        }

        @Override
        public void onStart() {
            register();
        }

        @Override
        public void onStop() {
            unregister();
        }
    }

    private static class NullConnectivityMonitor extends ConnectivityMonitor{
        private NullConnectivityMonitor() {
            super(null, null);
        }
    }
}
