/*
 * Turns resource names into resource ids at runtime with Resources.getIdentifier, using the
 * package of the Context stored by init. Each typed getter passes a fixed type string to
 * getResource. init must run before any lookup, because every lookup reads the static context.
 */
package com.dorrono.libs.vmshare.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * @Class Resource
 * @Descrip 动态加载项目中res下资源文件
 */
public class Resource {
    private static final String TAG = "Resource";
    /**
     * Shared by all lookups; it is replaced on each init call.
     */
    private static Context context;

    public static void init(Context context){
        Resource.context = context;
    }

    public static int getLayoutByName(String nameStr) {
        return getResource(nameStr, "layout");
    }

    public static int getIdByName(String nameStr) {
        return getResource(nameStr, "id");
    }

    public static int getStyleByName(String nameStr) {
        return getResource(nameStr, "style");
    }

    public static int getDrawableByName(String nameStr) {
        return getResource(nameStr, "drawable");
    }

    public static int getAnimByName(String nameStr) {
        return getResource(nameStr, "anim");
    }

    public static int getRawByName(String nameStr) {
        return getResource(nameStr, "raw");
    }

    public static int getMipmapByName(String nameStr){
        return getResource(nameStr, "mipmap");
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type, so 0 is logged and then
     * thrown as NotFoundException; callers never receive 0.
     */
    public static int getResource(String name, String type) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier(name, type, context.getPackageName());
        if (identifier == 0) {
            Log.e(TAG, "未找到资源文件" + name + ",请检查是否已将此文件放入当前工程中...");
            throw new Resources.NotFoundException(type + "中未找到资源文件" + name + ",请检查是否已将此文件放入当前工程中...");
        }
        return identifier;
    }
}
