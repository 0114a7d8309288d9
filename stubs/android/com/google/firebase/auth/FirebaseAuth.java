// Stand-in for Firebase Auth (a sign-in service): anonymous sign-in on this device, no server.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

/**
 * Anonymous sign-in gives a user with a generated id, kept until signOut. A second sign-in while
 * signed in returns the same user.
 */
public class FirebaseAuth {
    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                uid.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
            }
            currentUser = new FirebaseUser(uid.toString());
        }
        final FirebaseUser user = currentUser;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }

            @Override
            public String toString() {
                return "AuthResult(" + user + ")";
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
