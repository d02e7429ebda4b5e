// Stand-in for the Alibaba mobile analytics SDK's service (the SDK can't be had here).
package com.alibaba.sdk.android.man;

public class MANService {

    private final MANAnalytics mAnalytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return mAnalytics;
    }
}
