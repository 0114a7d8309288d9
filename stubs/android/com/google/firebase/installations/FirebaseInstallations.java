// Stand-in for Firebase Installations: the instance that the app's graph provides, no server.
package com.google.firebase.installations;

public class FirebaseInstallations {
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }
}
