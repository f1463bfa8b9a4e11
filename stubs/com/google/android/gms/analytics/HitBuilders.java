// Stand-in for Google Analytics for Android's HitBuilders (play-services-analytics, not served by
// the registry): builds a hit's parameters as the library does; only the screen view hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** A screen view hit ("&t" = "screenview"). */
    public static class AppViewBuilder {
        private final Map<String, String> params = new HashMap<>();

        public AppViewBuilder() {
            params.put("&t", "screenview");
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
