/*
 * Looks up the app's own resources by name at runtime, using Resources.getIdentifier with the app
 * package name. init must run first: until then sAppContext is null and every other method throws
 * NullPointerException. getIdentifier returns 0 when no resource matches. The int-returning lookup
 * methods hand that 0 back to the caller, while getIntByName, getBoolByName and getStringByName
 * then throw Resources.NotFoundException.
 */
package com.talvitec.phonelive.utils;

import android.content.Context;

public class ResUtil {

    private static Context sAppContext;

    public static void init(Context appContext) {
        // Stores the application context, not the passed one, so this static field does not keep
        // an Activity alive.
        sAppContext = appContext.getApplicationContext();
    }

    public static int getIntByName(String name) {
        return sAppContext.getResources().getInteger(sAppContext.getResources().getIdentifier(name,
                "integer", sAppContext.getPackageName()));
    }

    public static boolean getBoolByName(String name) {
        return sAppContext.getResources().getBoolean(sAppContext.getResources().getIdentifier(name,
                "bool", sAppContext.getPackageName()));
    }

    public static String getStringByName(String name) {
        return sAppContext.getResources().getString(sAppContext.getResources().getIdentifier(name,
                "string", sAppContext.getPackageName()));
    }

    public static int getLayoutByName(String name) {
        return getResource(name, "layout");
    }

    public static int getIdByName(String name) {
        return getResource(name, "id");
    }

    public static int getStyleByName(String name) {
        return getResource(name, "style");
    }

    public static int getDrawableByName(String name) {
        return getResource(name, "drawable");
    }

    public static int getAnimByName(String name) {
        return getResource(name, "anim");
    }

    public static int getRawByName(String name) {
        return getResource(name, "raw");
    }

    public static int getMipmapByName(String name) {
        return getResource(name, "mipmap");
    }

    /**
     * For example, getResource("ic_launcher", "mipmap") returns that resource's id, or 0 if no
     * such mipmap exists.
     */
    public static int getResource(String resName, String defType) {
        return sAppContext.getResources().getIdentifier(resName, defType, sAppContext.getPackageName());
    }

    public static String getStringByResId(int resId) {
        return sAppContext.getResources().getString(resId);
    }

    public static String[] getStringArrayByResId(int resId) {
        return sAppContext.getResources().getStringArray(resId);
    }
}
