// Stand-in for the Alibaba Cloud push SDK's service factory (the SDK can't be had here).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static CloudPushService sService;

    public static void init(Context context) {
        if (sService == null) {
            sService = new CloudPushService();
        }
    }

    /**
     * The one service made by init, or null before init.
     */
    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
