// Stand-in for Firestore's CollectionReference: listens to the documents directly under a path.
package com.google.firebase.firestore;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(path, () -> new QuerySnapshot(firestore.documentsIn(path)), listener);
    }
}
