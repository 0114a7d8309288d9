// Stand-in for Firestore's DocumentSnapshot: a document's fields at one moment (null data: no document).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata(false);
    }
}
