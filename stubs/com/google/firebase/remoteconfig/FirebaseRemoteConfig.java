// Stand-in for Firebase Remote Config (not served by the registry): nothing is fetched, so every
// key has its in-app default (setDefaultsAsync: the program's res/xml/remote_config_defaults, or a
// test's map) or else Remote Config's static default ("" / 0 / 0.0 / false).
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

    /** Replaces the in-app defaults with those of an XML resource (defaultsMap of key/value entries). */
    public void setDefaultsAsync(int resourceId) {
        java.util.Map<String, Object> values = new java.util.HashMap<>();
        try (android.content.res.XmlResourceParser parser =
                     android.app.ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == org.xmlpull.v1.XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == org.xmlpull.v1.XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    values.put(key, parser.getText());
                    key = null;
                } else if (event == org.xmlpull.v1.XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException | java.io.IOException e) {
            throw new IllegalArgumentException("Unreadable remote config defaults", e);
        }
        setDefaultsAsync(values);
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
        Object value = defaults.get(key);
        return value == null ? DEFAULT_VALUE_FOR_DOUBLE : Double.parseDouble(value.toString());
    }

    public boolean getBoolean(String key) {
        Object value = defaults.get(key);
        return value == null ? DEFAULT_VALUE_FOR_BOOLEAN : Boolean.parseBoolean(value.toString());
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
