/*
 * Builds analytics events for screens, rating prompts, radar state, memory pressure and video
 * sharing, and turns enums and codes into the Russian labels those events carry. Most trackers
 * only pass a fixed path to trackScreen or trackScreenWithParams; the others fill a JSONObject and
 * hand it to sendEvent with a path. Rating events share one set of fields from addPurchaseFields,
 * which reads counters from an AnalyticsProvider. The label helpers keep no state, so any of these
 * methods can be called in any order.
 */
package main.java.com.usefulsoft.radardetector.analytics;

import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import common.AmbushInfo;
import common.AppState;
import common.Clock;
import common.EventParams;
import common.GpsStatus;
import common.Logger;
import common.Metrics;
import common.MiuiPermissions;
import common.PointType;
import common.StringUtils;
import common.Tracker2;
import common.AnalyticsProvider;

import org.json.JSONException;
import org.json.JSONObject;

// Static helpers that build and send analytics events for settings, rating, radar state and device behaviour.
public class AnalyticsHelper {


    /**
     * Log tag used by every handler here except trackMemoryProblem; it is not final, so an
     * assignment elsewhere changes the tag.
     */
    public static String TAG = "AnalyticsHelper";

    public static void trackSettingsFormOpened() {
        trackScreen("Настройки/Открыл форму");
    }

    public static void trackStatisticsOpened() {
        trackScreen("Настройки/Статистика/Открыли");
    }

    public static void trackStartPressed() {
        trackScreenWithParams("Радар/Состояние/Нажали старт");
    }

    public static void trackUpdateNoInternetDialog() {
        trackScreen("Диалог Выключен интернет при обновлении базы");
    }

    public static void trackUpdateNoInternetSettings() {
        trackScreen("Диалог Выключен интернет при обновлении базы/Настройки");
    }

    public static void trackVoiceWarningDialogOpened() {
        trackScreen("Настройки/Звук/Предупреждать голосом/Открыл диалог");
    }

    public static void trackVolumeBoostNoMore() {
        trackScreen("Диалог повышения громкомкости/Нажал Больше не предлагать");
    }

    public static void trackVolumeBoostAdd() {
        trackScreen("Диалог повышения громкомкости/Нажал Добавить");
    }

    public static void trackVolumeBoostKeyAdded() {
        trackScreen("Диалог повышения громкомкости/Добавил клавишей");
    }

    public static void trackVolumeBoostShown() {
        trackScreenWithParams("Диалог повышения громкомкости/Показан");
    }

