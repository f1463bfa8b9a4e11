package app.ray.smartdriver.analytics

import android.content.Context
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.general.RegionManager
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.statistic.StatisticsPeriod
import app.ray.smartdriver.tracking.gui.PointType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.smartdriver.antiradar.R
import o.AnalyticsClient
import o.ErrorReporter
import o.Logger
import o.ReportProvider
import o.RideStats
import o.UserProperties
import org.json.JSONException
import org.json.JSONObject

object AnalyticsHelper {
    enum class OsagoStep {
        NoInteraction,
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
        OpenPay,
        ;
    }

    fun logEventWithValue(context: Context, name: String, from: String, value: Long?) {
        // No source properties are passed; only name, from and value are forwarded.
        logEventWithSource(context, name, from, value, null)
    }

    fun logEventFrom(context: Context, name: String, from: String) {
        // The value is null here, unlike logFormOpened, which passes 0.
        logEventWithValue(context, name, from, null)
    }

    fun ignoreEvent(name: String?) {
        // Intentionally does nothing.
    }

    // Ride duration events always pass; any other event only outside the "uz" region.
    fun isEventEnabled(context: Context, name: String?): Boolean {
        return (name == "Поездка/15 минут" || name == "Поездка/1 час") ||
            "uz" != RegionManager.get(context).code()
    }

