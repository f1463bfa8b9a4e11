/*
 * Builds analytics events for the radar-detector app. Each log method fills a JSONObject with
 * Russian-labelled fields, and most also fill an Android Bundle with English keys for Firebase
 * Analytics, then pass the JSON to trackEventWithParams or sendEvent. The helpers putRideDetails
 * and putDetectedObjectDetails write into the same JSON and Bundle pair the caller passes, so one
 * event can carry both ride and object data. A JSONException is only logged, and the rest of the
 * calling method still runs, so Firebase receives whatever the Bundle holds by then.
 */
package main.java.com.usefulsoft.radardetector.analytics;

import android.content.Context;
import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import main.java.com.usefulsoft.radardetector.server.Server;
import app.ray.smartdriver.tracking.Algorithm;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;
import app.core.AppPreferences;
import shared.AppState;
import shared.AnalyticsProvider;
import shared.DetectedObject;
import common.Logger;
import shared.PointType;
import common.PreferenceStore;
import shared.Product2;
import shared.StringUtils;
import shared.TimeSpan;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {

    public static String TAG = "AnalyticsHelper";


    /**
     * Writes the recording algorithm into both containers, then ride statistics into the JSON
     * only; the Bundle never gets ride statistics.
     */
    public static void putRideDetails(Context context, RideReport ride, JSONObject json, Bundle bundle) throws JSONException {
        // The label depends on whether Algorithm.shouldStartRecording returns true for the current
        // preference stores, so it is recomputed on every event.
        String algorithm = Algorithm.shouldStartRecording(context, PreferenceStore.get(context)
                , AppPreferences.get(context)) ? "Дорога" : "Направление";
        json.put("Алгоритм", algorithm);
        bundle.putString("algorithm", algorithm);

        // With no active ride only the status is written and the method returns, so the duration,
        // distance, speed, warning and speeding keys are absent rather than zero.
        if (ride == null) {
            json.put("Статус поездки", "Не в поездке");
            return;
        } else {
            json.put("Статус поездки", "В поездке");
        }
        json.put("Длительность поездки, мин.", ride.getDuration().inMinutes());
        json.put("Дистанция поездки, м.", ride.getDistance());
        json.put("Средняя скорость поездки, км/ч", ride.getAverageSpeed());
        json.put("Предупреждений в поездке", ride.getWarnings());
        json.put("Превышений в поездке", ride.getSpeedings());
    }

    public static void logPremiumFormOpened(Context context, AnalyticsProvider analyticsProvider, String from) {

        JSONObject json = new JSONObject();
        try {
            json.put("Из", from);
            Economy economy = new Economy(analyticsProvider);
            // Null is passed for the Bundle because this event builds none and sends no Firebase
            // event of its own.
            addEconomyFields(economy, json, null);

        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        // `from` goes out twice: inside the JSON and as its own argument to sendEvent.
        sendEvent(context, "Премиум/Статус/Открыл форму", from, null, json);
    }

    public static void logRideAdded(Context context, PointType type, int roadSpeedLimit, boolean confirmationTagAvailable, float rating
            , boolean sentToAnalytics, String confirmationTagInfo, String necessaryIconsLevel, String deviceId
            , String suffix, double latitude, double longitude, String[] excludedApps
            , int smartSpeedLimit, RideReport ride, TimeSpan pointCreatedTime, boolean confirmed) {

        JSONObject json = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            // True only when all three hold: tagging is allowed, Server.canSendToServer accepts
            // the rating, and sentToAnalytics is set.
            json.put("Отправил", confirmationTagAvailable && Server.canSendToServer(rating) && sentToAnalytics);

            json.put("Можно отправлять", confirmationTagAvailable);
            json.put("Рейтинг", rating);
            json.put("Сохранено локально", sentToAnalytics);
            json.put("Тип", pointTypeName(type));
            json.put("Ограничение, км/ч", roadSpeedLimit);
            json.put("Начальное ограничение, км/ч", smartSpeedLimit);
            json.put("Статус", confirmationTagInfo);
            json.put("Необходимый уровень", necessaryIconsLevel);
            json.put("Id устройства", deviceId);
            json.put("Суффикс", suffix);
            json.put("Широта", latitude);
            json.put("Долгота", longitude);
            // The timer key is written only when a creation time is known; otherwise it is left
            // out.
            if (pointCreatedTime != null)
            json.put("Таймер добавления, с", pointCreatedTime.getSeconds());
            json.put("Добавлено нажатием", confirmed);

            putRideDetails(context, ride, json, bundle);

            // JSONObject.accumulate stores the first non-empty name as a plain value and turns the
            // key into an array from the second one on. An empty or all-blank array leaves the key
            // out.
            for (String excludedApp : excludedApps) {
                if (!StringUtils.isEmpty(excludedApp))
                    json.accumulate("Приложения для взлома", excludedApp);
            }

        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        // This Bundle holds only the algorithm written by putRideDetails; the point fields above
        // go to the JSON alone.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("ride_add", bundle);

        trackEventWithParams("Объект/Добавление/Добавил", 0L, json);
    }

    public static void logRideEdited(Context context, PointType previousType, PointType newType, int previousSpeedLimit, int newSpeedLimit, long pointCreated, boolean sentToServer, String deviceId, String confirmationTagInfo, String suffix, boolean considered) {

        JSONObject json = new JSONObject();

        try {
            // Old and new values are written only when they differ, so an edit that changes just
            // the speed limit carries no type keys.
            if (previousType != newType) {
                json.put("Тип был", pointTypeName(previousType));
                json.put("Тип стал", pointTypeName(newType));
            }
            if (previousSpeedLimit != newSpeedLimit) {
                json.put("Ограничение было, км/ч", previousSpeedLimit);
                json.put("Ограничение стало, км/ч", newSpeedLimit);
            }
            json.put("Отправил", sentToServer);
            json.put("Id", pointCreated);
            json.put("Статус", confirmationTagInfo);
            json.put("Суффикс", suffix);
            json.put("Id устройства", deviceId);
            // The result string depends only on `considered`; the edit is tracked either way.
            json.put("Редактирование", considered ? "Выполнено успешно" : "Не выполено");
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }

        trackEventWithParams("Объект/Редактирование/Отредактировал", 0L, json);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The Firebase event carries no parameters, so none of the edit details reach it.
        mFirebaseAnalytics.logEvent("ride_point_edit", null);
    }

    public static void logProductPurchase(Context context, Product2 product, String mSubscriptionEvent, String date) {
        JSONObject json = new JSONObject();
        try {

            json.put("Имя", product.getName());
            json.put("Тип", product.getType().name());
            // The price arrives in micro-units and is divided by one million, e.g. 1990000 micros
            // becomes 1.99.
            json.put("Цена", product.getPriceMicros(context).longValue() / 1000000.);
            json.put("Валюта", product.getCurrency(context));
            json.put("Подпись", mSubscriptionEvent);
            json.put("Дата", date);

        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // Purchases go only through sendEvent; no Firebase event is logged here.
        sendEvent("Премиум/Купил", json);
    }

    public static void logSpeedingAlert(Context context, DetectedObject object, int userSetLimit, AppState appState, RideReport ride) {
        JSONObject json = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            // Object fields go in before ride fields, and both helpers write into the same json
            // and bundle.
            putDetectedObjectDetails(context, object, json, bundle);

            putRideDetails(context, ride, json, bundle);

            json.put("Настройка порога, км/ч", userSetLimit);

            // A zero point limit skips both speeding values. Example: speed 87, limit 60,
            // threshold 20 gives 27 over the limit and 7 over the threshold. With speed 65 the
            // second value is -15, so it can be negative.
            if (object.point.speed != 0) {
                float over = object.currentSpeed - object.point.speed;
                float speeding = object.currentSpeed - object.point.speed - userSetLimit;
                json.put("Превышение, км/ч", (long) over);
                bundle.putLong("speeding", (long) over);
                json.put("Превышение порога, км/ч", (long) speeding);
                bundle.putLong("speeding_over_user_limit", (long) speeding);
            }

            json.put("Интерфейс", modeName(appState));
            // The finished JSON is also written to the debug log.
            Logger.d(TAG, json.toString());


        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // Firebase gets every speeding alert, whatever the point type, even if filling the Bundle
        // stopped early on a JSONException.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("ride_alert", bundle);

        // Only these point types are reported to Amplitude
        if (object.getType() == PointType.Ambush || object.getType() == PointType.Danger
                || object.getType() == PointType.RoadWorks || object.getType() == PointType.BadRoad
                || object.getType() == PointType.Accident) {
            trackEventWithParams("Радар/Предупреждение/Показано", 0L, json);
        }
    }

    /**
     * Reports a confirmed point with object and ride details plus the screen it was confirmed on.
     */
    public static void logPointConfirmed(Context context, DetectedObject detectedObject, RideReport rideReport, String placeOfConfirm) {
        JSONObject json = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            putDetectedObjectDetails(context, detectedObject, json, bundle);
            putRideDetails(context, rideReport, json, bundle);

            json.put("Экран", placeOfConfirm);
        } catch (JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        trackEventWithParams("Объект/Подтверждение/Сделал", 0L, json);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("ride_point_confirm", bundle);
    }

    /**
     * Copies the detected point and the current approach into both containers. Coordinates,
     * distances and percentage go to the JSON only; type, source, direction, limit and speed go to
     * both.
     */
    public static void putDetectedObjectDetails(Context context, DetectedObject detectedObject, JSONObject json, Bundle bundle) throws JSONException {
        json.put("Id", detectedObject.point.id);

        String type = pointTypeName(detectedObject.getType());
        json.put("Тип", type);
        bundle.putString("type", type);

        String source = sourceName(detectedObject.point.source);
        json.put("Источник", source);

        bundle.putString("source", source);

        String directionTypeName = directionName(detectedObject.point.dirType);
        json.put("Направление", directionTypeName);
        bundle.putString("direction_type", directionTypeName);

        json.put("Широта", detectedObject.point.latitude);
        json.put("Долгота", detectedObject.point.longitude);

        json.put("Дистанция до объекта, м",(detectedObject.distanceToObject));
        json.put("Дистанция объекта, м",(detectedObject.point.distance));
        json.put("Дистанция луча, м",(detectedObject.beamDistance));
        // passedPercent is the share already passed, so 30 is sent as 70 remaining.
        json.put("Дистанция до объекта, % от всей",(100 - detectedObject.passedPercent));
        json.put("Ограничение, км/ч",(detectedObject.point.speed));
        bundle.putInt("speed_limit", detectedObject.point.speed);
        json.put("Скорость, км/ч",(detectedObject.currentSpeed));
        bundle.putInt("speed", detectedObject.currentSpeed);
        // Sound settings are added to the JSON only, while voice settings also receive the Bundle.
        addSoundSettings(context, json);
        addVoiceSettings(context, json, bundle);
    }

}
