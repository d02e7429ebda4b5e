/*
 * Static helpers that adjust a window's status bar: its colour and translucency, system UI
 * visibility flags, immersive mode and the light or dark style of its icons. Colour handling
 * branches on SDK level and, on 21 and 22, on whether Flyme or MIUI is detected. Icon style goes
 * through Meizu's library, MIUI's setExtraFlags found by reflection, or the SDK 23
 * light-status-bar flag; setStatusBarDarkIcon records the route that worked in static state that
 * isMiui also reads, and isMiui caches the reflected field and method.
 */
package me.galterix.sbeauty.utils;

import android.annotation.TargetApi;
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

/**
 * <p>
 * 用于在不同系统版本上处理状态栏的辅助类。Android 不同版本上处理状态栏的方式如下：
 * <ol>
 * <li>{@code SDK < 21} 通过设置或清除 {@link WindowManager.LayoutParams#FLAG_TRANSLUCENT_STATUS FLAG_TRANSLUCENT_STATUS} 来切换半透明状态栏。</li>
 * <li>{@code SDK 21~22} 通过设置 {@link Window#setStatusBarColor Window#setStatusBarColor} 来实现；在非魅族、非小米系统上，半透明状态栏颜色的透明度至少为 {@code 0x22}。</li>
 * <li>{@code SDK >= 23} 通过设置 {@link Window#setStatusBarColor Window#setStatusBarColor} 和 {@link View#SYSTEM_UI_FLAG_LIGHT_STATUS_BAR SYSTEM_UI_FLAG_LIGHT_STATUS_BAR} 来实现。</li>
 * </ol>
 * </p>
 * <p>
 * 魅族和小米系统上通过各自的接口设置状态栏图标风格。
 * </p>
 */
public class StatusbarProxy {
    /**
     * 34 is 0x22, the minimum alpha for translucent bars outside Flyme and MIUI on SDK 21 and 22.
     */
    private static final int DEFAULT_TRANSLUCENT_ALPHA = 34;
    /**
     * ORing the alpha byte into Color.BLACK still yields opaque black.
     */
    private static final int DEFAULT_TRANSLUCENT_COLOR = 0xFF << 24 | Color.BLACK; // 半透明状态栏的颜色
    /**
     * 半透明状态栏时使内容布局延伸到状态栏下方的标记。
     */
    private static final int SYSTEM_UI_LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    /**
     * Computed once; setStatusBarColor compares translucent colours against it.
     */
    private static final double DEFAULT_STATUS_BAR_COLOR_LUMINANCE = ColorUtils.calculateLuminance(DEFAULT_TRANSLUCENT_COLOR);

    /**
     * 设置 {@link WindowManager.LayoutParams#FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS} 以允许窗口绘制系统栏背景。
     * <p>
     * 仅在 SDK >= 21 时有效。
     * </p>
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestDrawStatusBarBackground(Window window) {
        // Reads the current flags first and adds the flag only when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * 检查是否存在系统 UI 可视化标记。
     *
     * @param window 目标窗口。
     * @param flag   需要检查的标记。
     * @return 如果指定的标记存在，则返回 true；否则返回 false。
     */
    public static boolean hasSystemUiVisibility(Window window, int flag) {
        int currentVisibility = getSystemUiVisibility(window);
        // True only when every bit of flag is set: visibility 0x0500 with flag 0x0400 is true,
        // with 0x0600 false, and flag 0 is always true.
        return (currentVisibility & flag) == flag;
    }

    /**
     * 增加系统 UI 可视化标记。
     * <p>
     * 如果希望将所有系统 UI 可视化标记进行切换，请参考 {@link #setSystemUiVisibility setSystemUiVisibility} 方法。
     * </p>
     *
     * @param window 目标窗口。
     * @param flag   需要增加的标记。
     */
    public static void addSystemUiVisibility(Window window, int flag) {
        View decorView = window.getDecorView();
        int currentVisibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(currentVisibility | flag);
    }

    /**
     * 移除系统 UI 可视化标记。
     * <p>
     * 如果希望将所有系统 UI 可视化标记进行切换，请参考 {@link #setSystemUiVisibility setSystemUiVisibility} 方法。
     * </p>
     *
     * @param window 目标窗口。
     * @param flag   需要清除的标志。
     */
    public static void removeSystemUiVisibility(Window window, int flag) {
        View decorView = window.getDecorView();
        int currentVisibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(currentVisibility & ~flag);
    }

