// Stand-in for Firestore's DocumentReference: one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, FirebaseFirestore.normalize(path + "/" + collectionPath));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return addSnapshotListener(MetadataChanges.EXCLUDE, listener);
    }

    /** The store has no cache, so there are no metadata-only changes: both modes act alike. */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges,
                                                   EventListener<DocumentSnapshot> listener) {
        return firestore.listen(path, () -> new DocumentSnapshot(firestore.read(path)), listener);
    }

    /** Replaces the document's fields; its listeners get the new snapshot. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        return firestore.write(path, (Map<String, Object>) data);
    }
}
