// Stand-in for Meizu Flyme's ActionBarProxy, which exists only on Flyme devices: asks the system
// (android.os.Build.hasSmartBar, present only on Meizu builds) whether the device has a SmartBar.
package com.meizu.flyme.reflect;

import android.os.Build;

public class ActionBarProxy {
    public static boolean hasSmartBar() {
        try {
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