    /**
     * 设置系统 UI 可视化标记。
     * <p>
     * 以指定的标记组合直接替换窗口当前的系统 UI 可视化标记。
     * </p>
     *
     * @param window 目标窗口。
     * @param flag   需要设置的标记。
     */
    public static void setSystemUiVisibility(Window window, int flag) {
        View decorView = window.getDecorView();
        // Replaces the whole visibility value, so flags not in flag are cleared.
        decorView.setSystemUiVisibility(flag);
    }

    /**
     * 获取系统 UI 可视化标记。
     */
    public static int getSystemUiVisibility(Window window) {
        View decorView = window.getDecorView();
        return decorView.getSystemUiVisibility();
    }

    /**
     * 设置系统状态栏颜色。
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Window window, @ColorInt int color) {
        // Any alpha below 0xFF counts as translucent; alpha 0 also collapses the colour to
        // Color.TRANSPARENT, dropping its RGB.
        final boolean hasAlphaChannel = ((color >> 24) & 0xFF) < 0xFF;
        final boolean isTransparent = ((color >> 24) & 0xFF) == 0;

        if (isTransparent) {
            color = Color.TRANSPARENT;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor takes effect only with the translucent flag cleared and system bar
            // backgrounds enabled, hence these two steps first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            requestDrawStatusBarBackground(window);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(color);

                // Translucent colours let content extend under the status bar; opaque ones pull it
                // back below.
                if (hasAlphaChannel) {
                    addSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                } else {
                    removeSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                }
            } else {
                if (hasAlphaChannel) {
                    addSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                    if (isFlyme(window) || isMiui(window)) {
                        window.setStatusBarColor(color);
                    } else {
                        // 透明度过低时提高到默认的半透明程度
                        if (Color.alpha(color) < DEFAULT_TRANSLUCENT_ALPHA) {
                            // Example: 0x10FFFFFF has alpha 0x10, below 34, and becomes 0x22FFFFFF
                            // with its RGB kept.
                            color = (color & 0xFFFFFF) | (DEFAULT_TRANSLUCENT_ALPHA << 24);
                        }
                        // Colours darker than the default colour are replaced by
                        // DEFAULT_TRANSLUCENT_COLOR.
                        if (ColorUtils.calculateLuminance(color) < DEFAULT_STATUS_BAR_COLOR_LUMINANCE) {
                            window.setStatusBarColor(DEFAULT_TRANSLUCENT_COLOR);
                        } else {
                            window.setStatusBarColor(color);
                        }
                    }
                } else {
                    removeSystemUiVisibility(window, SYSTEM_UI_LAYOUT_FLAGS);
                    window.setStatusBarColor(color);
                }
            }
        } else if (hasAlphaChannel) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reflection handles and flag value for MIUI, filled and reused by isMiui.
     */
    private static int sDarkModeFlag;
    private static Field sEXTRA_FLAG_STATUS_BAR_DARK_MODE;
    private static Method sSetExtraFlags;

    /**
     * Values for ROUTE_TO_SET_STATUSBAR, which starts as UNKNOWN_ROUTE and is updated by
     * setStatusBarDarkIcon and isMiui.
     */
    private static final int NO_ROUTE = -1;
    private static final int UNKNOWN_ROUTE = 0;
    private static final int STANDARD_ROUTE = 1;
    private static final int MEIZU_ROUTE = 2;
    private static final int XIAOMI_ROUTE = 3;
    private static int ROUTE_TO_SET_STATUSBAR = UNKNOWN_ROUTE;

