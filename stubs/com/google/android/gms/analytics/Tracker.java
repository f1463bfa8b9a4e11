// Stand-in for Google Analytics for Android's Tracker (play-services-analytics, not served by
// the registry): keeps its parameters ("&tid" tracking id, "&cid" client id, "&cd" screen name,
// ...); sends nothing.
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

    /** The screen that later hits belong to. */
    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** Sends nothing: there is no analytics server behind the stand-in. */
    public void send(Map<String, String> hit) {
    }
}
