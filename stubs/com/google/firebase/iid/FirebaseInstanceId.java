// Stand-in for Firebase Instance ID (not served by the registry): this build has no Firebase
// project, so no push token is ever issued and getToken() answers null, as the real one does
// before a token has been generated.
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
