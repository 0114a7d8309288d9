/*
 * Builds the JSON body of an analytics upload. The object itself holds the event list under
 * eventQueue, and populateSessionData adds a sessionData object describing the app, device,
 * account and user. The constructor stores the collaborators and the queue. populateSessionData
 * then calls each getter in turn, reading preferences, configuration, the package manager,
 * resources and window metrics, and attaches the result. It returns the same instance so the call
 * can be chained.
 */
package it.dralefen.sdk.internal.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import it.dralefen.sdk.R;
import it.dralefen.sdk.internal.FingerprintManager;
import it.dralefen.sdk.internal.LabsManager;
import it.dralefen.sdk.internal.DralefenUserPreferences;
import it.dralefen.sdk.internal.config.ConfigManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsMessage extends JSONObject {

    public static final String KEY_APP_LAUNCH_COUNT = "app_launch_count";
    public static final String KEY_CLIENT_APP_NAME = "client_app_name";
    public static final String KEY_CLIENT_APP_VERSION = "client_app_version";
    public static final String KEY_DEVICE_CATEGORY = "device_category";
    public static final String KEY_EVENT_QUEUE = "eventQueue";
    public static final String KEY_INSTALLER_ID = "installer_id";
    public static final String KEY_MOBILE_DEVICE_MODEL = "mobile_device_model";
    public static final String KEY_OPERATING_SYSTEM = "operating_system";
    public static final String KEY_OPERATING_SYSTEM_VERSION = "operating_system_version";
    public static final String KEY_SCREEN_RESOLUTION = "screen_resolution";
    public static final String KEY_DRALEFEN_ID = "dralefen_id";
    public static final String KEY_DRALEFEN_SDK_PLATFORM = "dralefen_sdk_platform";
    public static final String KEY_DRALEFEN_SDK_VERSION = "dralefen_sdk_version";
    public static final String KEY_USER_ID = "user_id";
    /**
     * AnalyticsDatabaseManager also uses this as the row limit in getEvents and hasValidEvents,
     * which caps one read at 1000 events.
     */
    public static final int MAX_SIZE_EVENT_QUEUE = 1000; // eventQueue

    /**
     * Replaced with a new object on each populateSessionData call, and stored under the
     * "sessionData" key only once every getter has returned.
     */
    public JSONObject sessionData;

    DralefenUserPreferences userPreferences;
    private final ConfigManager configManager;
    private final FingerprintManager fingerprintManager;
    private final LabsManager labsManager;

    public AnalyticsMessage(DralefenUserPreferences dralefenUserPreferences, ConfigManager configManager, FingerprintManager fingerprintManager, LabsManager labsManager, List<AnalyticsEvent> analyticsEvents) {
        assert dralefenUserPreferences != null;
        assert configManager != null;
        assert fingerprintManager != null;
        assert labsManager != null;

        this.userPreferences = dralefenUserPreferences;
        this.configManager = configManager;
        this.fingerprintManager = fingerprintManager;
        this.labsManager = labsManager;

        try {
            // The list becomes the eventQueue array; a JSONException here is swallowed and leaves
            // the message without an eventQueue key.
            JSONArray eventQueue = new JSONArray(analyticsEvents);
            this.put(KEY_EVENT_QUEUE, eventQueue);
        } catch (JSONException e) {
            // ignore
        }
    }

    JSONObject createSessionData() {
        return new JSONObject();
    }

    public int getAppLaunchCount(Context context) throws JSONException {
        return userPreferences.getAppLaunchCount();
    }

    public String getClientAppName(Context context) {
        // A string stored in the labs preferences takes the place of the installed app's label;
        // only when it is absent is the label read from the package manager.
        String value = labsManager.getPrefs().getString("DralefenLabsAnalyticsAppName", null);
        if (value != null) {
            return value;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);

                if (applicationInfo != null) {
                    CharSequence appLabel = packageManager.getApplicationLabel(applicationInfo);
                    if (appLabel != null) {
                        // Any exception here leaves the name null, and the key is then omitted.
                        value = appLabel.toString();
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return value;
    }

    /**
     * Throws NameNotFoundException if the package lookup fails, which ends the session build in
     * populateSessionData. Returns null when there is no package manager or versionName is unset,
     * and the key is then left out.
     */
    public String getClientAppVersion(Context context) throws JSONException, PackageManager.NameNotFoundException {
        String version = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        }

        return version;
    }

    public String getDeviceCategory(Context context) throws JSONException {
        String deviceCat = "mobile";
        // The dralefen_is_tablet boolean resource, which can differ per device configuration,
        // decides the category; false keeps "mobile".
        if (context.getResources().getBoolean(R.bool.dralefen_is_tablet)) {
            deviceCat = "tablet";
        }
        return deviceCat;
    }

    public String getMobileDeviceModel() throws JSONException {
        String model = null;

        String manufacturer = Build.MANUFACTURER;
        String deviceId = Build.DEVICE;
        // Joins manufacturer and device code with a space, e.g. manufacturer "acme" and device
        // "x1" give "acme x1".
        model = manufacturer + " " + deviceId;

        return model;
    }

    public String getOperatingSystem() throws JSONException {
        String operatingSystem = "Android";
        return operatingSystem;
    }

    public String getOperatingSystemVersion() throws JSONException {
        String versionString = null;

        // Reports the API level as a string, e.g. SDK_INT 33 gives "33".
        String androidVersionSDKInt = String.valueOf(Build.VERSION.SDK_INT);

        if (androidVersionSDKInt != null) {
            versionString = androidVersionSDKInt;
        }
        return versionString;
    }

    public String getScreenResolution(Context context) throws JSONException {
        String screenRes = null;
        WindowManager window = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (window != null) {
            Point displaySize = new Point();
            // getRealSize gives the full display size including system decorations, formatted
            // width first, e.g. 1080 by 2400 gives "1080x2400".
            window.getDefaultDisplay().getRealSize(displaySize);
            screenRes = displaySize.x + "x" + displaySize.y;
        }

        return screenRes;
    }

    public String getDralefenAccountId() throws JSONException {
        return configManager.getAccountId();
    }

    public String getDralefenSdkPlatform() throws JSONException {
        return "Dralefen Android SDK";
    }

    public String getDralefenSdkVersion() throws JSONException {
        return "5.13.4-lite";
    }

    public String getUserId() throws JSONException {
        // The user id sent is the value from the fingerprint manager.
        return fingerprintManager.getFingerprint();
    }

    public AnalyticsMessage populateSessionData(Context context) {
        try {
            // A fresh object on each call, so keys from an earlier call do not carry over.
            sessionData = createSessionData();

            String value = null;
            int numericVal = 0;

            // The launch count is always written, even when zero, while each string value below is
            // written only when non-empty.
            numericVal = getAppLaunchCount(context);
            sessionData.put(KEY_APP_LAUNCH_COUNT, numericVal);

            value = getClientAppName(context);
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_CLIENT_APP_NAME, value);
            }

            // An exception from any getter jumps to the catch below, so the remaining keys are
            // skipped and sessionData is not attached, though the partly filled field remains.
            value = getClientAppVersion(context);
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_CLIENT_APP_VERSION, value);
            }

            value = getDeviceCategory(context);
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_DEVICE_CATEGORY, value);
            }

            value = getMobileDeviceModel();
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_MOBILE_DEVICE_MODEL, value);
            }

            value = getOperatingSystem();
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_OPERATING_SYSTEM, value);
            }

            value = getOperatingSystemVersion();
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_OPERATING_SYSTEM_VERSION, value);
            }

            value = getScreenResolution(context);
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_SCREEN_RESOLUTION, value);
            }

            value = getDralefenAccountId();
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_DRALEFEN_ID, value);
            }

            value = getDralefenSdkPlatform();
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_DRALEFEN_SDK_PLATFORM, value);
            }

            value = getDralefenSdkVersion();
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_DRALEFEN_SDK_VERSION, value);
            }

            value = getUserId();
            if (!TextUtils.isEmpty(value)) {
                sessionData.put(KEY_USER_ID, value);
            }

            // Attached last, so the key appears only when every getter above completed.
            this.put("sessionData", sessionData);
        } catch (Exception e) {
            // ignore
        }

        return this;
    }
}
