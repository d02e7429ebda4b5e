// Stand-in for the Telescope log (com.ali.telescope), which is not served: writes to the Android
// log.
package com.ali.telescope.util;

import android.text.TextUtils;
import android.util.Log;

public class TelescopeLog {
    public static void e(String tag, String... messages) {
        Log.e(tag, TextUtils.join(" ", messages));
    }
}
