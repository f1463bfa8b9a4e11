/*
 * Turns app events (push activation, rides, country changes, referrals, support, sound queue
 * overflow, installed apps, ad and sharing clicks) into analytics calls to Amplitude, Firebase
 * Analytics, Crashlytics Answers and a Metrics tracker. Every method is static and follows the
 * same shape: it fills a JSONObject with Russian-keyed properties, often with a Firebase Bundle in
 * parallel, and then sends it. A JSONException is logged under TAG, and the event is still sent
 * with whatever was added before the failure. Generic events pass through logEvent, then
 * logEventWithValue, then sendEvent, and each step checks isEventSkipped. logRideEnd also keeps
 * ride-length counters in PreferenceStore.
 */
package main.java.com.usefulsoft.radardetector.analytics;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LevelEndEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;
import common.Logger;
import shared.Metrics;
import shared.AmplitudeClient;
import shared.AppState;
import shared.Tracker;
import o.Bootstrap;
import common.PreferenceStore;
import shared.EventParams;
import shared.TimestampStore;
import shared.StringUtils;
import shared.ServiceLocator;
import shared.TimeSpan;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {
    /**
     * Log tag used by every JSON error handler in this class.
     */
    public static String TAG = "AnalyticsHelper";

    public static void logPushActivation(Context context, String trigger, long duration) {
        JSONObject data = new JSONObject();
        try {
            // Stores the time since first launch as hours, converted from the raw duration through
            // TimeSpan.
            data.put("Время с первого запуска, ч.", new TimeSpan(duration).toHours());
        } catch (org.json.JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        // The raw duration is also passed on as the event's numeric value, next to the hour figure
        // in the JSON.
        sendEvent(context, "Активация/Пуш/Не показан, GPS выключен", trigger, duration, data);
    }

    public static void logPushTriggerStats(Context context, String trigger, long duration, String permission) {
        JSONObject data = new JSONObject();
        try {
            TimestampStore timestampStore = TimestampStore.getInstance(context);
            Integer bluetoothShows = timestampStore.getBluetoothShowCount();
            Integer appShows = timestampStore.getAppShowCount();
            Integer timerShows = timestampStore.getTimerShowCount();
            data.put("Триггер", trigger);
            data.put("Показов от Bluetooth", bluetoothShows);
            data.put("Показов от приложения", appShows);
            data.put("Показов по таймеру", timerShows);
            // The total is the sum of the three per-source show counters read from TimestampStore,
            // for example 2 + 1 + 3 = 6.
            data.put("Показов", bluetoothShows + appShows + timerShows);
            data.put("Время с первого запуска, ч.", new TimeSpan(duration).toHours());
        } catch (org.json.JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // The event name is built from the permission string, so each permission value is reported
        // as its own event.
        sendEvent(context, "Активация/Пуш/" + permission, trigger, duration, data);
    }

    public static void logRideEvent(Context context, String rideEvent, Boolean connected, float percent, boolean premium, String tab, AppState appState, String startReason, String shortcut, TimeSpan duration, boolean roadAlgorithm, String alertRange) {
        JSONObject data = new JSONObject();
        Bundle firebaseData = new Bundle();
        try {
            String interfaceName = modeName(appState);
            data.put("Интерфейс", interfaceName);
            // Each Amplitude property has an English-keyed twin in the Firebase bundle, and the
            // two are filled step by step.
            firebaseData.putString("ui", interfaceName);

            if (!StringUtils.isEmpty(tab)) {
                data.put("Экран", tab);
                firebaseData.putString("screen", tab);
            }

            String algorithm = roadAlgorithm ? "Дорога" : "Направление";
            data.put("Алгоритм", algorithm);
            firebaseData.putString("algorithm", algorithm);

            data.put("Зарядка", connected ? "Есть" : "Нет");
            firebaseData.putBoolean("power_connected", connected);

            // The fraction is scaled to a percentage, and the cast truncates it: 0.875 becomes 87.
            int percentInt = (int)(percent * 100);
            data.put("Заряд", percentInt);
            firebaseData.putInt("power_level", percentInt);

            data.put("Дистанция", alertRange);
            firebaseData.putString("alert_distance", alertRange);

            data.put("Премиум", premium);
            firebaseData.putBoolean("premium", premium);
            long days = duration.toDays();
            data.put("С даты базы, дней", days);

            // The day count from the TimeSpan goes to both destinations, under different keys.
            firebaseData.putLong("base_days", days);

            if (!StringUtils.isEmpty(shortcut)) {
                data.put("Быстрый запуск", shortcut);
                firebaseData.putString("quick_launch", shortcut);
            }

            if (!StringUtils.isEmpty(startReason)) {
                data.put("Как запущен", startReason);
                firebaseData.putString("from", startReason);
            }

            PositionInfo location = ServiceLocator.getInstance().getLastPosition();
            // The latitude and longitude are added only when a last position exists, and they go
            // only to the Amplitude JSON, never to the Firebase bundle.
            if (location != null) {
                data.put("Широта", location.getLatitude());
                data.put("Долгота", location.getLongitude());
            }
        } catch (org.json.JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        // The three-minute ride event goes only through sendEventWithParams and gets no Firebase
        // event. Every other ride event goes through trackEventWithParams and also gets a Firebase
        // event.
        if (rideEvent.equals("Поездка/3 минуты")) {
            sendEventWithParams(rideEvent, 0l, data);
        } else {
            trackEventWithParams(rideEvent, 0l, data);
            String interval = "unknown";
            // Maps the ride milestone name to a short suffix. Any name not listed here keeps
            // "unknown", which produces the Firebase event "ride_unknown".
            switch (rideEvent) {
                case "Поездка/15 минут":
                    interval = "15min";
                    break;
                case "Поездка/30 минут":
                    interval = "30min";
                    break;
                case "Поездка/1 час":
                    interval = "1h";
                    break;
                case "Поездка/3 часа":
                    interval = "3h";
                    break;
                case "Поездка/8 часов":
                    interval = "8h";
                    break;
                case "Поездка/Больше 24 часов":
                    interval = "24h";
                    break;
            }
            FirebaseAnalytics.getInstance(context).logEvent("ride_" + interval, firebaseData);
        }

        rideEvent.equals("Поездка/15 минут");
    }

    public static void logEvent(Context context, String event, String from) {
        // Checking the skip filter here avoids a call for filtered events, and the methods below
        // check it again because they can be called directly.
        if (isEventSkipped(event)) {
            return;
        }

        logEventWithValue(context, event, from, null);
    }

    public static void logEventWithValue(Context context, String event, String from, Long value) {
        if (isEventSkipped(event)) {
            return;
        }

        sendEvent(context, event, from, value, null);
    }

    public static void sendEvent(Context context, String event, String from, Long value, JSONObject data) {
        if (isEventSkipped(event)) {
            return;
        }

        // The caller's "from" value travels as the single "From" property, alongside the optional
        // numeric value and the JSON data.
        HashMap<String, String> prop = new HashMap<String, String>();
        prop.put("From", from);

        // The last two arguments are a flag from shouldLogTripEvent for this event name and a
        // fixed false.
        AmplitudeClient.track(event, prop, value, data, shouldLogTripEvent(context, event), false);

        logNothing(event);
    }

    public static void logCountryChange(Context context, String oldCountryCode, String newCountryCode, String source, String fullAddress) {
        JSONObject data = new JSONObject();
        Bundle eventData = new Bundle();
        try {
            data.put("Код старой страны", oldCountryCode);
            eventData.putString("old", oldCountryCode);
            data.put("Код новой страны", newCountryCode);
            eventData.putString("new", newCountryCode);
            data.put("Источник", source);
            // The source and the full address go only to Amplitude. The Firebase event carries
            // just the old and new country codes.
            data.put("Данные", fullAddress);
        } catch (org.json.JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Смена страны", data);
        FirebaseAnalytics.getInstance(context).logEvent("country_change", eventData);
        // The Firebase user property is set to the new country code, so later Firebase events are
        // attributed to that country.
        FirebaseAnalytics.getInstance(context).setUserProperty("country", newCountryCode);
    }

    public static void logReferralActivation(Context context, String userId, String deviceId, String refCode, GenerationFix.Activation activation, boolean hasRides, String when, String event) {
        JSONObject data = new JSONObject();
        try {
            data.put("User Id", userId);
            data.put("Device Id", deviceId);
            data.put("Код", refCode);
            data.put("Статус", activation.name());
            data.put("Была поездка", hasRides);
            if (!StringUtils.isEmpty(when)) {
                data.put("Когда", when);
            }
            if (!StringUtils.isEmpty(event)) {
                data.put("Из", event);
            }
        } catch (org.json.JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendJsonEvent("Рефералка/Активация/Выполнена", data);
        Tracker t = Metrics.getTracker();
        EventParams params = new EventParams();
        params.putString("Активировал промокод", refCode);
        // The "before first ride" flag is the inverse of hasRides.
        params.putBoolean("Активировал промокод до первой поездки", !hasRides);
        t.send(params);
        FirebaseAnalytics.getInstance(context).setUserProperty("invite_code", refCode);

    }

    public static void logSupportOpened(Context context, String tab, String getHint, boolean isOnline) {
        JSONObject data = new JSONObject();
        try {
            // On a fresh object, accumulate stores each key's single value just as put would.
            data.accumulate("Экран", tab);
            data.accumulate("Метка", getHint);
            data.accumulate("Онлайн", isOnline);
        } catch (org.json.JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // The screen name serves as the event's "From" value and also as a JSON property.
        sendEvent(context, "Поддержка/Открыли", tab, null, data);
    }

    public static void logRideEnd(Context context, String startReason, TimeSpan duration, Boolean power, boolean recordingEnabled, RideReport report, AppState appState) {
        JSONObject data = new JSONObject();
        Long durationInMinutes = null;
        // A TimeSpan.NONE duration, compared by reference, skips everything below. The end event
        // is then still sent, with empty data and a null value.
        if (duration != TimeSpan.NONE) {
            durationInMinutes = duration.toMinutes();
            LevelEndEvent levelEnd = new LevelEndEvent();
            levelEnd.putLevelName("Поездка завершена");
            levelEnd.putScore(durationInMinutes);
            // Answers counts the ride as successful when it lasted at least 15 minutes.
            levelEnd.putSuccess(duration.toMinutes() >= 15);
            Answers.getInstance().logLevelEnd(levelEnd);
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
            try {
                data.put("Длительность, мин.", durationInMinutes);
                data.put("Запись", recordingEnabled ? "Включена" : "Выключена");
                data.put("Зарядка", power ? "Есть" : "Нет");
                data.put("Интерфейс", modeName(appState));

                putRideReportFields(data, report, preferenceStore);
            } catch (org.json.JSONException e) {
                Logger.error(TAG, "Amplitude JSON", e);
            }

            // Rides under 3 minutes are not counted. The rest fall into buckets: 3–29 minutes
            // count as short, 30–59 as medium, and 60 or more as long. For example, a 45-minute
            // ride raises the total and the medium counter by one.
            if (durationInMinutes >= 3) {
                SharedPreferences.Editor editor = preferenceStore.edit();
                editor.putLong(PreferenceStore.KEY_RIDE_COUNT, preferenceStore.getRideCount() + 1);
                if (durationInMinutes < 30) {
                    editor.putLong(PreferenceStore.KEY_SHORT_RIDE_COUNT, preferenceStore.getShortRideCount() + 1);
                } else if (durationInMinutes < 60) {
                    editor.putLong(PreferenceStore.KEY_MEDIUM_RIDE_COUNT, preferenceStore.getMediumRideCount() + 1);
                } else {
                    editor.putLong(PreferenceStore.KEY_LONG_RIDE_COUNT, preferenceStore.getLongRideCount() + 1);
                }
                editor.apply();

                EventParams eventParams = new EventParams();
                // The counts are read back after apply(). If the store then reports 4 rides, 1 of
                // them short, the short share is 1 × 100.0 / 4 = 25.0.
                long i = preferenceStore.getRideCount();
                eventParams.putDouble("Короткие поездки, %", preferenceStore.getShortRideCount() * 100.0 / i);
                eventParams.putDouble("Средние поездки, %", preferenceStore.getMediumRideCount() * 100.0 / i);
                eventParams.putDouble("Длительные поездки, %", preferenceStore.getLongRideCount() * 100.0 / i);
                eventParams.putLong("Поездки", i);
                Tracker t = Metrics.getTracker();
                t.send(eventParams);
            }
        }
        sendEvent(context, "Поездка/Завершили", startReason, durationInMinutes, data);
    }

    public static void logSoundQueueOverflow(Context context, LinkedList<Integer> soundQueue) {
        JSONObject data = new JSONObject();
        try {
            addSoundSettings(context, data);
            // The queue size is recorded separately, because a queue with one entry leaves
            // "Очередь" as a plain string instead of an array.
            data.accumulate("Размер очереди", soundQueue.size());

            Resources resources = context.getResources();
            for (int i = 0; i < soundQueue.size(); i++) {
                Integer id = soundQueue.get(i);
                // Repeated accumulate calls on the same key turn "Очередь" into a JSON array of
                // resource entry names, in queue order.
                data.accumulate("Очередь", resources.getResourceEntryName(id));
            }
        } catch (org.json.JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendJsonEvent("Радар/Звук/Очередь переполнена", data);
    }

    public static void logInstalledApps(Context context, List<String> apps, long time) {
        JSONObject data = new JSONObject();
        Bundle bundle = new Bundle();
        StringBuilder sb = new StringBuilder();
        try {
            // Every app name goes into the "Список" array. Selected names are also collected into
            // a comma-separated string for the Firebase user property.
            for (int i = 0; i < apps.size(); i++) {
                String name = apps.get(i);
                data.accumulate("Список", name);
                if (name.equals("Штрафы") || name.equals("Яндекс.Навигатор") || name.equals("Yanosik") || name.equals("Blitzer.de") || name.startsWith("CamSam")) {
                    sb.append(name).append(',');
                }
                if (name.startsWith("Air ")) {
                    // For names starting with "Air ", substring(4) drops that prefix, so "Air X"
                    // adds "X,". Each appended name keeps a trailing comma.
                    sb.append(name.substring(4)).append(',');
                }
            }
        } catch (org.json.JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        bundle.putStringArrayList("apps", new ArrayList<>(apps));
        // The time value is appended to the event name, so each value produces a separate event
        // type.
        AmplitudeClient.trackWithProperties("Приложения/Установленные/В d" + time, data);
        // If no name matched, the user property is set to an empty string.
        FirebaseAnalytics.getInstance(context).setUserProperty("osago_amount", sb.toString());
    }


    public static void logFinesShopOpened(Context context, RideReport report, String tab) {
        JSONObject data = new JSONObject();
        try {
            // The ride report fields are written first, and the screen name is added after them.
            putRideReportFields(data, report, PreferenceStore.getInstance(context));
            data.put("Экран", tab);
        } catch (org.json.JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendJsonEvent("Реклама/Штрафы/Перешли в магазин", data);
        // Besides the Amplitude event, a short event name is logged through
        // Bootstrap.get(context).
        Bootstrap.get(context).logEvent("adv_fines_clicked");
    }


    public static void logSharingDialogOpened(Context context, RideReport report, String city, boolean forAll) {

        JSONObject data = new JSONObject();
        try {
            // The "Страна" property is filled from the city argument.
            data.put("Страна", city);
            // The forAll flag chooses the screen label between all rides and the last ride.
            data.put("Экран", forAll ? "Все поездки" : " Последняя поездка");
            putRideReportFields(data, report, PreferenceStore.getInstance(context));
        } catch (org.json.JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendJsonEvent("Шаринг/Статистика/Открыли диалог", data);
        Bootstrap.get(context).logEvent("share_open");
    }
}
