/*
 * Static helpers that turn app actions into named analytics events. Most methods fix a
 * slash-separated event path and pack their arguments into a JSONObject or a label. Methods that
 * build a JSONObject catch any JSONException by logging it under TAG, then still pass the possibly
 * partial object to sendEvent, so a failed put never drops the event. Simpler events go through
 * trackScreen, trackScreenWithParams, sendTimedEvent, sendLabeledEvent, sendReferralSource or
 * logEvent. A few methods also report to FirebaseAnalytics or to the Tracker from
 * Metrics.getTracker(), so one action can reach more than one sink.
 */
package main.java.com.usefulsoft.radardetector.analytics;

import android.content.Context;

import androidx.annotation.Keep;
import com.google.firebase.analytics.FirebaseAnalytics;
import o.CountryInfo;
import o.EventParams;
import common.Logger;
import o.Metrics;
import o.MiuiPermissions;
import o.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers go through the class name and no instance holds state between
 * calls.
 */
public class AnalyticsHelper {
    /**
     * Tag passed to Logger.error in every catch block below; it is public and not final, so any
     * code can reassign it and change the tag of later error logs.
     */
    public static String TAG = "AnalyticsHelper";



    /**
     * Passes the context, a fixed event path and the label to logEvent; no JSON is built.
     */
    public static void logActivationDemo(Context context, String label) {
        logEvent(context, "Активация/Демо в настройках/Открыл ссылку", label);
    }

