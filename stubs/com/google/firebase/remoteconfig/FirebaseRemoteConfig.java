// Stand-in for Firebase Remote Config (not served by the registry): nothing is fetched, so every
// key has Remote Config's static default ("" / 0 / 0.0 / false), except the JSON-valued keys that the
// program always parses, whose default is an empty JSON object ("discount": no offer runs).
package com.google.firebase.remoteconfig;

import java.util.Collections;
import java.util.Map;

public final class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0.0;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    public static final int VALUE_SOURCE_STATIC = 0;

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private static final Map<String, String> JSON_DEFAULTS = Collections.singletonMap("discount", "{}");

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return JSON_DEFAULTS.getOrDefault(key, DEFAULT_VALUE_FOR_STRING);
    }

    public long getLong(String key) {
        return DEFAULT_VALUE_FOR_LONG;
    }

    public double getDouble(String key) {
        return DEFAULT_VALUE_FOR_DOUBLE;
    }

    public boolean getBoolean(String key) {
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return StaticValue.INSTANCE;
    }

    /** The value of a key that has no default and no fetched value. */
    private static final class StaticValue implements FirebaseRemoteConfigValue {
        static final StaticValue INSTANCE = new StaticValue();

        @Override
        public String asString() {
            return DEFAULT_VALUE_FOR_STRING;
        }

        @Override
        public long asLong() {
            return DEFAULT_VALUE_FOR_LONG;
        }

        @Override
        public double asDouble() {
            return DEFAULT_VALUE_FOR_DOUBLE;
        }

        @Override
        public boolean asBoolean() {
            return DEFAULT_VALUE_FOR_BOOLEAN;
        }

        @Override
        public int getSource() {
            return VALUE_SOURCE_STATIC;
        }

        @Override
        public String toString() {
            return asString();
        }
    }
}
