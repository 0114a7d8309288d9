// Stand-in for Cloud Firestore: documents in memory with snapshot listeners, seeded from a JSON file.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * The system property {@value #DATA_FILE_PROPERTY} names a JSON file whose top-level keys are
 * document paths ("holdingPage/androidAssets") and whose values are the documents' fields. In a
 * field, a JSON object holding only "seconds" (and "nanoseconds") numbers is a {@link Timestamp},
 * a whole number is a Long. Without the property the store starts empty. Snapshots reach
 * listeners on the main thread, the first one right after a listener is added.
 */
public class FirebaseFirestore {
    public static final String DATA_FILE_PROPERTY = "firebase.firestore.file";

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Registration<?>> registrations = new CopyOnWriteArrayList<>();
    private String loadedFile = "";

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * Firestore's document() throws IllegalArgumentException for a path with an odd number of
     * segments or one containing "//". This stub has no segment check, and normalize drops empty
     * segments from doubled, leading or trailing slashes.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, normalize(documentPath));
    }

    static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (out.length() > 0) out.append('/');
            out.append(segment);
        }
        return out.toString();
    }

    synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    synchronized List<DocumentSnapshot> documentsIn(String collectionPath) {
        List<DocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            if (parentOf(entry.getKey()).equals(collectionPath)) {
                found.add(new DocumentSnapshot(entry.getValue()));
            }
        }
        return found;
    }

    /**
     * The returned Task is already complete when it is returned. Firestore's set Task completes
     * only once the backend has committed the write.
     */
    Task<Void> write(String path, Map<String, Object> data) {
        try {
            load();
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            documents.put(path, new HashMap<>(data));
        }
        for (Registration<?> registration : registrations) {
            if (registration.path.equals(path) || registration.path.equals(parentOf(path))) {
                registration.post();
            }
        }
        return Tasks.forResult(null);
    }

    <T> ListenerRegistration listen(String path, Supplier<T> snapshot, EventListener<T> listener) {
        Registration<T> registration = new Registration<>(path, snapshot, listener);
        registrations.add(registration);
        registration.post();
        return registration;
    }

    private static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /** Reads the data file when the property names another file than the one loaded. */
    private synchronized void load() throws FirebaseFirestoreException {
        String file = System.getProperty(DATA_FILE_PROPERTY, "");
        if (file.equals(loadedFile)) return;
        documents.clear();
        loadedFile = file;
        if (file.isEmpty()) return;
        try {
            JSONObject root = new JSONObject(
                    new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = root.keys(); keys.hasNext(); ) {
                String key = keys.next();
                @SuppressWarnings("unchecked")
                Map<String, Object> fields = (Map<String, Object>) fromJson(root.getJSONObject(key));
                documents.put(normalize(key), fields);
            }
        } catch (IOException | JSONException | ClassCastException e) {
            loadedFile = "";
            throw new FirebaseFirestoreException("Cannot read Firestore data file " + file, e);
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.has("seconds") && object.length() <= 2
                    && (object.length() == 1 || object.has("nanoseconds"))) {
                return new Timestamp(object.getLong("seconds"), object.optInt("nanoseconds"));
            }
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        if (value instanceof Integer || value instanceof Long) return ((Number) value).longValue();
        if (value instanceof Number) return ((Number) value).doubleValue();
        return value == JSONObject.NULL ? null : value;
    }

    private final class Registration<T> implements ListenerRegistration {
        final String path;
        private final Supplier<T> snapshot;
        private final EventListener<T> listener;
        private volatile boolean active = true;

        Registration(String path, Supplier<T> snapshot, EventListener<T> listener) {
            this.path = path;
            this.snapshot = snapshot;
            this.listener = listener;
        }

        void post() {
            mainHandler.post(() -> {
                if (!active) return;
                try {
                    load();
                } catch (FirebaseFirestoreException e) {
                    remove();
                    listener.onEvent(null, e);
                    return;
                }
                listener.onEvent(snapshot.get(), null);
            });
        }

        @Override
        public void remove() {
            active = false;
            registrations.remove(this);
        }
    }
}
