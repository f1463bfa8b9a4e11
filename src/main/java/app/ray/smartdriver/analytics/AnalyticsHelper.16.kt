package app.ray.smartdriver.analytics

import android.annotation.SuppressLint
import android.content.Context
import app.ray.smartdriver.osago.insapp.models.InsureCompany
import app.ray.smartdriver.osago.insapp.models.ReCalcInsurerResult
import app.ray.smartdriver.statistic.StatisticsPeriod
import app.ray.smartdriver.tracking.model.PositionInfo
import app.ray.smartdriver.user.backend.models.ReferralActivateRequest
import common.EventTracker
import common.GpsMonitor
import common.Logger
import common.StringArray
import common.UserProperties
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject

/**
 * Единая точка для всех событий аналитики в приложении
 */
object AnalyticsHelper {

    /**
     * Шаги оформления ОСАГО
     */
    enum class OsagoStep {
        /**
         * Пользователь вообще не вводил данные
         */
        NoInteraction,
        /**
         * Открыл экран для ввода
         */
        Open,
        OpenVehicleNumber,
        OpenVehicleInfo,
        OpenCity,
        OpenFastCitizens,
        OpenFastDrivers,
        OpenFastCheck,
        GetZeroFastOffers,
        GetFastOffers,
        OpenFullCitizens,
        OpenFullDrivers,
        OpenFullCheck,
        GetZeroFullOffers,
        GetFullOffers,
        OpenPay;
    }

