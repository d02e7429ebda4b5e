package com.dorrono.libs.vmshare.utils;

import android.util.Log;

import com.dorrono.libs.share.BuildConfig;

/**
 * Log lines of the share library; debug lines only in debug builds.
 */
public class ShareLog {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
