/*
 * Watches the system accelerometer-rotation setting and reports only real changes to a listener.
 * register() snapshots the current value through Util.isScreenAutoRotated and subscribes a content
 * observer, and each change notification re-reads the value and calls the listener when it differs
 * from the snapshot. Repeated register or unregister calls, and any call with a null context, do
 * nothing.
 */
package me.galterix.sbeauty.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class AccelerometerSettingObserver {
    private final Context context;
    private final AccelerometerSettingListener listener;
    /**
     * Its Handler uses the main looper, so onChange and the listener callback run on the main
     * thread.
     */
    private final ContentObserver settingObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            final boolean old = isAutoRotated;
            isAutoRotated = Util.isScreenAutoRotated(context);
            if (old != isAutoRotated) {
                listener.onAccelerometerSettingChanged(isAutoRotated);
            }
        }
    };
    private boolean isRegistered;
    private boolean isAutoRotated;

    public AccelerometerSettingObserver(Context context, AccelerometerSettingListener listener) {
        // The application context is kept instead of the one passed in; a null context disables
        // registration.
        this.context = context != null ? context.getApplicationContext() : null;
        this.listener = listener;
    }

    public void register() {
        if (isRegistered || context == null) {
            return;
        }
        // Refreshing the snapshot here means changes made while unregistered never produce a
        // callback.
        isAutoRotated = isScreenAutoRotated();
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, settingObserver);
        isRegistered = true;
    }

    public void unregister() {
        if (!isRegistered || context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(settingObserver);
        isRegistered = false;
    }

    public boolean isScreenAutoRotated() {
        return Util.isScreenAutoRotated(context);
    }
}
