// Stand-in for Firebase Instance ID (not served by the registry): this build has no Firebase
// project; the push token is the one the Firebase Cloud Messaging stand-in issued, and getToken()
// answers null before it has issued one, as the real one does before a token has been generated.
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return FirebaseMessaging.issuedToken();
    }
}
