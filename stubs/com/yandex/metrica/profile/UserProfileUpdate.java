// Stand-in for Yandex AppMetrica's profile attribute update (not served by the registry).
package com.yandex.metrica.profile;

public final class UserProfileUpdate {
    public final String key;
    public final Object value;
    /** True when value is added to the stored number rather than replacing it. */
    public final boolean delta;

    UserProfileUpdate(String key, Object value, boolean delta) {
        this.key = key;
        this.value = value;
        this.delta = delta;
    }

    @Override
    public String toString() {
        return key + (delta ? " += " : " = ") + value;
    }
}
