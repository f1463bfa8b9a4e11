// Stand-in for Yandex AppMetrica (not served by the registry): keeps the reports of this process
// in memory and writes them to the log.
package com.yandex.metrica;

import android.util.Log;

import com.yandex.metrica.profile.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class YandexMetrica {
    private static final List<Object> reports = new ArrayList<>();

    private YandexMetrica() {
    }

    public static synchronized void reportEvent(String name, Map<String, Object> attributes) {
        reports.add(name + " " + attributes);
        Log.i("YandexMetrica", name + " " + attributes);
    }

    public static synchronized void reportUserProfile(UserProfile profile) {
        reports.add(profile);
        Log.i("YandexMetrica", "profile " + profile);
    }

    public static synchronized void reportRevenue(Revenue revenue) {
        reports.add(revenue);
        Log.i("YandexMetrica", "revenue " + revenue);
    }

    public static synchronized List<Object> getReports() {
        return new ArrayList<>(reports);
    }
}
