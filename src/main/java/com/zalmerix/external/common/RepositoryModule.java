package com.zalmerix.external.common;

import android.os.Build;

import java.io.File;

import javax.inject.Inject;

/**
 * Tells whether the device is rooted. The Application asks it at start and, when it is, reports
 * the start (AnalyticsManager.trackAppStart, which every tracker sends as a rooted-device event).
 */
public class RepositoryModule {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"
    };

    @Inject
    public RepositoryModule() {
    }

    /**
     * True for a system built with test keys, or when an su binary is in one of its usual places.
     */
    public boolean isEnabled() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
