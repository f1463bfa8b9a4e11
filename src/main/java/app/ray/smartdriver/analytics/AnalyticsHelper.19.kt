package app.ray.smartdriver.analytics

import android.content.Context
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.insapp.models.ErrorResponse
import app.ray.smartdriver.osago.insapp.models.InsureCompany
import app.ray.smartdriver.osago.insapp.models.ReCalcInsurers
import app.ray.smartdriver.tracking.model.LocationStatus
import o.AnalyticsTracker
import o.Logger
import o.RideStats
import o.UiConfig
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

object AnalyticsHelper {
    fun logOsagoError(request: String, statusCode: Int, body: ErrorResponse) {
        val props = JSONObject()
        try {
            props.put("Код ответа", statusCode)
            // Indexes start at 0. A null data or errors list adds no error keys.
            body.data?.errors?.forEachIndexed { index, error ->
                props.put("Ошибка $index, код ", error.code)
                props.put("Ошибка $index, сообщение", error.message)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/$request/Ошибка", props)
    }

    fun logReferralConditionsScreen() {
        logSimpleEvent("Рефералка/Условия/Открыт экран")
    }

    fun logTtsSpoken(context: Context, text: String) {
        val props = JSONObject()
        try {
            props.put("Текст", text)
            props.put("Локаль, выбранная", RideStats.getInstance(context).getSelectedLocale())
            props.put("Локаль, текущая", AppSettings.getCurrentLocale(context).toLanguageTag())
            props.put("Локаль, дефолтная", Locale.getDefault().toLanguageTag())
            props.put("Интерфейс", getUiStateLabel(UiConfig.current().state()))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Звук/TTS/Произнёс", props)
    }

    fun logDetectorStopped(attempt: Int, startedAt: Long, reason: String) {
        val props = JSONObject()
        try {
            props.put("Попытка", attempt)
            props.put("Причина", reason)
            // Duration(long) reads startedAt as a length in milliseconds. 90000 gives 1 minute,
            // truncated.
            props.put("Время с запуска детектора активности, м.", Duration(startedAt).standardMinutes)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        // Properties are built even when this logging is off. Only the send is skipped.
        if (isActivationDetectionLogEnabled()) {
            logEvent("Активация/Детектор активности/Остановлен", props)
        }
    }

    fun logEventWithSource(context: Context, name: String, from: String, value: Long?, amplitudeEventProperties: JSONObject?) {
        val unionEventProperties = HashMap<String, String>()
        unionEventProperties["From"] = from
        AnalyticsTracker.trackEvent(name, unionEventProperties, value, amplitudeEventProperties, isShortTripOrNotUz(context, name), false)
        // Runs only after trackEvent returns, so an exception there skips it.
        ignoreEvent(name)
    }

    fun logGpsLost(gpsLostPlayed: Boolean, gpsLostPlayWait: Boolean, status: LocationStatus, locationStatus: LocationStatus, russianLanguage: Boolean) {
        val props = JSONObject()
        try {
            props.put("gpsLostPlayed", gpsLostPlayed)
            props.put("gpsLostPlayWait", gpsLostPlayWait)
            props.put("status", status)
            props.put("locationStatus", locationStatus)
            props.put("russianLanguage", russianLanguage)
            props.put("Интерфейс", getUiStateLabel(UiConfig.current().state()))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Радар/Звук/Сигнал GPS потерян", props)
    }

    fun logRequestCancelled(form: Form, insurers: ReCalcInsurers?, insurerCompanies: List<InsureCompany>?, start: DateTime?) {
        val props = JSONObject()
        try {
            props.put("ID", form.policyNumber)
            // Inverted, so a fast check reports false.
            props.put("Полный расчёт", !form.isFastCheck)
            props.put("Начинали с быстрой проверки", form.isStartAsFastCheck)
            props.put("Водители без ограничений", form.isMultiDrive)
            props.put("Страхователь является владельцем", form.isInsurerOwner)
            // org.json drops the key when the value is null, so a missing date leaves this
            // property out.
            props.put("Дата начала", form.activateDate?.toString("dd.MM.yyyy"))
            form.activateDate?.let {
                // Whole days are truncated, then one is added. A start 36 hours ahead gives 1 + 1
                // = 2.
                props.put("Дата начала, дней до", Duration(DateTime.now(), it).standardDays + 1)
            }
            if (insurers != null) {
                // A null list counts as 0, so these counts are always present once insurers is
                // set.
                props.put("Число предложений", insurers.complete?.size ?: 0)
                // insurerCompanies must be non-null whenever insurers is, or this throws a
                // NullPointerException that the JSONException handler below does not catch, and no
                // event is sent.
                getInsurerNames(insurers.complete, insurerCompanies!!)?.let {
                    props.put("Предложения", it)
                }
                props.put("Число отказов", insurers.failed?.size ?: 0)
                props.put("Число запросов в обработке", insurers.inProgress?.size ?: 0)
                getInsurerNames(insurers.inProgress, insurerCompanies)?.let {
                    props.put("В обработке", it)
                }
            }
            // With no start time the value is null and the key is left out.
            props.put("Время с начала запроса, с.", start?.let { Duration(start.millis, DateTime.now().millis).standardSeconds })
            // Keys are built from the insurer name, so a later offer from the same insurer
            // overwrites the earlier one's price, bonus and link.
            insurers?.complete?.forEach { result ->
                // Throws when the offer's insurer is missing from the company list
                val name = insurerCompanies!!.first { it.id == result.insurer }.name
                props.put("$name, цена", result.price)
                props.put("$name, премия", result.bonus)
                props.put("$name, ссылка", result.payUrl)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Предложения/Запрос отменён", props)
    }

    fun logPushOpened(type: String) {
        val props = JSONObject()
        try {
            props.put("Тип", type)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Рефералка/Пуш/Открыт", props)
    }

    fun logNoInternetDialogShown() {
        logSimpleEvent("Диалог Выключен интернет при обновлении базы")
    }

    fun logBluetoothDetectedPush(attempt: Int, firstStart: Long, detectorStart: Long, how: String) {
        val props = JSONObject()
        try {
            props.put("Попытка", attempt)
            props.put("Способ", how)
            // Both values are read as millisecond lengths. 7200000 gives 2 hours, and 150000 gives
            // 2 minutes.
            props.put("Время с первого запуска, ч.", Duration(firstStart).standardHours)
            props.put("Время с запуска детектора активности, м.", Duration(detectorStart).standardMinutes)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Активация/Пуш/Определён Bluetooth в авто", props)
    }

    fun logEventWithProperties(name: String, cost: Long, amplitudeEventProperties: JSONObject?) {
        AnalyticsTracker.trackValueEvent(name, cost, amplitudeEventProperties)
        ignoreEvent(name)
    }

    fun logTripHistoryOpened(trips: Int) {
        val props = JSONObject()
        try {
            props.put("Число поездок", trips)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Штрафы/История поездок/Открыта", props)
    }


}
