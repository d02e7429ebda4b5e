// Stand-in for the Alibaba mobile analytics SDK's analytics object (the SDK and its collection
// service can't be had here): it keeps the settings the app makes and sends nothing.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANAnalytics {

    private boolean mDebug;
    private boolean mAutoPageTrack = true;
    private String mAppVersion;
    private String mChannel;
    private Context mContext;

    public void turnOnDebug() {
        mDebug = true;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public void init(Application application, Context context) {
        mContext = context;
    }

    public void turnOffAutoPageTrack() {
        mAutoPageTrack = false;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }
}