    fun logOsagoDialogAnswer(answer: String) {
        val properties = JSONObject()
        // If a put throws, the error is only logged and the event is still sent with whatever
        // properties were set before the failure.
        try {
            properties.put("Ответ", answer)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("ОСАГО/Диалог незавершенного расчёта/Ответил", properties)
    }

    fun logOsagoUnfinishedShown() {
        logEvent2("ОСАГО/Диалог незавершенного расчёта/Показан")
    }

    fun logNavigatorDialogShown(context: Context, reason: Boolean, from: String,
                                existeYandexNavi: Boolean, yandexNavigatorQuickLaunchers: List<String>,
                                taxometers: List<String>) {
        val properties = JSONObject()
        try {
            properties.put("Ориентация", if (AppSettings.isPortrait(context)) "Портрет" else "Ландшафт")
            properties.put("Покупки", if (reason) "Есть" else "Нет")
            properties.put("Есть Яндекс.Навигатор", existeYandexNavi)
            properties.put("Быстрый запуск с Яндекс.Навигатором", yandexNavigatorQuickLaunchers)
            properties.put("Есть таксометры", taxometers)
            properties.put("Где", from)

            // Fine-related fields come from the stored ride report and ride stats read from the
            // context.
            addFinesProperties(properties, ReportProvider.storage().getRideReport(context), RideStats.fromContext(context))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("Заправки/Диалог/Показан", properties)
    }

    fun logNavigatorSetup(context: Context, reason: Boolean, from: String,
                          existeYandexNavi: Boolean, yandexNavigatorQuickLaunchers: List<String>,
                          taxometers: List<String>) {
        val properties = JSONObject()
        try {
            // The keys match logNavigatorDialogShown, so the two events can be compared field by
            // field.
            properties.put("Ориентация", if (AppSettings.isPortrait(context)) "Портрет" else "Ландшафт")
            properties.put("Покупки", if (reason) "Есть" else "Нет")
            properties.put("Есть Яндекс.Навигатор", existeYandexNavi)
            properties.put("Быстрый запуск с Яндекс.Навигатором", yandexNavigatorQuickLaunchers)
            properties.put("Есть таксометры", taxometers)
            properties.put("Где", from)

            addFinesProperties(properties, ReportProvider.storage().getRideReport(context), RideStats.fromContext(context))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("Заправки/Диалог/Начал отмечать бренд", properties)
    }

    fun logStatisticsPeriodChosen(selectedItemId: Int) {
        val properties = JSONObject()
        try {
            // An id other than the two listed throws IllegalStateException, which the
            // JSONException catch does not stop, so the caller gets the exception and no event is
            // sent.
            val strPeriod = when (selectedItemId) {
                R.id.lastRide -> "Последняя поездка"
                R.id.allTime -> "За всё время"
                else -> throw IllegalStateException("unknown item id $selectedItemId")
            }
            properties.put("Период", strPeriod)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("Аккаунт/Статистика/Выбран период", properties)
    }

    fun logStatisticsReset(period: StatisticsPeriod) {
        val properties = JSONObject()
        try {
            // This when covers every StatisticsPeriod value with no else, so a new period will not
            // compile until it gets a label here.
            val strPeriod = when (period) {
                StatisticsPeriod.LastRide -> "Последняя поездка"
                StatisticsPeriod.All -> "За всё время"
            }
            properties.put("Показан период", strPeriod)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("Аккаунт/Статистика/Сброшена", properties)
    }

    fun logReferralError(code: Long?, message: String, request: String, screen: String,
                         from: String?) {
        val properties = JSONObject()
        try {
            // org.json drops a key whose value is null, so a null code leaves "Код" out instead of
            // sending a null.
            properties.put("Код", code)
            properties.put("Текст", message)
            properties.put("Запрос", request)
            // "Из" is sent only when from has visible text; null, empty and whitespace-only values
            // leave the key out.
            if (!from.isNullOrBlank()) {
                properties.put("Из", from)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Рефералка/$screen/Показана ошибка", properties)
    }

    fun logFormOpened(context: Context, from: String) {
        logEventWithValue(context, "Объект/Редактирование/Открыл форму", from, 0L)
    }

    fun logPointTypeChanged(context: Context, initType: PointType, type: PointType,
                            speedLimitLast: Int, lastSpeedLimit: Int, id: Long, isInResults: Boolean,
                            status: String, deviceId: String, pointSyncSuffix: String, isHasImage: Boolean) {
        val properties = JSONObject()
        try {
            // The before/after type pair is added only when the type changed, so its presence
            // marks a type edit.
            if (initType != type) {
                properties.put("Тип был", getPointTypeName(initType))
                properties.put("Тип стал", getPointTypeName(type))
            }
            // The limit pair is likewise added only when the limit changed; an edit that touches
            // neither sends only the fixed fields.
            if (speedLimitLast != lastSpeedLimit) {
                properties.put("Ограничение было, км/ч", speedLimitLast)
                properties.put("Ограничение стало, км/ч", lastSpeedLimit)
            }
            properties.put("Отправил", isInResults)
            properties.put("Id", id)
            properties.put("Статус", status)
            properties.put("Суффикс", pointSyncSuffix)
            properties.put("Id устройства", deviceId)
            // The same deviceId goes under two keys, and both get the same value.
            properties.put("RadarBase Device ID", deviceId)
            properties.put("Редактирование", if (isHasImage) "Выполнено успешно" else "Не выполено")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        // The value is fixed at 0 and the details travel in properties.
        logValueEvent("Объект/Редактирование/Отредактировал", 0L, properties)

        // Firebase gets only the bare event name, with no parameters.
        getFirebaseAnalytics(context).logEvent("ride_point_edit", null)
    }

    fun logGpsDisabled() {
        logEvent2("Выключен GPS")
    }

    fun logGpsSignalFound() {
        logEvent2("Радар/Звук/Сигнал GPS найден")
    }

    fun logRadarStartPressed() {
        trackEvent("Радар/Состояние/Нажали старт")
    }

    fun logErrorEvent(tag: String, eventName: String, logAction: String, url: String?, sendErrorToServer: Boolean) {
        // A null url shows up as the text "null" in both the error JSON and the message, so the
        // report always has a url value.
        val json = createErrorJson(tag, url ?: "null")
        val fullErrorMessage = logAction + " error " + (url ?: "null")
        ErrorReporter.report(eventName, json, sendErrorToServer, tag, fullErrorMessage)

        val crashlytics = FirebaseCrashlytics.getInstance()
        // Crashlytics gets a new Exception built from the message, so its stack trace points here
        // rather than at the failing request.
        crashlytics.recordException(Exception(fullErrorMessage))
    }

    fun logLocationHelpPressed() {
        logEventWithProperties("Радар/Местоположение/Нажал Что делать", JSONObject())
    }

    fun logPromoClosed(way: String) {
        val properties = JSONObject()
        try {
            properties.put("Способ", way)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("Акция/23 февраля/Закрыл", properties)
    }

    fun logPromoOfferShown(hasPurchasedNow: Boolean, activatedEarlier: Boolean) {
        val properties = JSONObject()
        try {
            properties.put("Купил", hasPurchasedNow)
            properties.put("Активировал код ранее", activatedEarlier)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("Акция/23 февраля/Увидел предложение", properties)
    }

    fun logGiftButtonPressed(text: String) {
        val properties = JSONObject()
        try {
            properties.put("Предложенный текст", text)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("Акция/23 февраля/Нажал подарить", properties)
    }

    fun logFeatureTried(amplitudeName: String) {
        // This sets a user property, not an event; each feature name makes its own "Попробовал …"
        // property, set to true.
        AnalyticsClient.getInstance().identify(UserProperties().set("Попробовал $amplitudeName", true))
    }

    fun logKaskoStartFromAccount() {
        logEvent2("Аккаунт/Главная/Переход к приложению СтартКАСКО")
    }

    fun logActivationAttempt(iteration: Int) {
        val properties = JSONObject()
        try {
            properties.put("Попытка", iteration)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        // Properties are built on every call, but the event is sent only while activation
        // detection logging is on.
        if (isActivationDetectionLogEnabled())
            logEventWithProperties("Активация/Детектор активности/Запущен", properties)
    }

    fun logOsagoDriversOpened(context: Context, fastOsago: Boolean) {
        val properties = JSONObject()
        try {
            properties.put(FIELD_FAST_OSAGO, fastOsago)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("ОСАГО/Водители/Открыл", properties)

        // Besides the event, the driver screen counts as an OSAGO step, with fast and full checks
        // tracked as separate steps.
        trackOsagoStep(context, if (fastOsago) OsagoStep.OpenFastDrivers else OsagoStep.OpenFullDrivers)
    }

    fun logOsagoError(errorCode: Int, errorMessage: String?, form: Form, method: String?) {
        val properties = JSONObject()
        try {
            properties.put("Код", errorCode)
            if (errorMessage != null)
                properties.put("Сообщение", errorMessage)
            addOsagoFormProperties(properties, form, method)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }


        logEventWithProperties("ОСАГО/Ошибка/Показана", properties)
    }

    /**
     * Key for whether the fast OSAGO check is used, shared by events that report it.
     */
    private const val FIELD_FAST_OSAGO = "Быстрая проверка"
}