    @SuppressLint("LogNotTimber")
    fun trackOsagoOpenOwner(context: Context, isFast: Boolean, isInsurer: Boolean, fromRequest: Boolean) {
        val properties = JSONObject()
        // When a put fails, the exception is only logged and the event below is still sent with
        // the properties gathered so far.
        try {
            if (fromRequest) {
                properties.put("From", "Форма запроса")
            }
            properties.put("Тип", if (isFast) "Быстрая" else "Полная")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        // The event name depends on the role: the insurer and the owner screens are counted as
        // separate events.
        logEventWithProperties("ОСАГО/" + (if(isInsurer) "Страхователь" else "Владелец") +  "/Открыл", properties)
        // Fast and full forms move to different steps, so the step sent here has to match isFast.
        trackOsagoStep(context, if(isFast) OsagoStep.OpenFastCitizens else OsagoStep.OpenFullCitizens)
    }

    @SuppressLint("LogNotTimber")
    fun trackReferralActivationOpened(from: String) {
        val properties = JSONObject()
        try {
            properties.put("Из", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Рефералка/Активация/Открыт экран", properties)
    }

    @SuppressLint("LogNotTimber")
    fun trackSubscriptionManagementOpened(url: String, from: String, details: String?) {
        val properties = JSONObject()

        try {
            properties.put("url", url)
            // A null details value leaves the UI element key out instead of sending an empty
            // value.
            if(details != null) {
                properties.put("Элемент UI", details)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        // The event name starts with the caller's from value, so each calling screen produces its
        // own event.
        logEventWithProperties(from + "/Перешёл в управление подписками", properties)
    }

    fun getInsurerNames(insureResult: List<ReCalcInsurerResult>?, insureCompanies: List<InsureCompany>): StringArray? {
        // A null or empty list gives null, not an empty array.
        if (insureResult == null || insureResult.isEmpty()) return null
        val insurers = StringArray()
        if (insureResult != null) {
            for (insurerName in insureResult.map { insurerResult: ReCalcInsurerResult ->
                insureCompanies.first { insureCompany: InsureCompany -> insureCompany.id == insurerResult.insurer
                }.name
            }) {
                insurers.add(insurerName)
            }
        }
        return insurers
    }

    @SuppressLint("LogNotTimber")
    fun trackRideGpsFound(context: Context, lostDuration: Duration, lastPosInfo: PositionInfo?, useLauncher: String) {
        // standardMinutes truncates, so a loss of 119 seconds is sent as 1 minute.
        val lostGpsTimeMinutes = lostDuration.standardMinutes
        val properties = JSONObject()
        try {
            properties.put("Длительность потери, мин.", lostGpsTimeMinutes)
            // The coordinates, speed, GPS timeout, device state and launcher location are added
            // only when a last position is known; otherwise only the duration is sent.
            if(lastPosInfo != null) {
                properties.put("Широта", lastPosInfo.latitude)
                properties.put("Долгота", lastPosInfo.longitude)
                // toLong() truncates toward zero, so a speed of 59.9 is sent as 59.
                properties.put("Скорость", lastPosInfo.speed.toLong())
                properties.put("Таймаут потери GPS", GpsMonitor.gpsLostTimeout(context))
                addDeviceStateProperties(properties, context)
                // An empty string means there is no launcher location, so the key is left out.
                if(useLauncher.isNotEmpty()) {
                    properties.put("Локация из лаунчера", useLauncher)
                }
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        // The same minute count goes both into the properties and as a separate argument.
        logEventWithProperties("Радар/Местоположение/Нашли GPS в поездке", lostGpsTimeMinutes, properties)

        // The Firebase event carries no parameters; the details go only into the event above.
        getFirebaseAnalytics(context).logEvent("ride_gps_found", null)
    }

    @SuppressLint("LogNotTimber")
    fun trackFuelingDone(cost: Float, volume: Float) {
        val properties = JSONObject()
        try {
            // JSONObject rejects NaN and infinite numbers with JSONException; the event is still
            // logged with whatever was put before the failure.
            properties.put("Стоимость, ₽", cost)
            properties.put("Объём, л.", volume)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Заправка/Заправка/Сделана", properties)
    }

    @SuppressLint("LogNotTimber")
    fun trackOsagoCityOpened(context: Context, isFast: Boolean) {
        val properties = JSONObject()
        try {
            properties.put("Тип", if (isFast) "Быстрая" else "Полная")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Город/Открыл", properties)
        trackOsagoStep(context, OsagoStep.OpenCity)
    }

    @SuppressLint("LogNotTimber")
    fun trackPromoCodeActivated(context: Context, userId: String, deviceId: String,
                                promoCode: String, status: ReferralActivateRequest.Status,
                                wasTrip: Boolean, tripDate: String?, method: String?) {
        val properties = JSONObject()
        try {
            properties.put("User Id", userId)
            properties.put("Device Id", deviceId)
            properties.put("Код", promoCode)
            properties.put("Статус", status.name)
            properties.put("Была поездка", wasTrip)
            // A blank or null trip date is left out rather than sent as an empty property.
            if (tripDate != null && tripDate.isNotBlank()) {
                properties.put("Когда", tripDate)
            }
            if (method != null && method.isNotBlank()) {
                properties.put("Из", method)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("Рефералка/Активация/Выполнена", properties)

        val eventBuilder = UserProperties().set("Активировал промокод", promoCode)
                .set("Активировал промокод до первой поездки", !wasTrip)
        EventTracker.getInstance().updateUserProperties(eventBuilder)
        // The same code is also written to Firebase as a user property, alongside the tracker's
        // own user properties.
        getFirebaseAnalytics(context).setUserProperty("invite_code", promoCode)
    }

    @SuppressLint("LogNotTimber")
    fun trackPremiumPushSubscriptionStopped(sku: String) {
        val properties = JSONObject()
        try {
            properties.put("productId", sku)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Премиум/Пуш об остановке подписки/Открыт", properties)
    }

    @SuppressLint("LogNotTimber")
    fun trackPremiumAlreadyOwned(errorCode: Int) {
        val properties = JSONObject()
        try {
            properties.put("Ошибка", errorCode)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Премиум/Покупка/Уже есть", properties)
    }


    /**
     * Трекнуть событие потери GPS во время поездки
     *
     * @param context контекст
     * @param drivingTimeToLost сколько находился в поездке до того как потерял GPS
     * @param lastPosInfo последние сохранённые данные о местоположении (до того как потерял GPS)
     * @param lastPositionTimeSecFromNow когда в последний раз обновлялось местоположение
     * @param useLauncher локация из лаунчера, если есть
     */
    @SuppressLint("LogNotTimber")
    fun trackRideGpsLost(context: Context, drivingTimeToLost: Duration, lastPosInfo: PositionInfo?,
                         lastPositionTimeSecFromNow: Long, useLauncher: String) {
        // standardMinutes truncates, so 119 seconds of driving is sent as 1 minute.
        val drivingTimeMinutes = drivingTimeToLost.standardMinutes
        val properties = JSONObject()
        try {
            properties.put("Длительность поездки, мин.", drivingTimeMinutes)
            // The coordinates, elapsed time, speed, GPS timeout, device state and launcher
            // location are added only when a last position is known.
            if (lastPosInfo != null) {
                properties.put("Широта последнего местоположения", lastPosInfo.latitude)
                properties.put("Долгота последнего местоположения", lastPosInfo.longitude)
                properties.put("Время с последнего местоположения, с.",
                        Duration(lastPositionTimeSecFromNow, DateTime.now().millis).standardSeconds)
                // toLong() truncates toward zero, so a speed of 59.9 is sent as 59.
                properties.put("Скорость для последнего местоположения", lastPosInfo.speed.toLong())
                properties.put("Таймаут потери GPS", GpsMonitor.gpsLostTimeout(context))
                addDeviceStateProperties(properties, context)
                if(useLauncher.isNotEmpty()) {
                    properties.put("Локация из лаунчера", useLauncher)
                }
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Местоположение/Потеряли GPS в поездке", drivingTimeMinutes, properties)

        getFirebaseAnalytics(context).logEvent("ride_gps_lost", null)
    }

    @SuppressLint("LogNotTimber")
    fun trackFuelStationOpened(stationId: String, columnNumber: String, fuelId: String) {
        val properties = JSONObject()
        try {
            properties.put("Заправка", stationId)
            properties.put("Колонка", columnNumber)
            properties.put("Топливо", fuelId)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Заправка/Объём/Открыл", properties)
    }

    fun trackOsagoCalculationCleared() = logEvent2("ОСАГО/Главная/Расчёт очищен")

    fun trackReferralAutoActivated(promoCode: String, from: String) {
        val properties = JSONObject()
        try {
            properties.put("Как", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Рефералка/Активация/Автоматически", properties)
        // Automatic activation always marks the code as activated before the first ride, whatever
        // the trip history.
        EventTracker.getInstance().updateUserProperties(UserProperties().set("Активировал промокод", promoCode)
                .set("Активировал промокод до первой поездки", true))
    }

    @SuppressLint("LogNotTimber")
    fun trackPremiumSubscriptionResumed(sku: String) {
        val properties = JSONObject()
        try {
            properties.put("productId", sku)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Премиум/Пуш о восстановлении подписки/Открыт", properties)
    }

    /**
     * Открыт экран статистики
     */
    fun trackStatisticsPeriodOpened(statisticsPeriod: StatisticsPeriod) {
        val properties = JSONObject()
        try {
            properties.put("Период статистики", statisticsPeriod.analyticsName)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Аккаунт/Главная/Открыт экран", properties)
    }
}
