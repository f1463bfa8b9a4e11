// Stand-in for Firebase Cloud Messaging's client (not served by the registry): this build has no
// Firebase project, so the stand-in issues the app's registration token itself, once per process,
// in the form of a real one (random URL-safe characters), and answers it through a completed task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The registration token, issued on the first call. */
    public Task<String> getToken() {
        return Tasks.forResult(currentToken());
    }

    synchronized String currentToken() {
        if (token == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 152; i++) {
                b.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
            token = b.toString();
        }
        return token;
    }

    /** The token issued so far, or null before the first one (read by the instance id stand-in). */
    public static synchronized String issuedToken() {
        return INSTANCE.token;
    }
}
