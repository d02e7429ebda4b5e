/*
 * Sets the status bar color, the dark or light status bar icons, and system UI visibility flags
 * across API levels and vendor ROMs. setStatusBarColor chooses what to do by SDK level and by
 * color alpha. setStatusBarDarkIcon tries a Flyme path, then MIUI, then the standard flag, and
 * keeps the route that worked in ROUTE_TO_SET_STATUSBAR so later calls skip the probe. isMiui uses
 * reflection to load the MIUI flag and setExtraFlags method into static fields, which
 * setStatusBarDarkIcon then uses. Because setStatusBarColor may also call isMiui, the MIUI route
 * can be cached before setStatusBarDarkIcon first runs.
 */
package com.talvitec.phonelive.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import com.meizu.flyme.blur.drawable.BlurDrawable;
import com.meizu.flyme.reflect.ActionBarProxy;
import com.meizu.flyme.reflect.StatusBarProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * NO_ROUTE means no method worked, and later dark-icon calls fall to the default branch and do
     * nothing. UNKNOWN_ROUTE means the route has not been probed yet.
     */
    private static final int NO_ROUTE = -1;
    private static final int UNKNOWN_ROUTE = 0;

    private static final int STANDARD_ROUTE = 1;
    private static final int MEIZU_ROUTE = 2;
    private static final int XIAOMI_ROUTE = 3;
    /**
     * Opaque black is the fallback color on API 21-22. The minimum alpha of 34 is about 13% of
     * 255.
     */
    private static final int DEFAULT_TRANSLUCENT_COLOR = 0xFF000000;
    private static final int DEFAULT_TRANSLUCENT_ALPHA = 34;
    /**
     * Let content lay out under the status bar while the bar is translucent.
     */
    private static final int SYSTEM_UI_LAYOUT_FLAGS =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /**
     * Filled by isMiui through reflection and read by the MIUI branch of setStatusBarDarkIcon.
     */
    private static int sDarkModeFlag;
    private static Field sEXTRA_FLAG_STATUS_BAR_DARK_MODE;
    private static Method sSetExtraFlags;
    private static int ROUTE_TO_SET_STATUSBAR = UNKNOWN_ROUTE;

    /**
     * Computed once when the class loads, and compared against in the API 21-22 path.
     */
    private static final double DEFAULT_STATUS_BAR_COLOR_LUMINANCE = ColorUtils.calculateLuminance(DEFAULT_TRANSLUCENT_COLOR);

    /**
     * 确保窗口自己绘制系统栏背景
     * API版本要在Build.VERSION_CODES.LOLLIPOP及以上
     */
    public static void requestDrawStatusBarBackground(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Adds the flag only when it is not set yet.
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) == 0) {
                //确保FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS标志位被设置
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    public static boolean hasSystemUiVisibility(Window window, int flag) {
        return (getSystemUiVisibility(window) & flag) == flag;
    }

    /**
     * Add a flag to the system ui visibility.
     *
     * @param flag The flag to add.
     */
    public static void addSystemUiVisibility(Window window, int flag) {
        View decorView = window.getDecorView();
        int oldVis = decorView.getSystemUiVisibility();
        int newVis = oldVis | flag;
        decorView.setSystemUiVisibility(newVis);
    }

    /**
     * Clear a flag in the system ui visibility.
     *
     * @param flag The flag to clear.
     */
    public static void removeSystemUiVisibility(Window window, int flag) {
        View decorView = window.getDecorView();
        int oldVis = decorView.getSystemUiVisibility();
        int newVis = oldVis & ~flag;
        decorView.setSystemUiVisibility(newVis);
    }

    /**
     * Set the system ui visibility flags.  This is the raw value.
     *
     * @param visibility The new visibility flags.
     */
    public static void setSystemUiVisibility(Window window, int visibility) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * Returns the current system ui visibility value.
     */
    public static int getSystemUiVisibility(Window window) {
        View decorView = window.getDecorView();
        return decorView.getSystemUiVisibility();
    }

    /**
     * 设置状态栏颜色，半透明颜色会让内容延伸到状态栏下方
     *
     * @param window
     * @param color
     */
    public static void setStatusBarColor(Window window, @ColorInt int color) {
        // Any alpha below 255 counts as dark or translucent, so content extends under the bar. For
        // example, 0x80FFFFFF is dark but not transparent, and 0x00123456 is both, so color
        // becomes Color.TRANSPARENT.
        boolean isDarkStatusBar = ((color >> 24) & 0xff) < 255;
        boolean isTransStatusBar = ((color >> 24) & 0xff) == 0;

        if (isTransStatusBar) {
            color = Color.TRANSPARENT;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared because a window with FLAG_TRANSLUCENT_STATUS does
            // not use the color passed to setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarUtil.requestDrawStatusBarBackground(window);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(color);
                if (isDarkStatusBar) {
                    StatusBarUtil.addSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                } else {
                    StatusBarUtil.removeSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isDarkStatusBar) {
                    StatusBarUtil.addSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                    if (isFlyme(window) || isMiui(window)) {
                        window.setStatusBarColor(color);
                    } else {
                        // On stock API 21-22, alpha is raised to at least 34 while RGB is kept.
                        // For example, 0x10FFFFFF becomes 0x22FFFFFF.
                        if (Color.alpha(color) < DEFAULT_TRANSLUCENT_ALPHA) {
                            color =
                                    (color & 0x00ffffff)
                                            | (DEFAULT_TRANSLUCENT_ALPHA << 24);
                        }
                        // A color darker than the default's luminance is replaced with the opaque
                        // default.
                        if (ColorUtils.calculateLuminance(color)
                                < DEFAULT_STATUS_BAR_COLOR_LUMINANCE) {
                            window.setStatusBarColor(DEFAULT_TRANSLUCENT_COLOR);
                        } else {
                            window.setStatusBarColor(color);
                        }
                    }
                } else {
                    StatusBarUtil.removeSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                    window.setStatusBarColor(color);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar color API, so only the translucent flag is toggled and
            // color is not applied.
            if (isDarkStatusBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 适配了3种模式的设置状态栏深色浅色的方法
     */
    public static void setStatusBarDarkIcon(Window window, boolean isDarkStatusBar) {
        // 首次调用时依次尝试 Flyme、MIUI、标准模式，并记住生效的路线
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        // Cases fall through on purpose. A cached route enters the switch at its own case; for
        // example, after one STANDARD_ROUTE success on API 23+, later calls go straight to
        // standard().
        switch (ROUTE_TO_SET_STATUSBAR) {
            case UNKNOWN_ROUTE:
            case MEIZU_ROUTE:
                // Flyme
                if (ActionBarProxy.hasSmartBar() || isFlyme(window)) {
                    StatusBarProxy.setStatusBarDarkIcon(window, isDarkStatusBar);
                    // Records the Flyme route so later calls skip the MIUI probe.
                    ROUTE_TO_SET_STATUSBAR = MEIZU_ROUTE;
                    return;
                }
                // fall through
            case XIAOMI_ROUTE:
                // MIUI
                if (isMiui(window)) {
                    try {
                        // Uses sDarkModeFlag as the mask, so the call sets or clears only that
                        // bit. isMiui has already filled both fields and recorded XIAOMI_ROUTE. A
                        // reflection failure is printed and does not stop the method.
                        sSetExtraFlags.invoke(window, isDarkStatusBar ? sDarkModeFlag : 0, sDarkModeFlag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        standard(isDarkStatusBar, decorView, vis);
                    }
                    return;
                }
                // fall through
            case STANDARD_ROUTE:
                // 标准模式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    standard(isDarkStatusBar, decorView, vis);
                    ROUTE_TO_SET_STATUSBAR = STANDARD_ROUTE;
                    return;
                }
                break;
            default:
                break;
        }
        // Reached on pre-M devices with no Flyme or MIUI support, or when the route is already
        // NO_ROUTE. From then on every call takes the default branch.
        ROUTE_TO_SET_STATUSBAR = NO_ROUTE;
    }

    // 标准模式
    private static void standard(boolean isDarkStatusBar, View decorView, int vis) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark icons, so isDarkStatusBar true sets it.
        // vis was read before any vendor call.
        if (isDarkStatusBar) {
            vis = vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis = vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
    }

    /**
     * 进入沉浸式全屏模式
     */
    public static void setImmersiveMode(Window window) {
        int vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The immersive flags are ORed into the current flags, so existing flags stay set.
        addSystemUiVisibility(window, vis);
    }

    /**
     * 判断是否为flyme
     */
    public static boolean isFlyme(Window window) {
        // 目标方法
        Method method = BlurDrawable.sDrawBlurRectMethod;
        // The window argument is not used. The result is true exactly when that static method
        // reference is non-null.
        return method != null;
    }

    public static boolean isMiui(Window window) {
        // Once any route is known, gives the cached answer without reflection; for example,
        // MEIZU_ROUTE or STANDARD_ROUTE returns false.
        if (ROUTE_TO_SET_STATUSBAR != UNKNOWN_ROUTE) {
            return ROUTE_TO_SET_STATUSBAR == XIAOMI_ROUTE;
        }
        Class<?> windowClass = window.getClass();
        try {
            Class<?> layoutParams =
                    Class.forName("android.view.MiuiWindowManager$LayoutParams");
            if (sEXTRA_FLAG_STATUS_BAR_DARK_MODE == null) {
                sEXTRA_FLAG_STATUS_BAR_DARK_MODE =
                        layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                sEXTRA_FLAG_STATUS_BAR_DARK_MODE.setAccessible(true);
            }
            if (sEXTRA_FLAG_STATUS_BAR_DARK_MODE != null) {
                // The field is static, so the object passed to getInt is not used to read it.
                sDarkModeFlag = sEXTRA_FLAG_STATUS_BAR_DARK_MODE.getInt(layoutParams);
                if (sSetExtraFlags == null) {
                    // Looked up on the window's runtime class, because setExtraFlags is not part
                    // of the standard Window API.
                    sSetExtraFlags =
                            windowClass.getMethod("setExtraFlags", int.class, int.class);
                    sSetExtraFlags.setAccessible(true);
                }
                if (sSetExtraFlags != null) {
                    ROUTE_TO_SET_STATUSBAR = XIAOMI_ROUTE;
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
