// Stand-in for Emarsys' EmarsysMessagingServiceUtils: shows its push messages and hands their app events on.
package com.emarsys.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.emarsys.Emarsys;
import com.emarsys.mobileengage.api.event.EventHandler;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A message is this service's when its data hold {@value #MESSAGE_KEY}. It is shown as a
 * notification ("title", "body", on the channel "channel_id" or a default one) that opens the
 * app; an "event_name" (with an "event_payload" JSON object) goes to the notification event
 * handler that the app set on Emarsys.push.
 */
public final class EmarsysMessagingServiceUtils {
    public static final String MESSAGE_KEY = "ems_msg";
    private static final String DEFAULT_CHANNEL = "ems_default";

    private EmarsysMessagingServiceUtils() {
    }

    public static boolean isMobileEngageMessage(Map<String, String> remoteMessageData) {
        return remoteMessageData != null && remoteMessageData.containsKey(MESSAGE_KEY);
    }

    public static boolean handleMessage(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (!isMobileEngageMessage(data)) return false;
        showNotification(context, data);
        String eventName = data.get("event_name");
        EventHandler handler = Emarsys.getPush().getNotificationEventHandler();
        if (eventName != null && handler != null) {
            JSONObject payload = null;
            String rawPayload = data.get("event_payload");
            if (rawPayload != null) {
                try {
                    payload = new JSONObject(rawPayload);
                } catch (JSONException e) {
                    payload = null;
                }
            }
            handler.handleEvent(context, eventName, payload);
        }
        return true;
    }

    private static void showNotification(Context context, Map<String, String> data) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = data.get("channel_id");
        if (channel == null) {
            channel = DEFAULT_CHANNEL;
            if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(DEFAULT_CHANNEL) == null) {
                manager.createNotificationChannel(new NotificationChannel(
                        DEFAULT_CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        int icon = context.getApplicationInfo().icon;
        Notification.Builder builder = (Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channel) : new Notification.Builder(context))
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(data.get(MESSAGE_KEY).hashCode(), builder.build());
    }
}
