// Stand-in for Yandex AppMetrica's profile attributes (not served by the registry).
package com.yandex.metrica.profile;

public final class Attribute {
    private Attribute() {
    }

    public static StringAttribute customString(String key) {
        return new StringAttribute(key);
    }

    public static NumberAttribute customNumber(String key) {
        return new NumberAttribute(key);
    }

    public static CounterAttribute customCounter(String key) {
        return new CounterAttribute(key);
    }

    public static final class StringAttribute {
        private final String key;

        StringAttribute(String key) {
            this.key = key;
        }

        public UserProfileUpdate withValue(String value) {
            return new UserProfileUpdate(key, value, false);
        }
    }

    public static final class NumberAttribute {
        private final String key;

        NumberAttribute(String key) {
            this.key = key;
        }

        public UserProfileUpdate withValue(double value) {
            return new UserProfileUpdate(key, value, false);
        }
    }

    public static final class CounterAttribute {
        private final String key;

        CounterAttribute(String key) {
            this.key = key;
        }

        public UserProfileUpdate withDelta(double delta) {
            return new UserProfileUpdate(key, delta, true);
        }
    }
}
