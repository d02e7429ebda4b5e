// Stand-in for Meizu Flyme's StatusBarProxy, which exists only on Flyme devices: sets the dark
// status bar icon flag through the Flyme-only fields of WindowManager.LayoutParams. Returns false
// where those fields do not exist.
package com.meizu.flyme.reflect;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusBarProxy {
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field flagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field flagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            flagField.setAccessible(true);
            flagsField.setAccessible(true);
            int bit = flagField.getInt(null);
            int flags = flagsField.getInt(lp);
            flagsField.setInt(lp, dark ? flags | bit : flags & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
