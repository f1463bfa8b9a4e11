// Stand-in for Firebase Remote Config (not served by the registry): nothing is fetched, so every
// key has its in-app default (setDefaultsAsync; the program sets none, a test may) or else Remote
// Config's static default ("" / 0 / 0.0 / false).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0.0;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    public static final int VALUE_SOURCE_STATIC = 0;

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    private final java.util.Map<String, Object> defaults = new java.util.concurrent.ConcurrentHashMap<>();

    /** Replaces the in-app defaults. */
    public void setDefaultsAsync(java.util.Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    public String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? DEFAULT_VALUE_FOR_STRING : value.toString();
    }

    public long getLong(String key) {
        Object value = defaults.get(key);
        return value == null ? DEFAULT_VALUE_FOR_LONG : Long.parseLong(value.toString());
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