    public static void logQuickStartSuggestion() {
        JSONObject params = new JSONObject();

        try {
            params.put("Триггер", "Включение устройства");
        } catch (JSONException e) {
            // A failed put is only logged: the event below is still sent, with whatever keys were
            // added before the failure.
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Быстрый запуск/Предложение включить/Показано", params);
    }

    public static void logSettingValue(String name) {
        JSONObject params = new JSONObject();

        try {
            // If name is null, org.json's put removes the key instead of storing it, so the event
            // goes out with an empty object.
            params.put("Настройка", name);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Настройки/Быстрый запуск/Необходимо выбрать", params);
    }

    public static void logVoiceChanged(String oldVoiceName, String currentVoiceName) {
        // Returns before any logging when the names match, so choosing the same voice again sends
        // nothing; currentVoiceName must not be null or equals throws, while a null oldVoiceName
        // simply never matches.
        if (currentVoiceName.equals(oldVoiceName)) return;

        JSONObject params = new JSONObject();

        try {
            params.put("Было", oldVoiceName);
            params.put("Стало", currentVoiceName);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }


        sendEvent("Настройки/Звук/Голос изменён", params);
    }

    public static void logVideoPlaybackFailed() {
        trackScreen("Видео/Список/Не получилось воспроизвести");
    }

    public static void logRecordingDialogNotStarted(Context context, String why) {
        sendLabeledEvent(context, "Диалог Не начата запись", why);
    }

    public static void logPermissionExplained(String message) {
        JSONObject params = new JSONObject();

        try {
            params.put("Сообщение", message);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Разрешения/Запрос/Показано объяснение", params);
    }

    public static void logSupportMessageSent() {
        trackScreen("Поддержка/Отправлено обращение");
    }

    public static void logReferralCopied(Context context, String source) {
        JSONObject params = new JSONObject();

        try {
            params.put("Из", source);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Рефералка/Отправка/Скопировал код", params);

        // The same copy action also goes to Firebase as a parameterless event; the instance is
        // looked up from the context on each call rather than kept in a field.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("referral_copy", null);
    }

    public static void logPointsSyncDeviceId(String deviceId) {
        // Builds EventParams instead of JSON and reports it through the tracker from
        // Metrics.getTracker().
        Tracker appMetrica = Metrics.getTracker();
        EventParams parameters = new EventParams();
        parameters.put("Points Sync Device ID", deviceId);
        // report receives only this one parameter; no event name is set, and the device id is sent
        // as given.
        appMetrica.report(parameters);
    }

    public static void logDiscountDialogShown() {
        trackScreen("Диалог Скидки/Показан");
    }

    public static void logRadarInitStarted(String how) {
        JSONObject params = new JSONObject();

        try {
            params.put("Как запущен", how);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Радар/Инициализация/Начали ждать позицию", params);
    }

    // Trip milestones are always logged; other events are skipped for the "uz" region
    public static boolean shouldLogTripEvent(Context context, String eventName) {
        if (eventName.equals("Поездка/15 минут") || eventName.equals("Поездка/1 час")) {
            return true;
        }

        // Comparing from the literal side means a null region code does not throw and falls
        // through to true.
        if ("uz".equals(CountryInfo.get(context).getRegionCode())) return false;

        return true;
    }

    public static void logGpsDisabled() {
        trackScreen("Выключен GPS");
    }

    public static void logPushWebOpened(Context context, String label) {
        // The event path is built from label, e.g. "Promo" gives "Promo/Пуш/Открыт"; a null label
        // becomes the text "null" through string concatenation.
        trackScreen(label + "/Пуш/Открыт");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("push_web_open", null);
    }

    public static void logSettingsDialogOpened(String where) {
        JSONObject params = new JSONObject();

        try {
            params.put("Из", where);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Настройки/Быстрый запуск/Открыли диалог", params);
    }

    public static void logGpsSignalFound() {
        trackScreen("Радар/Звук/Сигнал GPS найден");
    }

    public static void logSettingsScreenOpened(String referrer) {
        JSONObject params = new JSONObject();

        try {
            params.put("Из", referrer);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Настройки/Быстрый запуск/Открыли экран", params);
    }

    @Keep
    public static void logCacheClear(long sizeBefore, long sizeAfter) {
        JSONObject params = new JSONObject();

        try {
            params.put("Было", sizeBefore);
            params.put("Стало", sizeAfter);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Радар/Карта/Очистка кеша", params);
    }

    @Keep
    public static void logDatabaseClear(long sizeBefore, long sizeAfter) {
        JSONObject params = new JSONObject();

        try {
            params.put("Было", sizeBefore);
            params.put("Стало", sizeAfter);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Радар/Карта/Очистка базы", params);
    }

    @Keep
    public static void logUpdateMap(double latitude, double longitude, long totalEdges, long totalCameras, long[] missingProjectionsIds) {
        JSONObject params = new JSONObject();

        try {
            // put with a NaN or infinite double throws JSONException; the catch then skips every
            // later key, but the partial object is still sent.
            params.put("Широта", latitude);
            params.put("Долгота", longitude);
            params.put("Улиц", totalEdges);
            params.put("Камер", totalCameras);
            // missingProjectionsIds must not be null: its length is read here, and the
            // NullPointerException is not caught.
            params.put("Камер без проекции", missingProjectionsIds.length);

            // accumulate stores a lone id as a plain number and turns the key into a JSON array
            // from the second id on, so {7} gives 7 and {7, 9} gives [7,9]; an empty array leaves
            // the key absent.
            for (long id: missingProjectionsIds) {
                params.accumulate("Камеры без проекции", id);
            }

            // Truncated integer percentage of cameras without a projection: 3 missing of 40 gives
            // 300 / 40 = 7; with zero cameras, -1 is stored instead of dividing by zero.
            long share = totalCameras != 0 ? missingProjectionsIds.length * 100 / totalCameras : -1;
            params.put("Доля камер без проекции", share);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Радар/Карта/Обновление кеша", params);
    }

    public static void logLocationWhatToDo() {
        JSONObject params = new JSONObject();
        // Sends an empty params object; with no puts there is nothing to catch.
        sendEvent("Радар/Местоположение/Нажал Что делать", params);
    }

    public static void logPromoCodeEntered(String code) {
        JSONObject params = new JSONObject();

        try {
            params.put("Введённый промокод", code);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Рефералка/Активация/Корректный ввод", params);
    }

    public static void logHuaweiBackgroundDialogShown() {
        trackScreen("Диалог Настройки фона для Huawei/Показан");
    }

    public static void logReferralScreenOpened(String from) {
        JSONObject params = new JSONObject();

        try {
            params.put("Из", from);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Рефералка/Активация/Открыт экран", params);
    }

    public static void logNetworkPositioningDisabled() {
        trackScreen("Выключено позиционирование по сети");
    }

    public static void logReferralPushOpened(String type) {
        JSONObject params = new JSONObject();

        try {
            params.put("Тип", type);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Рефералка/Пуш/Открыт", params);
    }

    public static void logStopNotificationPressed() {
        trackScreen("Уведомление о работе/Нажал Стоп");
    }

    public static void logSettingsEvent(String eventName) {
        // Prefixes the caller's name with the settings path, e.g. "X" gives "Настройки/X".
        trackScreen("Настройки/" + eventName);
    }

    public static void logVideoListOpened() {
        trackScreen("Видео/Список/Открыли список");
    }

    public static void logRadarStarted(String how) {
        // The cast gives null the static type Long, which decides the sendReferralSource overload
        // if more than one could accept null here.
        sendReferralSource("Радар/Состояние/Запустили", how, (Long) null);
    }

    public static void logOppoSettingsOpened() {
        trackScreen("Радар/Диалог Настройки на Oppo/Открыт");
    }

    public static void logStartTripDismissed(String who) {
        JSONObject params = new JSONObject();

        try {
            params.put("Способ", who);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Радар/Инициализация/Убрано Начните поездку", params);
    }

    public static void logOppoSettingsScreen() {
        trackScreen("Радар/Диалог Настройки на Oppo/В настройки");
    }

    public static void logNothing(String nothing) {}

    public static void logVideoPlaybackStarted() {
        // Passes a boxed zero as the second argument rather than null.
        sendTimedEvent("Видео/Список/Начали воспроизведение", Long.valueOf(0L));
    }

    public static void logUpdateDialogShown(String message) {
        JSONObject params = new JSONObject();

        try {
            params.put("Сообщение", message);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Обновление/Диалог/Показан", params);
    }

    public static void logObjectTypesFormOpened() {
        trackScreen("Настройки/Типы объектов/Открыл форму");
    }

    public static void logMiuiBackgroundResult(String result) {
        JSONObject params = new JSONObject();

        try {
            // If any of these puts throws JSONException, the keys after it, the result included,
            // are left out, but the event is still sent.
            params.put("MIUI version name", MiuiPermissions.getVersionName());
            params.put("MIUI version code", MiuiPermissions.getVersionCode());
            params.put("MIUI internal storage", MiuiPermissions.getInternalStorage());
            params.put("Результат", result);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Радар/Диалог Работа в фоне на Xiaomi/Вернулся из настроек", params);

        // Runs after and apart from the JSON event, so the result reaches the tracker under its
        // own parameter name even when the JSON puts failed.
        Tracker appMetrica = Metrics.getTracker();
        EventParams parameters = new EventParams();
        parameters.put("Изменение ограничения работы в фоне", result);
        appMetrica.report(parameters);
    }

    public static void logPremiumDaysNegative() {
        trackScreen("Ошибка/Премиум/Число оставшихся дней ушло в минус");
    }

    public static void logDeviceConnectDialog() {
        trackScreen("Настройки/Быстрый запуск/Диалог Подключите устройство");
    }

    public static void logReferralConditionsOpened() {
        trackScreen("Рефералка/Условия/Открыт экран");
    }

    public static void logSoundArrived() {
        // Only this method and logSoundHappyPath go through trackScreenWithParams instead of
        // trackScreen.
        trackScreenWithParams("Радар/Звук/Приехали");
    }

    public static void logSoundHappyPath() {
        trackScreenWithParams("Радар/Звук/Счастливого пути");
    }
}
