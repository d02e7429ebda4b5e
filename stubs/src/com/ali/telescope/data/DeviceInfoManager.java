// Stand-in for the Telescope page-load tracker's device info (com.ali.telescope), which is not
// served: reports the API level of the running system.
package com.ali.telescope.data;

import android.os.Build;

public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager instance() {
        return INSTANCE;
    }

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
