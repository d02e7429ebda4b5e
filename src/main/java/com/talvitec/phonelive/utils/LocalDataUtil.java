/*
 * Keeps a comma-separated list of downloaded-video entries in private SharedPreferences named
 * "czb_local". init must run before any other method, since the preferences field is set only
 * there.
 */
package com.talvitec.phonelive.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalDataUtil {
    private static final String VIDEO_DOWNLOAD = "video_download";

    private static SharedPreferences sp;

    public static void init(Context ctx) {
        sp = ctx.getSharedPreferences("czb_local", Context.MODE_PRIVATE);
    }

    public static void updateDownload(String param) {
        String download = getDownload();
        // The first entry is stored alone and later ones are appended after a comma: null plus "a"
        // gives "a", and "a" plus "b" gives "a,b"; duplicates are kept.
        download = download == null ? "" : download + ",";
        download += param;
        put(VIDEO_DOWNLOAD, download);
    }

    public static String getDownload() {
        return get(VIDEO_DOWNLOAD);
    }

    private static void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private static String get(String key) {
        return sp.getString(key, null);
    }
}
