// Stand-in for Firebase Storage: files under a folder on this machine, named by a system property.
package com.google.firebase.storage;

/**
 * The system property {@value #ROOT_DIR_PROPERTY} names the folder that plays the storage
 * bucket; a reference's path is a path under it.
 */
public class FirebaseStorage {
    public static final String ROOT_DIR_PROPERTY = "firebase.storage.dir";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
