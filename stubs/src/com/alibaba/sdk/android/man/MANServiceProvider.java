// Stand-in for the Alibaba mobile analytics SDK's service provider (the SDK can't be had here).
package com.alibaba.sdk.android.man;

public class MANServiceProvider {

    private static final MANService sService = new MANService();

    public static MANService getService() {
        return sService;
    }
}
