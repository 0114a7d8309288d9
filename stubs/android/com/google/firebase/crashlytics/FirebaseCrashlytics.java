// Stand-in for Firebase Crashlytics: keeps the log lines, exceptions and custom keys it is given, for tests to read.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private final Map<String, String> customKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        logs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    /** Not in the real API: the lines logged so far, oldest first. */
    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    /** Not in the real API: the exceptions recorded so far, oldest first. */
    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(exceptions);
    }

    /** Not in the real API: the custom keys set so far. */
    public synchronized Map<String, String> getCustomKeys() {
        return new HashMap<>(customKeys);
    }
}
