/*
 * Stateless helpers; the private constructor means no instance is ever made. The two assert
 * methods throw IllegalArgumentException for a destroyed activity or a fragment not yet attached.
 * The other methods read permission state, network state and system settings through a Context.
 */
package me.galterix.sbeauty.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers shared by the lifecycle, permission and connectivity classes.
 */
public class Util {

    private Util() {
    }

    /**
     * A copy of both collections in order, so callers may change them while iterating.
     */
    public static <T> List<T> concat(Collection<? extends T> first, Collection<? extends T> second) {
        // Sized to the combined count so neither addAll has to grow the array. Changing the result
        // leaves both inputs untouched.
        List<T> list = new ArrayList<>(first.size() + second.size());
        list.addAll(first);
        list.addAll(second);
        return list;
    }

    public static void assertNotDestroyed(FragmentActivity activity) {
        if (activity.isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
    }

    public static void assertFragmentAttached(Fragment fragment) {
        // getActivity is null before the fragment is attached and after it is detached.
        if (fragment.getActivity() == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // A runtime check of this app's own permission; any result other than granted counts as
        // false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * False without a context.
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, and so does a null active network,
        // meaning none is active.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isScreenAutoRotated(Context context) {
        // 1 means auto-rotate is on; if the setting is missing it reads as 0, so off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * The system brightness scaled to 0..1, or defValue when it cannot be read.
     */
    public static float getSystemBrightness(Context context, float defValue) {
        try {
            // The setting runs from 0 to 255, so 255 gives 1.0 and 128 gives about 0.502. A
            // missing setting throws SettingNotFoundException, which is caught below.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            return defValue;
        }
    }
}
