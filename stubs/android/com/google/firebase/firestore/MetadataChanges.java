// Stand-in for Firestore's MetadataChanges: whether metadata-only changes reach a listener.
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE,
    INCLUDE
}
