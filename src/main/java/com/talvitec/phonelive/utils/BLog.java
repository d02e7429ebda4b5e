/*
 * Thin pass-through to android.util.Log for debug and error messages.
 */
package com.talvitec.phonelive.utils;

import android.util.Log;

public class BLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