    public static void trackXiaomiBackgroundNotice() {
        // If a put throws, the remaining fields are skipped but the event is still sent with
        // whatever fields were added.
        JSONObject json = new JSONObject();
        try {
            json.put("MIUI version name", MiuiPermissions.versionName());
            json.put("MIUI version code", MiuiPermissions.versionCode());
            json.put("MIUI internal storage", MiuiPermissions.internalStorage());
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Радар/Диалог Работа в фоне на Xiaomi/Увидел", json);
    }

    /**
     * Only codes 0, 1 and 2 have labels; any other code throws IllegalStateException instead of
     * returning a default.
     */
    public static String sourceName(int source) {
        switch (source) {
            case 0:
                return "База";
            case 1:
                return "Пользователь";
            case 2:
                return "Firebase";
            default:
                throw new IllegalStateException("Unknown source " + source);
        }
    }

    public static String formatDate(long longTime) {
        // The value is passed to Clock unchanged; the pattern gives day.month.year, 24-hour time
        // with seconds, then the zone offset.
        Clock clock = new Clock(longTime);
        return clock.format("dd.MM.yyyy HH:mm:ss ZZ");
    }

    public static String pointTypeName(PointType type) {
        // A null type throws NullPointerException at this switch; a non-null constant with no case
        // falls through to the warning and the generic label.
        switch (type) {
            case AllRules:
                return "ПДД";

            case BadRoad:
                return "Плохая дорога";

            case Danger:
                return "Опасность";

            case Tunnel:
                return "Тоннель";

            case Camera:
                return "Камера";

            case Surveillance:
                return "Наблюдение";

            case Fake:
                return "Муляж";

            case Paid:
                return "Платон";

            case DontStop:
                return "Остановка запрещена";

            case RoadWorks:
                return "Работы";

            case Police:
                return "Пост";

            case Accident:
                return "ДТП";

            case Crosswalk:
                return "Переход";

            case Stop:
                return "На остановку";

            case StopLine:
                return "Стоп–линия";

            case PossibleAmbush:
                return "Вероятная засада";

            case Ambush:
                return "Засада";

            case RoadSide:
                return "Обочина";

            case PublicTransport:
                return "Полоса";

            case Line:
                return "Разметка";

            case Pair:
                return "Парная";

            case PairBegin:
                return "Парная начало";

            case PairEnd:
                return "Парная конец";

            case PairRepeat:
                return "Парная повтор";

            case CrosswalkCamera:
                return "Камера на переход";
        }

        Logger.warning(TAG, "Unknown point type");
        return "Неизвестный тип";
    }

    public static String modeName(AppState currentMode) {
        // Only Radar and Recorder get their own labels; every other state is reported as
        // background.
        switch (currentMode) {
            case Radar:
                return "Радар";

            case Recorder:
                return "Регистратор";

            default:
                return "Фон";
        }
    }

    public static String directionName(AmbushInfo.SpeedState direction) {
        // A direction with no case returns an empty string, so callers get no error and no
        // warning.
        switch (direction) {
            case Back:
                return "Назад";

            case FrontAndBack:
                return "Вперёд и назад";

            case TwoFronts:
                return "Вперёд в обоих направлениях";

            case Front:
                return "Вперёд";

            case Any:
                return "Во все стороны";
        }

        return "";
    }

    public static String statusName(GpsStatus status) {
        // Unlike pointTypeName, a status with no case throws IllegalStateException rather than
        // returning a fallback label.
        switch (status) {
            case UseNetwork:
                return "Используем сеть";

            case Start:
                return "Начали";

            case UseGps:
                return "Используем GPS";

            case LostGps:
                return "Потеряли GPS";

            case Stop:
                return "Остановились";
        }

        throw new IllegalStateException("Unknown status = " + status.name());
    }

    public static void trackFbGroupJoin() {
        trackScreen("Аккаунт/Главная/Переход в группу Fb");
    }

    public static void trackBlockSizeChanged(int latCoef, int lonCoef, int prevLatCoef, int prevLonCoef) {
        JSONObject json = new JSONObject();
        try {
            // Both values are latitude then longitude joined by an underscore, so a change from
            // 2,2 to 4,8 records "2_2" and "4_8".
            json.put("Было", prevLatCoef + "_" + prevLonCoef);
            json.put("Стало", latCoef + "_" + lonCoef);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        sendEvent("Радар/Засады/Изменены размеры блока", json);

        // Besides the event, only the new coefficients are sent to the Metrics tracker; the
        // previous ones go only into the event.
        Tracker2 crashlitycsTracker = Metrics.getInstance();

        EventParams params = new EventParams();

        params.put("Коэффициенты онлайн блока, широта_долгота", latCoef + "_" + lonCoef);
        crashlitycsTracker.track(params);
    }

    public static void trackRating(int rating, int requestNumber, long daysSinceRequest, String premium, AnalyticsProvider provider, int hour, String shownDate) {
        JSONObject json = new JSONObject();
        try {
            json.put("Оценка", rating);
            addPurchaseFields(requestNumber, daysSinceRequest, premium, provider, hour, shownDate, json);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Оценка/Поставлена", json);
    }

    public static void trackShopDialogOpened(int rating, int requestNumber, long daysSinceRequest, String premium, AnalyticsProvider provider, int hour, boolean openShop, String shownDate) {
        JSONObject json = new JSONObject();
        try {
            // A rating of 0 means none was given, so the key is left out rather than sent as zero.
            if (rating != 0) {
                json.put("Оценка", rating);
            }
            json.put("Магазин открыт", openShop);
            addPurchaseFields(requestNumber, daysSinceRequest, premium, provider, hour, shownDate, json);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Оценка/Диалог магазина/Пошли в магазин", json);
    }

    public static void trackRatingDialogHidden(int requestNumber, long daysSinceRequest, String premium, AnalyticsProvider provider, int hour, String shownDate) {
        JSONObject json = new JSONObject();
        try {
            addPurchaseFields(requestNumber, daysSinceRequest, premium, provider, hour, shownDate, json);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Оценка/Диалог оценки/Скрыт", json);

    }


    /**
     * Throws JSONException to the caller instead of catching it, so each tracking method decides
     * what to do with a partly filled object.
     */
    public static void addPurchaseFields(int requestNumber, long daysSinceRequest, String premium, AnalyticsProvider provider, int hour, String shownDate, JSONObject json) throws JSONException {
        json.put("Просьба номер", requestNumber);
        // Gaps of 1825 days or more are left out of the event.
        if (daysSinceRequest < 1825) //5 лет
        {
            json.put("Дней с прошлой просьбы", daysSinceRequest);
        }
        json.put("Когда просим", shownDate);
        json.put("Премиум", premium);
        Economy economy = new Economy(provider);
        // The economy figures are written into the same object before the warning and overspeed
        // counts.
        addEconomyFields(economy, json, null);
        json.put("Предупреждений", provider.getWarningCount());
        json.put("Превышений", provider.getOverspeedCount());

        // These are unboxed in the arithmetic below, so a null from the provider throws
        // NullPointerException here rather than being written to the event.
        Long totalDistance = provider.getDistance();
        Long totalDuration = provider.getDuration();
        // Distance is taken as metres and duration as minutes: 30000 m over 30 min gives 30000 *
        // 0.06 / 30 = 60 km/h. The division is in float, so a zero duration gives Infinity, which
        // casts to Integer.MAX_VALUE, or NaN for zero distance, which casts to 0.
        int averageKph = (int) (totalDistance * 0.06f / totalDuration);
        json.put("Средняя скорость, км/ч", averageKph);
        // Integer division truncates, so 1999 metres is reported as 1 km.
        json.put("Расстояние, км", totalDistance / 1000);
        json.put("Длительность, мин", totalDuration);
        json.put("Час дня", hour);
    }

    public static void trackMemoryProblem(int level, String gnss) {
        JSONObject json = new JSONObject();
        try {
            json.put("Радар", gnss);
            json.put("Уровень", level);
            // Only level 15 is described as stopping background processes; every other level is
            // reported as stopping the whole application.
            json.put("Будет остановка", level == 15 ? "Фоновых процессов" : "Приложения полностью");
        } catch (JSONException e) {
            Logger.error("DetectorApplication", "Amplitude JSON", e);
        }
        sendEvent("Проблема/Нехватка памяти/Возможна остановка", json);
    }

    public static void trackVideoShare(int count, String packageName, String className) {
        JSONObject json = new JSONObject();
        try {
            json.put("Число файлов", count);
            // The chosen app's package and class are added only when non-empty, so a share with no
            // selected target sends only the file count.
            if (!StringUtils.isEmpty(packageName)) {
                json.put("Выбрано приложение, package", packageName);
            }
            if (!StringUtils.isEmpty(className)) {
                json.put("Выбрано приложение, class", className);
            }

        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        sendEvent("Видео/Список/Нажал Поделиться", json);
    }

}
