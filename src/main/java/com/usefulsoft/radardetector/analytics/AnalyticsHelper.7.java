/*
 * Turns app, ride, GPS and settings happenings into analytics events, mostly through
 * Amplitude-style calls, with some values also sent to Firebase or set as a user property. Each
 * logger builds a JSONObject whose keys are Russian labels, logs any JSONException and still sends
 * the event with whatever was filled. Event names are slash-separated paths, and some carry a
 * variable last segment. Only sendTimedEvent checks isEventSkipped, which drops all but a few
 * names while CurrencyUtils reports analytics as limited; sendEventWithParams passes everything
 * through. The helpers putSensorOrientation and putRideReportFields throw JSONException to their
 * callers, so a caller's single try block covers them.
 */
package main.java.com.usefulsoft.radardetector.analytics;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.HashMap;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;
import common.AmplitudeClient;
import common.AppState;
import common.CameraSettings;
import common.CurrencyUtils;
import common.DetectedObject;
import common.EventParams;
import common.GpsStatus;
import common.Logger;
import common.Metrics;
import common.MetricsClient;
import common.PreferenceStore;
import common.RatingSource;
import common.StringUtils;
import common.TimeSpan;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {
    /**
     * Log tag for most catch blocks here; it is a mutable static, not a constant.
     */
    public static String TAG = "AnalyticsHelper";

    /**
     * The resulting status goes into the event name, and its duration in seconds is used both as
     * the event duration and as a property.
     */
    public static void logInitStatus(GpsStatus gpsStatus, GpsStatus initStatus, TimeSpan duration) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Был статус", statusName(gpsStatus));
            // The "became" status is added only for statuses other than UseNetwork and UseGps. For
            // example, a result of UseGps yields only the previous status and the elapsed seconds,
            // because the event name already carries UseGps.
            if (initStatus != GpsStatus.UseNetwork && initStatus != GpsStatus.UseGps) {
                jsonParams.put("Стал статус", statusName(initStatus));
            }
            jsonParams.put("Время с начала инициализации, с", duration.getSeconds());
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // Goes through sendEventWithParams, so this event is sent even while analytics is limited.
        AnalyticsHelper.sendEventWithParams("Радар/Инициализация/" + statusName(initStatus),
                Long.valueOf(duration.getSeconds()), jsonParams);
    }

    public static void logLocationObtained(TimeSpan duration) {
        // A timed event with no properties; unlike the init-status event it can be dropped by
        // isEventSkipped.
        AnalyticsHelper.sendTimedEvent("Радар/Инициализация/Получили позицию", Long.valueOf(duration.getSeconds()));
    }

    public static void logRestartCheck(TimeSpan time, boolean something) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Будет выполнен", something);
            jsonParams.put("Прошло с отметки необходимости перезапуска, мин.", time.getMinutes());
        } catch (JSONException e) {
            // Logs under a different tag than TAG, unlike the other catch blocks.
            Logger.error("DetectorApplication", "Amplitude JSON", e);
        }
        sendEvent("Проблема/Нехватка памяти/Перезапуск", jsonParams);
    }

    /**
     * Writes the orientation under different keys to the JSON and the Bundle; when CameraSettings
     * has none, neither is touched.
     */
    public static void putSensorOrientation(JSONObject jsonParams, Bundle bundle) throws JSONException {
        Integer orientation = CameraSettings.getInstance().getSensorOrientation();
        if (orientation != null) {
            jsonParams.put("Ориентация сенсора", orientation);
            bundle.putInt("record_sensor_orientation", orientation);
        }
    }

    /**
     * On a null report this logs a fresh NullPointerException for its stack trace and returns with
     * jsonParams unchanged, so callers still send their event without ride fields. preferences
     * must be non-null.
     */
    public static void putRideReportFields(JSONObject jsonParams, RideReport report, PreferenceStore preferences)
            throws JSONException {
        if (report == null) {
            Logger.error(TAG, "report is null", new NullPointerException());
            return;
        }
        jsonParams.put("Предупреждений", report.getWarningCount());
        jsonParams.put("Превышений", report.getOverspeedCount());
        jsonParams.put("Средняя скорость, км/ч", report.getAverageSpeed());
        // Divides the distance by 1000 to fill the kilometre key.
        jsonParams.put("Расстояние, км", report.getDistance() / 1000L);
        jsonParams.put("Длительность в отчёте, мин", report.getDuration().getMinutes());
        // This count comes from PreferenceStore, not from the report.
        jsonParams.put("Поездок \u2a7e 3 минут", preferences.getLongRideCount());
        // Passes null as the third argument; the object counts go only into the JSON.
        putObjectCounts(report.getObjectCounts(), jsonParams, null);
    }

    public static void logPeriodSelected(boolean isLast) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Период", isLast ? "Последняя поездка" : "За всё время");
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Аккаунт/Статистика/Выбран период", jsonParams);
    }

    public static void logQuickStart(boolean isIntent, String howStart, String quickStart, boolean hasLastModule) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Интент пустой", isIntent);
            jsonParams.put("Как запущен", howStart);
            // The quick-start value is added only when StringUtils.isEmpty says it is non-empty.
            if (!StringUtils.isEmpty(quickStart)) {
                jsonParams.put("Быстрый запуск", quickStart);
            }
            jsonParams.put("Текущий сервис пустой", hasLastModule);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Радар/Инициализация/Старт сервиса", jsonParams);
    }

    /**
     * The flag picks the event name suffix and the UI state becomes the only property; uIState
     * must be non-null because name() is called on it.
     */
    public static void logMultiWindowMode(boolean isMultiWindowMode, AppState uIState) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UI", uIState.name());
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Поездка/Многооконный режим/" + (isMultiWindowMode ? "Включен" : "Выключен"), jsonParams);
    }

    public static void logStartupScreenShown(boolean insurance, boolean fb) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Показан блок страховки", insurance);
            jsonParams.put("Показа блок страницы FB", fb);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Аккаунт/Главная/Открыт экран", jsonParams);
    }

    public static void logServiceBound(boolean token, boolean softgiftId, ComponentName offerId, long errorCode) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Компонент", offerId);
            jsonParams.put("Текущий сервис пустой", token);
            jsonParams.put("Флаг, что сервис работает", softgiftId);
            // A value of 0 omits the property; any other value is stored under the
            // seconds-since-restart-request key.
            if (errorCode != 0) {
                jsonParams.put("Прошло с запроса перезапуска, с", errorCode);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Радар/Инициализация/Привязка умерла", jsonParams);
    }

    public static void logGpsLost(boolean modePopup, boolean statusPlay, GpsStatus lastGpsStatus, GpsStatus currentGpsStatus, boolean hasLastModelFree) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("gpsLostPlayed", modePopup);
            jsonParams.put("gpsLostPlayWait", statusPlay);
            // Puts the GpsStatus values as they are, while logInitStatus converts them with
            // statusName first.
            jsonParams.put("status", lastGpsStatus);
            jsonParams.put("locationStatus", currentGpsStatus);
            jsonParams.put("russianLanguage", hasLastModelFree);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Радар/Звук/Сигнал GPS потерян", jsonParams);
    }

    public static void logQuickStartStop(boolean currentService, boolean isService, boolean hasLastModuleFree, String lastModuleFree) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Сервис работает", currentService);
            jsonParams.put("Запись", isService);
            jsonParams.put("Экран", hasLastModuleFree ? "Радар" : " Регистратор");
            jsonParams.put("Из", lastModuleFree);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Быстрый запуск/Стоп", jsonParams);
    }

    /**
     * Treats the arrays as parallel, so grantResults must be at least as long as permissions1; a
     * shorter array throws ArrayIndexOutOfBoundsException, which this catch does not handle. Empty
     * arrays send the event with no properties.
     */
    public static void logPermissionResults(String[] permissions1, int[] grantResults) {
        final JSONObject jsonParams = new JSONObject();
        try {
            for (int i = 0; i < permissions1.length; i++) {
                // A result of 0 (the platform's granted code) counts as allowed. accumulate turns
                // a repeated key into an array: granting a and b and denying c gives "Разрешено":
                // [a, b] and "Не разрешено": "c".
                jsonParams.accumulate(grantResults[i] == 0 ? "Разрешено" : "Не разрешено", permissions1[i]);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Разрешения/Запрос/Результат", jsonParams);
    }

    // While analytics is limited, only these key events are still sent
    public static boolean isEventSkipped(String name) {
        // name must be non-null. When analytics is not limited this always returns false; when
        // limited, "Поездка/15 минут" returns false and any other name except "Ret D0" returns
        // true.
        return CurrencyUtils.isAnalyticsLimited() && !name.equals("Ret D0") && !name.equals("Поездка/15 минут");
    }

    /**
     * Casts to int and then maps 1 to "50%", 2 to "90%", and anything else to "Нет". The cast
     * keeps only the low 32 bits, so 4294967297L also becomes 1 and yields "50%".
     */
    public static String percentLabel(long value) {
        int i = (int) value;
        if (i != 1) {
            if (i != 2) {
                return "Нет";
            }
            return "90%";
        }
        return "50%";
    }

    public static void logCaskoTransition() {
        AnalyticsHelper.trackScreen("Аккаунт/Главная/Переход к приложению ПолисПлюс");
    }

    public static void logUnitsChanged(int units) {
        final JSONObject jsonParams = new JSONObject();
        try {
            // 0 means kilometres; any other value is logged as miles.
            jsonParams.put("Значение", units == 0 ? "Километры" : "Мили");
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Настройки/Единицы/Изменил", jsonParams);
    }

    /**
     * Adds the rating first and then the same details as logRatingDialogShown, so the two events
     * share their property set apart from the rating.
     */
    public static void logStoreDialogHidden(int rating, int number, long time, String text, RatingSource source, int value, String extra) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Оценка", rating);
            putRatingDetails(number, time, text, source, value, extra, jsonParams);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Оценка/Диалог магазина/Скрыт", jsonParams);
    }

    public static void logRatingDialogShown(int number, long time, String text, RatingSource source, int value, String extra) {
        final JSONObject jsonParams = new JSONObject();
        try {
            putRatingDetails(number, time, text, source, value, extra, jsonParams);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Оценка/Диалог оценки/Показан", jsonParams);
    }

    public static void logRideStartScreen(Context context) {
        JSONObject jsonParams = new JSONObject();
        sendEvent("Радар/Инициализация/Экран начните поездку", jsonParams);
    }

    public static void logNearbyCameraAdded(Context context, String trigger) {
        AnalyticsHelper.logEvent2(context, "Объект/Добавление/Рядом камера", trigger);
    }

    public static void logObjectOpened(Context context, String id, long value) {
        // Reuses logPushTriggerStats with the fixed action "Открыт".
        logPushTriggerStats(context, id, value, "Открыт");
    }

    /**
     * Sets a user property instead of sending an event: the key "Попробовал " plus productType is
     * set to true through MetricsClient.update.
     */
    public static void logTrialAttempt(Context context, String productType, String key) {
        MetricsClient client = Metrics.getClient();
        EventParams params = new EventParams();
        params.put("Попробовал " + productType, true);
        client.update(params);
    }

    public static void logRideExitToApp(Context context, RideReport report, String screen) {
        final JSONObject jsonParams = new JSONObject();
        try {
            // Ride fields come first, then the screen; a null report leaves only the screen.
            putRideReportFields(jsonParams, report, PreferenceStore.getInstance(context));
            jsonParams.put("Экран", screen);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Реклама/Штрафы/Перешли в приложение", jsonParams);
    }

    /**
     * Sends the same rejection to two destinations: the JSON through trackEventWithParams with
     * duration 0, and the Bundle to Firebase as "ride_point_reject".
     */
    public static void logRidePointRejected(Context context, DetectedObject detectedObject, RideReport report, String screen) {
        final JSONObject jsonParams = new JSONObject();
        Bundle bundle = new Bundle();
        // If a helper throws midway, both the JSON and the Bundle stay partly filled and are still
        // sent below.
        try {
            putDetectedObjectDetails(context, detectedObject, jsonParams, bundle);
            putRideDetails(context, report, jsonParams, bundle);
            jsonParams.put("Экран", screen);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        trackEventWithParams("Объект/Удаление/Сделал", 0L, jsonParams);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.logEvent("ride_point_reject", bundle);
    }

    public static void logPushNotShown(String name) {
        AnalyticsHelper.trackScreen("Активация/Пуш/Не показан: " + name);
    }

    /**
     * Skipped names return before anything is sent; otherwise the event goes out with an empty map
     * and null params, and then the name is passed to logNothing.
     */
    public static void sendTimedEvent(String name, Long duration) {
        if (isEventSkipped(name)) {
            return;
        }
        AmplitudeClient.logEvent(name, new HashMap<>(), duration, null, false, false);
        AnalyticsHelper.logNothing(name);
    }

    /**
     * Does not consult isEventSkipped, so callers of this path bypass the limited-analytics
     * filter.
     */
    public static void sendEventWithParams(String name, Long duration, JSONObject jsonParams) {
        AmplitudeClient.logEvent(name, new HashMap<>(), duration, jsonParams, false, false);
    }

    public static void logBluetoothDeviceConnected(String stringExtra, String macChecker) {
        final JSONObject jsonParams = new JSONObject();
        try {
            // Fixed trigger label marking this offer as coming from a Bluetooth connection, with
            // the device name and address alongside.
            jsonParams.put("Триггер", "Подключение по Bluetooth");
            jsonParams.put("Имя устройства", stringExtra);
            jsonParams.put("Адрес устройства", macChecker);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Быстрый запуск/Предложение включить/Показано", jsonParams);
    }

    /**
     * Records the previous value, the new value and where the change came from.
     */
    public static void logSettingsQuickStartChanged(String PI, String pInfo, String i) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Было", PI);
            jsonParams.put("Стало", pInfo);
            jsonParams.put("Из", i);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Настройки/Быстрый запуск/Выбор изменён", jsonParams);
    }

    /**
     * Records the source screen, the network and whether its app is installed as a boolean.
     */
    public static void logSocialGroupClicked(String from, String fbGroupId, boolean apkUrl) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Из", from);
            jsonParams.put("Сеть", fbGroupId);
            jsonParams.put("Есть приложение", apkUrl);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        AnalyticsHelper.sendEvent("Социалка/Группы/Нажал", jsonParams);
    }
}
