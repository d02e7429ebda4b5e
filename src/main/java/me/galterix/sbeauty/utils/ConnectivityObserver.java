/*
 * Tracks network connectivity through the connectivity-change broadcast and tells its listener
 * only when the connected state flips. register() records the state from Util.isConnected before
 * subscribing the receiver, so later broadcasts are compared against it, and unregister removes
 * the receiver. Both are no-ops on repeat calls or with a null context.
 */
package me.galterix.sbeauty.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ConnectivityObserver {
    private final Context context;
    private final ConnectivityListener listener;
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean old = isConnected;
            isConnected = Util.isConnected(context);
            if (old != isConnected) {
                listener.onConnectivityChanged(isConnected);
            }
        }
    };
    private boolean isRegistered;
    private boolean isConnected;

    public ConnectivityObserver(Context context, ConnectivityListener listener) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.listener = listener;
    }

    public void register() {
        if (isRegistered || context == null) {
            return;
        }
        // Snapshot taken before registering, so the first broadcast only triggers the listener if
        // the state actually differs.
        isConnected = isConnected();
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        isRegistered = true;
    }

    public void unregister() {
        if (!isRegistered || context == null) {
            return;
        }
        context.unregisterReceiver(connectivityReceiver);
        isRegistered = false;
    }

    public boolean isConnected() {
        return Util.isConnected(context);
    }
}
