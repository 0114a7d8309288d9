// Stand-in for the EvdeNor push manager SDK (no registry serves it): registers, keeps the token, user and preferences, shows its pushes.
package com.evdenor.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.evdenor.manager.preferences.EvdeNorPreference;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing is sent anywhere. Registration takes the device's push token from Firebase
 * Installations. Preference values and the user id are kept in SharedPreferences. A push is
 * this SDK's when its data hold {@value #ENGAGEMENT_KEY}; it is shown as a notification
 * ("title", "body") that opens its "url" in the app, or the app itself.
 */
public class EvdeNorManager {
    public static final String ENGAGEMENT_KEY = "ei";
    static final String TAG = "EvdeNorManager";
    private static final String CHANNEL = "evdenor_default";
    private static final String USER_ID = "user_id";
    private static final String PREFERENCE = "preference.";

    private static EvdeNorManager instance;
    private static int logLevel = Log.INFO;
    private static boolean loggingEnabled = true;

    private final Context context;
    private final SharedPreferences store;
    private final Map<String, EvdeNorPreference> declared = new HashMap<>();
    private final List<String> trackedEvents = new ArrayList<>();
    private boolean registered;
    private String deviceToken;

    private EvdeNorManager(Context context) {
        this.context = context.getApplicationContext();
        store = this.context.getSharedPreferences("evdenor_manager", Context.MODE_PRIVATE);
    }

    public static synchronized EvdeNorManager getInstance(Context context) {
        if (instance == null) instance = new EvdeNorManager(context);
        return instance;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    static void log(String message) {
        if (loggingEnabled && Log.DEBUG >= logLevel) Log.d(TAG, message);
    }

    public synchronized void declarePreference(String key, String label, EvdeNorPreference.Type type) {
        declared.put(key, new EvdeNorPreference(key, label, type, null));
    }

    /** The declared preference with its stored value, or null for an undeclared key. */
    public synchronized EvdeNorPreference getPreference(String key) {
        EvdeNorPreference preference = declared.get(key);
        if (preference == null) return null;
        String stored = store.getString(PREFERENCE + key, null);
        Object value = stored;
        if (stored != null && preference.getType() == EvdeNorPreference.Type.NUMBER) {
            value = stored.contains(".") ? (Object) Double.parseDouble(stored) : (Object) Long.parseLong(stored);
        }
        return new EvdeNorPreference(key, preference.getLabel(), preference.getType(), value);
    }

    /** False, and nothing kept, for an undeclared key or a value of another type. */
    public boolean setPreference(String key, String value) {
        return putPreference(key, EvdeNorPreference.Type.STRING, value);
    }

    public boolean setPreference(String key, Number value) {
        return putPreference(key, EvdeNorPreference.Type.NUMBER, value);
    }

    private synchronized boolean putPreference(String key, EvdeNorPreference.Type type, Object value) {
        EvdeNorPreference preference = declared.get(key);
        if (preference == null || preference.getType() != type) return false;
        store.edit().putString(PREFERENCE + key, String.valueOf(value)).apply();
        return true;
    }

    public void registerApp(boolean useLocation) {
        synchronized (this) {
            registered = true;
        }
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            synchronized (this) {
                deviceToken = token;
            }
            log("Registered with token");
        });
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    public synchronized String getDeviceToken() {
        return deviceToken;
    }

    public void registerUserId(String userId) {
        store.edit().putString(USER_ID, userId).apply();
    }

    public void unregisterUserId() {
        store.edit().remove(USER_ID).apply();
    }

    public String getRegisteredUserId() {
        return store.getString(USER_ID, null);
    }

    public synchronized void trackEvent(String event) {
        trackedEvents.add(event);
    }

    /** Not in the SDK's API: the events tracked so far, oldest first. */
    public synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    public boolean isResponsysPush(RemoteMessage message) {
        return message.getData().containsKey(ENGAGEMENT_KEY);
    }

    public void handleMessage(RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (!data.containsKey(ENGAGEMENT_KEY)) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        String url = data.get("url");
        Intent open = url != null
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName())
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int icon = context.getApplicationInfo().icon;
        Notification.Builder builder = (Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context))
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(data.get(ENGAGEMENT_KEY).hashCode(), builder.build());
    }
}
