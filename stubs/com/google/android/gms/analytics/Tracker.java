// Stand-in for Google Analytics for Android's Tracker (play-services-analytics, not served by
// the registry): keeps its parameters ("&tid" tracking id, "&cid" client id, ...); sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    Tracker() {
    }

    public String get(String key) {
        synchronized (params) {
            return params.get(key);
        }
    }

    public void set(String key, String value) {
        synchronized (params) {
            params.put(key, value);
        }
    }
}
