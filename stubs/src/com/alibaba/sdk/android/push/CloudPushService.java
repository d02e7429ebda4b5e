// Stand-in for the Alibaba Cloud push SDK's push service (the SDK can't be had here): no push
// channel exists, so registering always succeeds locally and the alias is only remembered.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {

    private Context mContext;
    private String mAlias;

    public void register(Context context, CommonCallback callback) {
        mContext = context.getApplicationContext();
        callback.onSuccess("registered " + mContext.getPackageName());
    }

    public void addAlias(String alias, CommonCallback callback) {
        mAlias = alias;
        callback.onSuccess("alias " + alias);
    }

    /**
     * The alias given by addAlias, or null.
     */
    public String getAlias() {
        return mAlias;
    }
}
