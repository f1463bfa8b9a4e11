// Stand-in for Firebase Remote Config's value (not served by the registry); see FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();

    long asLong();

    double asDouble();

    boolean asBoolean();

    int getSource();
}
