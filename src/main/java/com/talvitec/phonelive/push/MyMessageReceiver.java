/*
 * Builds and posts a system notification for each push message whose content is a JSON payload,
 * taking title, content and target from its "param" object. Tapping the notification broadcasts
 * the unparsed payload to HandlePushMessageReceiver, which opens the main screen with it. Any
 * parse or notification error is caught and printed, so a malformed payload shows nothing.
 */
package com.talvitec.phonelive.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.talvitec.phonelive.R;

import org.json.JSONObject;

public class MyMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        String content = "";
        String payload = cPushMessage.getContent();
        if (payload != null) {
            try {
                JSONObject obj = new JSONObject(payload);
                String type = obj.optString("type");
                String title = "";
                String target = "";
                // optJSONObject returns null when "param" is absent or not an object, and title,
                // content and target then stay empty strings, giving a notification with blank
                // text.
                JSONObject param = obj.optJSONObject("param");
                if (param != null) {
                    title = param.optString("title");
                    content = param.optString("content");
                    target = param.optString("target");
                }

                switch (type) {
                    case "video":
                        break;
                    case "user":
                        break;
                    case "app":
                        break;
                    case "message":
                        break;
                }

                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from Android O on; channel "10" takes this
                // message's title as its visible name and its content as its description, and
                // posting with an existing id updates those rather than adding a channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("10", title, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.setShowBadge(true);
                    channel.setDescription(content);
                    nm.createNotificationChannel(channel);
                }
                // The channel id given here is overridden by setChannelId("10") below, so the
                // notification goes to the channel created above.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "czb_msg");
                Intent intent = new Intent(context, HandlePushMessageReceiver.class);
                intent.putExtra("push", payload);
                // Every notification shares request code 0, so the extras are updated to this
                // message's; without that a tap would deliver the first message's payload.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pi)//点击PendingIntent通知跳转页面
                        .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                        .setDefaults(NotificationCompat.DEFAULT_ALL)//设置默认的提示音,震动,闪灯
                        .setSmallIcon(R.mipmap.ic_launcher)//设置通知小ICON
                        .setChannelId("10")
                        .setLargeIcon(bitmap);
                Notification notification = builder.build();
                // FLAG_AUTO_CANCEL removes the notification from the shade once it is tapped.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Every message uses the same tag and id 1, so a new push replaces the
                // notification already shown instead of stacking beside it.
                nm.notify("MPS:MessageReceiver", 1, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
