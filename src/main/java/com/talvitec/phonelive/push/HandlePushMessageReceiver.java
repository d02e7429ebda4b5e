/*
 * Turns a tapped push notification's broadcast into a launch of MainMagicActivity, passing the raw
 * push payload along; broadcasts without a "push" extra are ignored.
 */
package com.talvitec.phonelive.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvitec.phonelive.home.MainMagicActivity;

public class HandlePushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String push = intent.getStringExtra("push");
        if (push != null) {
            Intent view = new Intent(context, MainMagicActivity.class);
            view.putExtra("push", push);
            // A receiver's context is not an Activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(view);
        }
    }
}
