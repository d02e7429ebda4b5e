// Stand-in for the Alibaba Cloud push SDK's message receiver (the SDK can't be had here). The push
// channel delivers a message as a broadcast with action ACTION_RECEIVE and the extras below; this
// receiver turns it into a CPushMessage and hands it to onMessage. Whoever plays the push service
// (a test) sends that broadcast to the app's receiver.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT)));
        }
    }

    /**
     * One pushed message.
     */
    protected abstract void onMessage(Context context, CPushMessage message);
}
