/*
 * Reports user actions and app state to analytics as named events. Most methods build a JSONObject
 * of parameters and hand it with an event name to sendEvent; a few pass a name straight to
 * trackScreen or go through logSourceEvent, logPushTriggerStats and other helpers. If a put throws
 * JSONException, it is logged through Logger.a under TAG and the event still goes out with only
 * the keys added before the failure. Some methods also reach other clients: Firebase for push page
 * loads, Bootstrap after the ride share dialog, and Metrics user properties for referral codes.
 * All members are static and the only shared field is TAG.
 */
package main.java.com.usefulsoft.radardetector.analytics;

import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

import o.CameraAudioHelper;
import o.StorageInfo;
import common.Logger;
import o.Metrics;
import o.AmplitudeClient;
import o.AppState;
import o.UserPropertiesClient;
import o.Bootstrap;
import app.core.AppPreferences;
import common.PreferenceStore;
import o.EventParams;
import o.MiuiPermissions;
import o.StringUtils;
import o.TimeSpan;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class AnalyticsHelper {

    /**
     * Tag given to every Logger.a call below when a parameter cannot be put into the JSON object.
     */
    public static String TAG = "AnalyticsHelper";

    /**
     * The phone value goes into the same argument slot that trackNoCameraDialog fills with its
     * source string.
     */
    public static void trackObjectAdded(Context context, String phone) {
        logSourceEvent(context, "Объект/Добавление/Открыл форму", phone);
    }

    public static void trackNoCameraDialog(Context context, String source) {
        logSourceEvent(context, "Диалог Нет камеры", source);
    }

    /**
     * The boolean is reported as a text answer, so true becomes "Да" and false becomes "Нет", not
     * a JSON boolean.
     */
    public static void trackYesNoAnswer(boolean answer) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Ответ", answer ? "Да" : "Нет");
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Быстрый запуск/Предложение включить/Ответ", jsonObject);
    }

    /**
     * The flag picks the event name's last segment, so one method serves both the on and off
     * events; the enum constant's name() goes under "UI".
     */
    public static void trackUiPhotoMode(boolean active, AppState appState) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UI", appState.name());
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Поездка/Картинка в картинке/" + (active ? "Включен" : "Выключен"), jsonObject);
    }

    // Builds the parameters but sends no event
    public static void trackExceptionOccurred(boolean occurred) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Было исключение", occurred);
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }
    }

    /**
     * The three MiuiPermissions values are added only when isMiui is true; for false the object
     * holds just "MIUI" and "Настройки открыты".
     */
    public static void trackMiuiPermissions(boolean isMiui, boolean settingsOpen) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MIUI", isMiui);
            if (isMiui) {
                jsonObject.put("MIUI version name", MiuiPermissions.d());
                jsonObject.put("MIUI version code", MiuiPermissions.c());
                jsonObject.put("MIUI internal storage", MiuiPermissions.a());
            }
            jsonObject.put("Настройки открыты", settingsOpen);
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Разрешения/На наложение поверх окон/Нажал Открыть", jsonObject);
    }

    // Builds the parameters but sends no event
    public static void trackServiceRestart(boolean isEmpty, boolean isRunning, ComponentName componentName, long pastSeconds) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Компонент", componentName);
            jsonObject.put("Текущий сервис пустой", isEmpty);
            jsonObject.put("Флаг, что сервис работает", isRunning);
            // A zero pastSeconds leaves the elapsed-time key out, while any other value, including
            // a negative one, is stored.
            if (pastSeconds != 0) {
                jsonObject.put("Прошло с запроса перезапуска, с", pastSeconds);
            }
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }
    }

    /**
     * The isRadar flag picks which screen label is stored, and from is stored as given.
     */
    public static void trackRecordingStop(boolean isServiceRunning, boolean isRecording, boolean isRadar, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Сервис работает", isServiceRunning);
            jsonObject.put("Запись", isRecording);
            jsonObject.put("Экран", isRadar ? "Радар" : " Регистратор");
            jsonObject.put("Из", from);
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Быстрый запуск/Стоп/Запись завершена", jsonObject);
    }

    public static void trackConnectedDevices(List<String> devices) {
        List<String> connectedDevices = new ArrayList<>();
        // Every entry is copied: ["a", "b", "c"] reports 3 devices, and an empty list reports 0
        // with an empty list.
        for (int i = 0, devicesSize = devices.size(); i < devicesSize; i++) {
            connectedDevices.add(devices.get(i));
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Число устройств", connectedDevices.size());
            jsonObject.put("Подключенные устройства", connectedDevices);
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Настройки/Быстрый запуск/Диалог Выберите устройство", jsonObject);
    }

    public static void trackPushActivation() {
        trackScreen("Активация/Пуш/Сработал");
    }

    public static void trackBluetoothAutoDetected(long timeFromServiceStart) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The raw millisecond-style argument is wrapped in a TimeSpan and only its b() value
            // becomes the parameter, while trackEventWithParams still receives the unconverted
            // timeFromServiceStart.
            TimeSpan timeSpan = new TimeSpan(timeFromServiceStart);
            jsonObject.put("Время с первого запуска, ч.", timeSpan.b());
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        trackEventWithParams("Активация/Пуш/Обнаружен Bluetooth авто", timeFromServiceStart, jsonObject);
    }

    public static void trackCountryUndetected(String currentCountryIso, String currentSource) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null value passed to JSONObject.put removes the key, so a null country code or
            // source leaves that key out of the event.
            jsonObject.put("Код страны", currentCountryIso);
            jsonObject.put("Источник", currentSource);
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Определение страны без координат", jsonObject);
    }

    public static void trackMiuiPermissionDialogShown(boolean isMiui) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MIUI", isMiui);
            if (isMiui) {
                jsonObject.put("MIUI version name", MiuiPermissions.d());
                jsonObject.put("MIUI version code", MiuiPermissions.c());
                jsonObject.put("MIUI internal storage", MiuiPermissions.a());
            }
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Разрешения/На наложение поверх окон/Диалог показан", jsonObject);
    }

    public static void trackRideStatsDialogShown() {
        trackScreen("Диалог статистики поездки/Показан");
    }

    public static void trackPushWebLoaded(Context context, String url, String tag) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Firebase gets this event with no parameters, and it is logged before and independently
        // of the isEventSkipped filter in trackScreen.
        mFirebaseAnalytics.logEvent("push_web_loaded", null);

        // The tag and url are joined with slashes, so tag "push" and url "news" give the event
        // name "push/news/Страница загружена".
        trackScreen(tag + "/" + url + "/Страница загружена");
    }

    public static void trackRideAdShown(Context context, RideReport report, String screen) {
        JSONObject jsonObject = new JSONObject();
        try {
            PreferenceStore store = PreferenceStore.a(context);
            // The ride report fields go in first; if they throw JSONException, "Экран" is never
            // added but the event is still sent.
            putRideReportFields(jsonObject, report, store);

            jsonObject.put("Экран", screen);
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Реклама/Штрафы/Показана", jsonObject);
    }

    public static void trackVideoStorageChosen(boolean isInternal) {
        // The flag only changes the final word of the event name, giving separate event names for
        // internal storage and the SD card.
        trackScreen("Видео/Хранилище/Выбрано " + (isInternal ? "Внутреннее" : "SD–карта"));
    }

    public static void trackShownEvent(Context context, String type, long timestamp) {
        // Shares logPushTriggerStats with trackActivationEvent; the two differ only in the final
        // label argument.
        logPushTriggerStats(context, type, timestamp, "Показан");
    }

    public static void trackRadarWarningArticleOpened() {
        trackScreen("Радар/Статья Предупреждения выключены/Открыл");
    }

    public static void trackActivationEvent(Context context, String type, long timestamp) {
        logPushTriggerStats(context, type, timestamp, "Активация");
    }

    public static void trackStorageInsufficient(Context context, String source) {
        AppPreferences preferences = AppPreferences.b(context);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Качество", preferences.A());

            int maxFileSizeGb = preferences.B();
            // A limit of -1 is reported as unlimited; any other value is shown as text, so 4
            // becomes "4 Гб".
            jsonObject.put("Лимит", maxFileSizeGb == -1 ? "Без ограничений" : maxFileSizeGb + " Гб");
            // Each size from CameraAudioHelper is divided by 1024 twice, so 1048576 is reported as
            // 1.
            jsonObject.put("Доступно", CameraAudioHelper.a() / 1024 / 1024);
            jsonObject.put("Свободно", CameraAudioHelper.b() / 1024 / 1024);
            jsonObject.put("Необходимо", CameraAudioHelper.f(context) / 1024 / 1024);

            String dir = preferences.C();
            jsonObject.put("Папка", dir);

            jsonObject.put("Из", source);
            // Storage type is chosen only by a path prefix: a folder under the external storage
            // directory counts as internal, and every other path, whatever it is, is labelled as
            // the SD card.
            if (dir.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                jsonObject.put("Хранилище", "Внутреннее");
            } else {
                jsonObject.put("Хранилище", "SD–карта");
            }

            for (StorageInfo one : CameraAudioHelper.a(context, true)) {
                // accumulate stores the first entry as a plain string and turns the key into an
                // array from the second entry on, so one storage gives a string value and two or
                // more give an array.
                jsonObject.accumulate("Доступные хранилища", one.toString());
            }

        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        // Unlike most trackers this uses the five-argument sendEvent overload, passing the
        // context, source and a null in addition to the name and parameters.
        sendEvent(context, "Диалог Недостоточно места", source, null, jsonObject);
    }

    public static void trackRideShareDialogOpened(Context context, RideReport report, String dateString) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Страна", dateString);
            PreferenceStore store = PreferenceStore.a(context);
            putRideReportFields(jsonObject, report, store);
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Шаринг/Результаты поездки/Открыли диалог", jsonObject);

        // Runs after the event is sent, and runs even when building the ride report parameters
        // failed.
        Bootstrap.b(context).b("share_open");
    }

    public static void trackAppDuplicated() {
        trackScreen("Дублирование приложения");
    }

    public static void trackScreen(String url) {
        // The event is sent only when isEventSkipped returns false; a true result returns before
        // anything reaches Amplitude.
        if (isEventSkipped(url)) return;
        AmplitudeClient.a(url);
        logNothing(url);
    }

    public static void trackScreenWithParams(String url) {
        // Uses the same skip check as trackScreen, but calls the six-argument AmplitudeClient.a
        // with a new empty HashMap, two nulls and two false flags.
        if (isEventSkipped(url)) return;
        AmplitudeClient.a(url, new HashMap(), null, null, false, false);
        logNothing(url);
    }

    public static void trackRadarGpsDisabled(String streetName) {
        // toUpperCase uses the default locale and throws on a null street name; "abc" gives
        // "Радар/Местоположение/Отключен ABC в поездке".
        trackScreen("Радар/Местоположение/Отключен " + streetName.toUpperCase() + " в поездке");
    }

    public static void trackEditObjectOpened(Context context, String phone) {
        // Routes through logEventWithValue with a fixed value of 0L instead of the logSourceEvent
        // path used when adding an object.
        logEventWithValue(context, "Объект/Редактирование/Открыл форму", phone, 0L);
    }

    public static void trackRadarGpsEnabled(String streetName) {
        trackScreen("Радар/Местоположение/Включен " + streetName.toUpperCase() + " в поездке");
    }

    public static void trackRadarFormOpened(String from, String notificationStatus) {
        JSONObject jsonObject = new JSONObject();
        // Parameters are sent only when a notification status is known
        if (!StringUtils.a(notificationStatus)) {
            try {
                jsonObject.put("Откуда", from);
                jsonObject.put("Статус уведомления", notificationStatus);
            } catch (JSONException e) {
                Logger.a(TAG, "Amplitude JSON", e);
            }
        }

        sendEvent("Радар/Открыл форму", jsonObject);
    }

    public static void trackReferralActivation(String code, String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Как", source);
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        // The code itself is not an event parameter; it reaches analytics only through the user
        // properties set below, after the event is sent.
        sendEvent("Рефералка/Активация/Автоматически", jsonObject);

        UserPropertiesClient client = Metrics.a();
        EventParams params = new EventParams();
        params.a("Активировал промокод", code);
        params.b("Активировал промокод до первой поездки", true);
        client.a(params);
    }

    public static void trackXiaomiBackgroundDialog(boolean cancelClick) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike trackMiuiPermissions, the MIUI fields are added with no isMiui check, and
            // cancelClick is stored under the same settings-opened key.
            jsonObject.put("MIUI version name", MiuiPermissions.d());
            jsonObject.put("MIUI version code", MiuiPermissions.c());
            jsonObject.put("MIUI internal storage", MiuiPermissions.a());
            jsonObject.put("Настройки открыты", cancelClick);
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Радар/Диалог Работа в фоне на Xiaomi/В настройки", jsonObject);
    }

    public static void trackCurrencyError(String lastCountryCode, String newCountryCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both country codes are stored exactly as passed, so the event shows the previous and
            // new code side by side.
            jsonObject.put("Код предыдущей страны", lastCountryCode);
            jsonObject.put("Код страны", newCountryCode);
        } catch (JSONException e) {
            Logger.a(TAG, "Amplitude JSON", e);
        }

        sendEvent("Ошибка/Не удалось определить валюту", jsonObject);
    }
}
