/*
 * Builds analytics events for the radar detector app: most static methods pack their arguments
 * into a JSONObject with Russian property names and hand it to one of several send paths. Most go
 * through sendEvent, which drops names that isEventSkipped reports and otherwise calls
 * EventTracker.logEvent and then logNothing. The others use sendContextEvent, sendEventWithValue,
 * trackScreen or EventTracker.logMappedEvent. A JSONException while filling properties is only
 * logged under TAG, so an event still goes out with whatever properties were put before the
 * failure. No state is shared between calls apart from TAG.
 */
package main.java.com.usefulsoft.radardetector.analytics;
import android.content.Context;
import android.os.Bundle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.server.AddPoint;
import main.java.com.usefulsoft.radardetector.server.MergePoint;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import common.CurrencyUtil;
import common.DataProvider;
import common.EventTracker;
import common.Logger;
import common.PackageNames;
import common.PointType;
import common.TextUtil;
import common.TripStats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Хелпер для отправки событий аналитики.
 */
public class AnalyticsHelper {
    /**
     * Log tag used for every JSONException logged by the methods below.
     */
    public static String TAG = "AnalyticsHelper";

    /**
     * The event name is name with "Нажал" appended directly, with no separator, so name "Карта"
     * yields "КартаНажал". from goes both into the "Из" property and as a separate argument to
     * sendContextEvent.
     */
    public static void sendButtonPressed(String name, String from, Context context) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Из", from);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // Sent even when the put above failed, in which case the property object is empty.
        sendContextEvent(context, name + "Нажал", from, null, properties);
    }

    /**
     * sale must be non-null, since its ordinal is read; that ordinal, widened to long, is what
     * percentLabel turns into the "Скидка" value.
     */
    public static void sendPremiumOfferOpened(DataProvider dataProvider, String from, boolean userFreeVersionUsed, GenerationFix.Sale sale, Context context) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Из", from);
            properties.put("Предлагаем бесплатный премиум", userFreeVersionUsed);
            String saleStr = percentLabel((long) sale.ordinal());
            properties.put("Скидка", saleStr);
            // A new Economy is built from dataProvider on each call. The null Bundle means only
            // the JSON properties receive economy fields, and an empty economy adds none. A
            // JSONException thrown inside addEconomyFields lands in the catch below and keeps the
            // fields already put.
            addEconomyFields(new Economy(dataProvider), properties, null);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendContextEvent(context,"Премиум/Покупка/Открыл форму", from, null, properties);
    }

    public static void sendDeviceReply(String deviceName, String address, boolean reply) {
        JSONObject properties = new JSONObject();
        try {
            // reply is stored as the words "Да" or "Нет" rather than as a boolean; the device name
            // and address are passed through as given.
            properties.put("Ответ", reply ? "Да" : "Нет");
            properties.put("Имя устройства", deviceName);
            properties.put("Адрес устройства", address);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Быстрый запуск/Предложение включить/Ответ", properties);
    }

    public static void sendQuickStartBegin(String mode, boolean serviceIsRunning, boolean recordIsTurnedOn, boolean radarScreenIsOn, String from) {
        JSONObject amplitudaParams = new JSONObject();
        try {
            amplitudaParams.put("Действие", mode);
            amplitudaParams.put("Сервис работает", serviceIsRunning);
            amplitudaParams.put("Запись", recordIsTurnedOn);
            // radarScreenIsOn selects one of two screen labels instead of being stored as a
            // boolean, unlike the two flags above.
            amplitudaParams.put("Экран", radarScreenIsOn ? "Радар" : " Регистратор");
            amplitudaParams.put("Из", from);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Быстрый запуск/Начали", amplitudaParams);
    }

    public static void sendRadarInitCancelled(String startMode,
                                              String quickStartMode,
                                              boolean connectionEmpty,
                                              int screenMode,
                                              boolean isExternalStorageWritable,
                                              boolean isRecording,
                                              boolean recordFirst,
                                              long time)
    {
        JSONObject amplitudaParams = new JSONObject();
        try {
            amplitudaParams.put("Как запущен", startMode);
            // quickStartMode is only recorded when TextUtil.isEmpty reports it non-empty, so such
            // calls carry no quick-start key at all.
            if (!TextUtil.isEmpty(quickStartMode)) {
                amplitudaParams.put("Быстрый запуск", quickStartMode);
            }
            // Inverted: the property says the trip service is on, so connectionEmpty true is
            // stored as false.
            amplitudaParams.put("Сервис поездки включен", !connectionEmpty);
            amplitudaParams.put("Можно включать запись", isExternalStorageWritable);
            amplitudaParams.put("Запись", isRecording ? "Включена" : "Выключена");
            amplitudaParams.put("Действие после начала записи", recordFirst);
            amplitudaParams.put("Ориентация экрана", screenMode);
            // A zero time is treated as absent and the key is left out; any other value, e.g. 12,
            // is stored unchanged.
            if (time != 0) {
                amplitudaParams.put("Прошло с запроса перезапуска, с", time);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Радар/Инициализация/Запуск дублирующего сервиса отменён", amplitudaParams);
    }

    public static void sendPermissionsShown(List<String> permissions) {
        JSONObject amplitudaParams = new JSONObject();
        try {
            for (int i = 0; i < permissions.size(); i++) {
                String permission = permissions.get(i);
                // accumulate stores the first permission as a plain string and turns the key into
                // a JSONArray when a second one arrives. One permission therefore gives a string,
                // two give an array of both, and an empty list sends the event with no properties.
                amplitudaParams.accumulate("Требуемые разрешения", permission);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Разрешения/Запрос/Показан диалог", amplitudaParams);
    }

    /**
     * Summarises one synchronisation. It counts each merged point's change kind from the prefix of
     * its changeLog, adds the non-zero counts and the sync context, and sends the event with a
     * value of 0. points, tripStats and each point's changeLog are dereferenced without checks, so
     * they must be non-null.
     */
    public static void sendSyncCompleted(List<MergePoint> points,
                                         int level,
                                         int requiredLevel,
                                         TripStats tripStats,
                                         String purchase,
                                         String request,
                                         String response,
                                         String source)
    {
        JSONObject amplitudaParams = new JSONObject();
        try {
            Iterator<MergePoint> iterator = points.iterator();
            long confirmations = 0L;
            long deletions = 0L;
            long edits = 0L;
            long newAmbushes = 0L;
            long newStationary = 0L;
            while (iterator.hasNext()) {
                MergePoint point = iterator.next();
                // Prefixes are tested in this order and the first match ends the iteration via
                // continue, so each point is counted at most once. For example, changeLogs
                // "Rate+", "Edit" and "New" on an Ambush AddPoint give 1 confirmation, 1 edit and
                // 1 new ambush.
                if (point.changeLog.startsWith("Rate+")) {
                    confirmations += 1L;
                    continue;
                }
                if (point.changeLog.startsWith("Rate-")) {
                    deletions += 1L;
                    continue;
                }
                if (point.changeLog.startsWith("Edit")) {
                    edits += 1L;
                    continue;
                }
                // A "New" point counts only if it is an AddPoint. Any other point type is skipped,
                // as is a changeLog that matches none of the four prefixes.
                if (point.changeLog.startsWith("New") && point instanceof AddPoint) {
                    if (((AddPoint) point).type == PointType.Ambush) {
                        newAmbushes += 1L;
                        continue;
                    }
                    // Every AddPoint type other than Ambush falls into the stationary count.
                    newStationary += 1L;
                }
            }
            // Zero counters are left out entirely, so a sync with no changes carries only the
            // context fields below.
            if (confirmations != 0L) {
                amplitudaParams.put("Подтверждений", confirmations);
            }
            if (deletions != 0L) {
                amplitudaParams.put("Удалений", deletions);
            }
            if (edits != 0L) {
                amplitudaParams.put("Изменений", edits);
            }
            if (newAmbushes != 0L) {
                amplitudaParams.put("Новых засад", newAmbushes);
            }
            if (newStationary != 0L) {
                amplitudaParams.put("Новых стационарных объектов", newStationary);
            }
            amplitudaParams.put("Уровень", level);
            amplitudaParams.put("Необходимый ровень", requiredLevel);
            // Trip duration is read from tripStats in minutes at the moment the event is built.
            amplitudaParams.put("Длительность поездок, мин", tripStats.getDurationMinutes());
            amplitudaParams.put("Покупка", purchase);
            amplitudaParams.put("Запрос", request);
            amplitudaParams.put("Ответ", response);
            amplitudaParams.put("Источник", source);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // The value argument is fixed at 0; the counts travel only in the properties.
        sendEventWithValue("Объект/Синхронизация/Выполнена", Long.valueOf(0L), amplitudaParams);
    }

    public static void sendServiceStatus(String startMode,
                                         boolean connectionEmpty,
                                         boolean serviceFlagIsRunning,
                                         boolean connectionFlagEmpty)
    {
        JSONObject amplitudaParams = new JSONObject();
        try {
            amplitudaParams.put("Как запущен", startMode);
            amplitudaParams.put("Текущий сервис пустой", connectionEmpty);
            amplitudaParams.put("Флаг, что сервис работает", serviceFlagIsRunning);
            amplitudaParams.put("Подключение пустое", connectionFlagEmpty);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // параметры собираются, но событие не отправляется
    }

    public static void sendServiceEmptyState(String startMode,
                                             String quickStartMode,
                                             boolean connectionEmpty,
                                             boolean newServiceConnectionEmpty,
                                             long time)
    {
        JSONObject amplitudaParams = new JSONObject();
        try {
            amplitudaParams.put("Как запущен", startMode);
            if (!TextUtil.isEmpty(quickStartMode)) {
                amplitudaParams.put("Быстрый запуск", quickStartMode);
            }
            amplitudaParams.put("Текущий сервис пустой", connectionEmpty);
            amplitudaParams.put("Созданный сервис пустой", newServiceConnectionEmpty);
            // As in sendRadarInitCancelled, a zero time omits the key.
            if (time != 0) {
                amplitudaParams.put("Прошло с запроса перезапуска, с", time);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // параметры собираются, но событие не отправляется
    }

    public static void sendServiceBindState(String startMode,
                                            String quickStartMode,
                                            boolean connectionEmpty,
                                            boolean serviceFlagIsRunning,
                                            boolean bindToServiceResult,
                                            long time)
    {
        JSONObject amplitudaParams = new JSONObject();
        try {
            amplitudaParams.put("Как запущен", startMode);
            if (!TextUtil.isEmpty(quickStartMode)) {
                amplitudaParams.put("Быстрый запуск", quickStartMode);
            }
            amplitudaParams.put("Текущий сервис пустой", connectionEmpty);
            amplitudaParams.put("Флаг, что сервис работает", serviceFlagIsRunning);
            amplitudaParams.put("Удалось привязать", bindToServiceResult);
            if (time != 0) {
                amplitudaParams.put("Прошло с запроса перезапуска, с", time);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // параметры собираются, но событие не отправляется
    }

    public static void sendReferralMethod(String from,
                                          String packageName,
                                          String className)
    {
        JSONObject amplitudaParams = new JSONObject();

        try {
            // The app name from PackageNames and the raw package are added together, and only for
            // a non-empty package. className is checked independently, so either pair of keys can
            // appear without the other.
            if (!TextUtil.isEmpty(packageName)) {
                String method = PackageNames.getAppName(packageName);
                amplitudaParams.put("Приложение", method);
                amplitudaParams.put("Package", packageName);
            }

            if (!TextUtil.isEmpty(className)) {
                amplitudaParams.put("Class", className);
            }

            // from is always recorded, even when both package and class are empty.
            amplitudaParams.put("Из", from);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Рефералка/Отправка/Выбран способ", amplitudaParams);
    }

    public static void sendReferralPushShown(String type,
                                             String title,
                                             String subtitle,
                                             boolean purchase,
                                             boolean lifetimePurchase)
    {
        JSONObject amplitudaParams = new JSONObject();

        try {
            amplitudaParams.put("Тип", type);
            amplitudaParams.put("Заголовок", title);
            amplitudaParams.put("Подзаголовок", subtitle);
            // Both purchase flags are stored side by side as booleans; neither is derived from the
            // other here.
            amplitudaParams.put("Покупка", purchase);
            amplitudaParams.put("Пожизненная покупка", lifetimePurchase);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Рефералка/Пуш/Показан", amplitudaParams);
    }

    public static void sendReferralSource(String eventName,
                                          String from,
                                          Long regId)
    {
        // The parameters here are a string-to-string map keyed "From", not the JSONObject that the
        // other methods build.
        HashMap<String, String> params = new HashMap<>();
        params.put("From", from);
        // This goes through the mapped-event path and skips isEventSkipped, so it is sent even for
        // names that sendEvent would drop.
        EventTracker.logMappedEvent(eventName, params, regId, null, false, false);
        // logNothing still runs with the event name after the mapped event, in the same order
        // sendEvent uses.
        logNothing(eventName);
    }

    public static void sendFreePeriodPush(String title,
                                          String text,
                                          int daysLeft)
    {
        JSONObject amplitudaParams = new JSONObject();

        try {
            // The push texts go under the same title and subtitle keys used by the referral push;
            // daysLeft is stored as an int.
            amplitudaParams.put("Заголовок", title);
            amplitudaParams.put("Подзаголовок", text);
            amplitudaParams.put("Осталось дней", daysLeft);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Премиум/Пуш о бесплатном периоде/Показан", amplitudaParams);
    }

    public static void sendSoundToggle(String name, boolean isConnect) {
        // Reported as a screen, not an event. The status word carries its own trailing space, so
        // isConnect true with name "AUX" gives "Радар/Звук/Подключен AUX".
        trackScreen("Радар/Звук/" + (isConnect ? "Подключен ": "Отключен ") + name);
    }

    public static void sendLanguageChanged(Locale prevLocale, Locale locale, boolean onTheFly) {
        JSONObject amplitudaParams = new JSONObject();

        try {
            // Both locales must be non-null. Each is recorded three ways, as full toString,
            // country and language, so ru_RU to en_US logs "ru_RU"/"en_US", "RU"/"US" and
            // "ru"/"en".
            amplitudaParams.put("Локаль была", prevLocale.toString());
            amplitudaParams.put("Локаль стала", locale.toString());
            amplitudaParams.put("Страна была", prevLocale.getCountry());
            amplitudaParams.put("Страна стала", locale.getCountry());
            amplitudaParams.put("Язык был", prevLocale.getLanguage());
            amplitudaParams.put("Язык стал", locale.getLanguage());
            amplitudaParams.put("Замена на лету", onTheFly);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Настройки/Звук/Язык TTS изменён", amplitudaParams);
    }

    public static void sendEvent(String name, JSONObject params) {
        // The skip check runs first, so a skipped name reaches neither EventTracker nor
        // logNothing.
        if (isEventSkipped(name)) {
            return;
        }

        EventTracker.logEvent(name, params);
        logNothing(name);
    }

    public static void addEconomyFields(Economy economy, JSONObject amplitudaParams, Bundle firebaseParams) throws JSONException {
        // An empty economy adds nothing to either target, so callers get no economy keys rather
        // than zeros.
        if (economy.isEmpty()) {
            return;
        }

        // деньги
        String currency = economy.getCurrency().getCurrencyCode();
        // RUB becomes the Russian abbreviation, USD and EUR become their symbols from
        // CurrencyUtil, and any other code stays as its ISO code. The result is part of the key,
        // e.g. "Экономия, руб." for roubles or "Экономия, GBP" for pounds.
        if (currency.equals("RUB")) {
            currency = "руб.";
        } else if (currency.equals("USD") || currency.equals("EUR")) {
            currency = CurrencyUtil.getSymbol(currency);
        }

        // A JSONException from any put here propagates to the caller, leaving the keys put before
        // it in place.
        amplitudaParams.put("Экономия, " + currency, economy.getMoney());
        // firebaseParams is optional and is checked before each put. Its money key reuses the same
        // currency label, e.g. "economy_руб.".
        if (firebaseParams != null) {
            firebaseParams.putInt("economy_" + currency, economy.getMoney());
        }
        // случаи
        amplitudaParams.put("Экономия, раз", economy.getCount());
        if (firebaseParams != null) {
            firebaseParams.putInt("economy_count", economy.getCount());
        }
        // баллы
        amplitudaParams.put("Экономия, баллы", economy.getPoints());
        if (firebaseParams != null) {
            firebaseParams.putInt("economy_points", economy.getPoints());
        }
        // месяцы
        long monthCount = economy.getBanPeriod().getDays() / 30L;
        amplitudaParams.put("Экономия, месяцы лишения", monthCount);
        if (firebaseParams != null) {
            firebaseParams.putLong("economy_ban_month", monthCount);
        }
    }
}
