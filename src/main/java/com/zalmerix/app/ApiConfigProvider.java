package com.zalmerix.app;

import android.content.Context;

import com.tigerspike.newlook.R;
import com.zalmerix.external.api.ApiSpec;

/**
 * Builds the ApiSpec from the settings: each value is the system property of its name when set
 * (a run here points api.baseUrl at the stand-in server), else the app's string resource.
 */
public final class ApiConfigProvider {

    private ApiConfigProvider() {
    }

    public static ApiSpec provideApiConfig(Context context) {
        return new ApiSpec(
                setting(context, "api.baseUrl", R.string.api_base_url),
                setting(context, "api.clientId", R.string.api_client_id),
                setting(context, "api.clientSecret", R.string.api_client_secret),
                setting(context, "api.hybrisClientId", R.string.api_hybris_client_id));
    }

    private static String setting(Context context, String property, int defaultResId) {
        return System.getProperty(property, context.getString(defaultResId));
    }
}