    /**
     * 设置系统状态栏字体图标风格。
     */
    public static void setStatusBarDarkIcon(Window window, boolean isDarkStatusBar) {
        int currentVisibility;
        View decorView = window.getDecorView();
        // Read once here; the standard path builds the new value from this snapshot.
        currentVisibility = decorView.getSystemUiVisibility();
        // 依次尝试魅族、小米和原生接口，并记住可用的方式。
        switch (ROUTE_TO_SET_STATUSBAR){
            // Cases fall through when a check fails: an unknown or Meizu route tries Flyme, then
            // MIUI, then the SDK flag, stopping at the first that applies.
            case UNKNOWN_ROUTE:
            case MEIZU_ROUTE:
                if (ActionBarProxy.hasSmartBar() || isFlyme(window)) {
                    StatusBarProxy.setStatusBarDarkIcon(window, isDarkStatusBar);
                    ROUTE_TO_SET_STATUSBAR = MEIZU_ROUTE;
                    break;
                }
            case XIAOMI_ROUTE:
                // When a remembered Meizu route falls through here, isMiui returns false without
                // reflecting, since the route is no longer unknown.
                if (isMiui(window)) {
                    try {
                        // The mask is sDarkModeFlag and the value is either that flag or 0, so
                        // only the dark-mode bit is set or cleared; reflection failures are
                        // printed and ignored.
                        sSetExtraFlags.invoke(window, isDarkStatusBar ? sDarkModeFlag : 0, sDarkModeFlag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On SDK 23 and later MIUI also gets the standard light-status-bar flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        standard(isDarkStatusBar, decorView, currentVisibility);
                    }
                    break;
                }
            case STANDARD_ROUTE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    standard(isDarkStatusBar, decorView, currentVisibility);
                    ROUTE_TO_SET_STATUSBAR = STANDARD_ROUTE;
                } else {
                    // Below SDK 23 with no vendor route, NO_ROUTE is recorded and every later call
                    // falls to default and does nothing.
                    ROUTE_TO_SET_STATUSBAR = NO_ROUTE;
                }
                break;
            default:
                ROUTE_TO_SET_STATUSBAR = NO_ROUTE;
        }
    }

    /**
     * Dark icons correspond to SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; only that bit of currentVisibility
     * changes.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void standard(boolean isDarkStatusBar, View decorView, int currentVisibility) {
        // 直接使用原生 API 设置深色字体风格。
        if (isDarkStatusBar) {
            // 深色模式。
            decorView.setSystemUiVisibility(currentVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // 浅色模式。
            decorView.setSystemUiVisibility(currentVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置目标窗口的沉浸式全屏模式。
     */
    public static void setImmersiveMode(Window window) {
        // Flags are added to the existing ones, so nothing set earlier is cleared.
        addSystemUiVisibility(window, View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 保持布局稳定。
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION            // 内容布局延伸到导航栏下方。
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN                 // 内容布局延伸到状态栏下方。
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION                   // 隐藏导航栏。
                | View.SYSTEM_UI_FLAG_FULLSCREEN                        // 隐藏状态栏。
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);                // 沉浸粘滞模式。
    }

    /**
     * The window argument is not used; the answer depends only on whether BlurDrawable's static
     * method handle is non-null.
     */
    public static boolean isFlyme(Window window) {
        // 通过魅族 Flyme 的模糊绘制接口是否可用来判断
        return BlurDrawable.sDrawBlurRectMethod != null;
    }

    /**
     * 判断 MIUI 系统
     */
    public static boolean isMiui(Window window) {
        // A remembered MIUI route answers true, and any other decided route answers false without
        // reflection.
        if (ROUTE_TO_SET_STATUSBAR == XIAOMI_ROUTE) {
            return true;
        }
        if (ROUTE_TO_SET_STATUSBAR != UNKNOWN_ROUTE) {
            return false;
        }

        Class<?> clazz = window.getClass();
        try {
            // If the class, field or method is missing, the exception is swallowed, false is
            // returned and the route stays unknown, so the next call tries again.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            if (sEXTRA_FLAG_STATUS_BAR_DARK_MODE == null) {
                sEXTRA_FLAG_STATUS_BAR_DARK_MODE = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                sEXTRA_FLAG_STATUS_BAR_DARK_MODE.setAccessible(true);
            }

            if (sEXTRA_FLAG_STATUS_BAR_DARK_MODE != null) {
                sDarkModeFlag = sEXTRA_FLAG_STATUS_BAR_DARK_MODE.getInt(layoutParams);

                if (sSetExtraFlags == null) {
                    sSetExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                    sSetExtraFlags.setAccessible(true);
                }

                if (sSetExtraFlags != null) {
                    // Remembering XIAOMI_ROUTE here also makes setStatusBarDarkIcon skip the Flyme
                    // check on later calls.
                    ROUTE_TO_SET_STATUSBAR = XIAOMI_ROUTE;
                    return true;
                }
            }
        } catch (Exception ignored) { }
        return false;
    }
}
