// Stand-in for Firebase Installations: a generated installation id and token, no server.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Base64;

/** Both values are generated on first use and kept for the process; a forced refresh renews the token. */
public class FirebaseInstallations {
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private final SecureRandom random = new SecureRandom();
    private String id;
    private String token;

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getId() {
        if (id == null) id = randomString(16);
        return Tasks.forResult(id);
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        if (token == null || forceRefresh) token = randomString(48);
        return Tasks.forResult(new InstallationTokenResult(token));
    }

    private String randomString(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
    }
}
