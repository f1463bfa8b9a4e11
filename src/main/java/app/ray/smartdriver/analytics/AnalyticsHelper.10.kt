package app.ray.smartdriver.analytics

import android.content.Context
import android.os.Bundle
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.RideReport
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import io.branch.referral.Branch
import java.util.LinkedList
import common.Logger
import common.RideStats
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject

/**
 * Each tracker catches JSONException around filling its properties and still logs the event, so a
 * failure sends whatever properties were added before it.
 */
object AnalyticsHelper {

    fun trackNotification(notification: String, type: String, documentType: DocumentType, documentId: Long) {
        val properties = JSONObject()
        try {
            properties.put("notification", notification)
            properties.put("Тип", type)
            properties.put("Документ", documentId)
            // This `when` is exhaustive over DocumentType, so adding a new document type will not
            // compile until it gets a label here.
            properties.put("Тип документа", when(documentType) {
                DocumentType.Vehicle -> "Транспортное средство"
                DocumentType.Driver -> "Водитель"
            })
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Пуш/Открыл", properties)
    }

    fun trackOnboardingFreeOpened(c: Context) {
        val properties = JSONObject()
        val bundle = Bundle()
        logEventWithProperties("Онбординг/Бесплатно/Открыл", properties)
        // The Firebase event gets an empty bundle, so it carries none of the Amplitude properties.
        getFirebaseAnalytics(c).logEvent("onboarding_free_open", bundle)
    }

    fun trackQuickStartOpened(from: String) {
        val properties = JSONObject()
        try {
            properties.put("Из", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Настройки/Быстрый запуск/Открыли экран", properties)
    }

    fun trackSoundQueueOverflow(c: Context, playQueue: LinkedList<Int>) {
        val properties = JSONObject()
        try {
            AnalyticsHelper.addAudioSettings(c, properties)
            properties.put("Размер очереди", playQueue.size)
            val resources = c.resources
            // accumulate stores the first entry as a plain string and turns the key into an array
            // from the second on. An empty queue leaves the key out, while the size is still
            // recorded as 0.
            for (resId in playQueue) {
                // getResourceEntryName throws Resources.NotFoundException for an unknown id, and
                // the JSONException catch does not stop it.
                properties.accumulate("Очередь", resources.getResourceEntryName(resId))
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Звук/Очередь переполнена", properties)
    }

    /**
     * JSONException is not caught here, so callers must wrap this call.
     */
    fun addRideReportProperties(report: RideReport?, properties: JSONObject, bundle: Bundle) {
        properties.put("Алгоритм", "Направление")
        // With no report, only the algorithm and a status are written, and the bundle is left
        // untouched.
        if (report == null) {
            properties.put("Статус", "Не в поездке")
            return
        }

        properties.put("Статус поездки", "В поездке")

        properties.put("Длительность поездки, мин.", report.duration.d())
        properties.put("Дистанция поездки, м.", report.distance)
        properties.put("Средняя скорость поездки, км/ч", report.averageSpeed)
        properties.put("Предупреждений в поездке", report.warnings)
        properties.put("Предупреждений, пропущено", report.missedWarnings)

        properties.put("Штрафов", report.fines.count)
        properties.put("Штрафов, ${report.fines.currency}", report.fines.amount)
        properties.put("Штрафов, пункты", report.fines.points)
        properties.put("Штрафов, месяцы лишения", report.fines.deprivation.b() / 30)

        properties.put("Упущенная экономия", report.lostEconomy.count)
        properties.put("Упущенная экономия, ${report.lostEconomy.currency}", report.lostEconomy.amount)
        properties.put("Упущенная экономия, пункты", report.lostEconomy.points)
        properties.put("Упущенная экономия, месяцы лишения", report.lostEconomy.deprivation.b() / 30)

        bundle.putString("algorithm", "Направление")
    }

    fun isRideServiceFullLogEnabled(): Boolean {
        return GoogleProxy.config.getBoolean("ride_service_full_log")
    }

    fun trackQuickLaunchAnswer(answer: Boolean) {
        val properties = JSONObject()
        try {
            properties.put("Ответ", if (answer) "Да" else "Нет")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Быстрый запуск/Предложение включить/Ответ", properties)
    }

    fun trackFinesEntryShown(c: Context, report: RideReport?, from: String) {
        val properties = JSONObject()
        try {
            // From the settings screen only the screen name is sent, and RideStats is not read at
            // all.
            if (from != "Настройки") {
                addFinesProperties(properties, report, RideStats.from(c))
            }
            properties.put("Экран", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventAndSync("Штрафы/Точка входа/Показана", properties)
    }

    fun trackPremiumOnboardingOpened(c: Context, byButton: Boolean, hasDiscount: Boolean) {
        val isDetectionEnabled = AppSettings.isDetectionEnabled(c)
        val properties = JSONObject()
        val bundle = Bundle()
        try {
            val pressed = if (byButton) "Кнопка" else "Карточка"
            properties.put("Нажал на", pressed)
            addDiscountProperties(properties, c, isDetectionEnabled, hasDiscount)
            bundle.putString("pressed", pressed)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Онбординг/Премиум/Открыл", properties)
        getFirebaseAnalytics(c).logEvent("onboarding_premium_open", bundle)
    }

    fun trackCameraBaseOpened(isTablet: Boolean, languageTag: String) {
        val properties = JSONObject()
        try {
            properties.put("Планшет", isTablet)
            properties.put("Локаль", languageTag)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Настройки/База камер/Открыл", properties)
    }

    fun trackVolumeChanged(c: Context, oldVolume: Int, newVolume: Int) {
        val properties = JSONObject()
        // Equal volumes still log the event, with no properties and the new volume as its value.
        if (oldVolume != newVolume) {
            try {
                properties.put("Старое, %", oldVolume)
                properties.put("Новое, %", newVolume)
                // A negative value means the volume was lowered, for example 80 to 60 gives -20.
                properties.put("Разница, %", newVolume - oldVolume)
                addAudioSettings(c, properties)
            } catch (e: JSONException) {
                Logger.error("AnalyticsHelper", "Amplitude JSON", e)
            }
        }
        logEventWithValue("Настройки/Звук/Изменил громкость и проверил", newVolume.toLong(), properties)
    }

    /**
     * JSONException is not caught here, so callers must wrap this call.
     */
    fun addFinesProperties(properties: JSONObject, report: RideReport?, stats: RideStats) {
        // A missing report is logged as an error with a fresh NullPointerException. The properties
        // are then left unchanged, and the caller still sends its event.
        if (report == null) {
            Logger.error("AnalyticsHelper", "report is null", NullPointerException())
            return
        }

        properties.put("Предупреждений", report.warnings)
        properties.put("Предупреждений, пропущено", report.missedWarnings)

        properties.put("Штрафов", report.fines.count)
        properties.put("Штрафов, ${report.fines.currency}", report.fines.amount)
        properties.put("Штрафов, пункты", report.fines.points)
        properties.put("Штрафов, месяцы лишения", report.fines.deprivation.b() / 30)

        properties.put("Средняя скорость, км/ч", report.averageSpeed)
        properties.put("Расстояние, км", report.distance / 1000)
        properties.put("Длительность в отчёте, мин", report.duration.d())

        properties.put("Поезок ⩾ 3 минут", stats.longRidesCount)
        properties.put("День", Duration(stats.startTime, DateTime.now().millis).b())

        properties.put("Упущенная экономия", report.lostEconomy.count)
        properties.put("Упущенная экономия, ${report.lostEconomy.currency}", report.lostEconomy.amount)
        properties.put("Упущенная экономия, пункты", report.lostEconomy.points)
        properties.put("Упущенная экономия, месяцы лишения", report.lostEconomy.deprivation.b() / 30)

        // A null bundle means the economy figures go only into the Amplitude properties.
        addEconomyProperties(report.economy, properties, null)
    }

    fun isActivationDetectionLogEnabled(): Boolean {
        return GoogleProxy.config.getBoolean("activation_activity_detection_log")
    }

    fun trackPremiumPurchaseFormOpened(c: Context, prefs: StatisticsPrefs, byButton: Boolean, from: String, hasDiscount: Boolean) {
        val isDetectionEnabled = AppSettings.isDetectionEnabled(c)
        val properties = JSONObject()
        try {
            properties.put("Из", from)
            properties.put("Предлагаем триал", byButton)
            addDiscountProperties(properties, c, isDetectionEnabled, hasDiscount)
            // Economy is built from the given prefs at call time.
            addEconomyProperties(Economy(prefs), properties, null)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithSource(c, "Премиум/Покупка/Открыл форму", from, null, properties)
    }

    fun trackFinesSupportOpened(from: String) {
        val properties = JSONObject()
        try {
            properties.put("Откуда", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Поддержка/Открыл", properties)
    }

    fun trackDemoLinkOpened(c: Context, from: String) {
        logSimpleEvent(c, "Активация/Демо в настройках/Открыл ссылку", from)
    }

    fun trackRadarFormOpened(from: String, status: String?) {
        val properties = JSONObject()
        // A blank or null status drops the source as well, so the event is sent with no
        // properties.
        if (!status.isNullOrBlank()) {
            try {
                properties.put("Откуда", from)
                properties.put("Статус уведомления", status)
            } catch (e: JSONException) {
                Logger.error("AnalyticsHelper", "Amplitude JSON", e)
            }
        }
        logEventWithProperties("Радар/Открыл форму", properties)
    }

    fun trackSpeedDrop(c: Context, alertZoneSpeeding: Int, controlZoneSpeeding: Int, economy: Economy, pointId: Long, speedLimit: Int) {
        val properties = JSONObject()
        val bundle = Bundle()
        try {
            // -1000 marks a speeding value that is not available
            if (alertZoneSpeeding != -1000) {
                properties.put("Превышение в зоне предупреждения, км/ч", alertZoneSpeeding)
                bundle.putInt("alert_zone_speeding", alertZoneSpeeding)
            }
            if (controlZoneSpeeding != -1000) {
                properties.put("Превышение в зоне контроля, км/ч", controlZoneSpeeding)
                bundle.putInt("control_zone_speeding", controlZoneSpeeding)
            }
            if (alertZoneSpeeding != -1000 && controlZoneSpeeding != -1000) {
                // A positive drop means less speeding in the control zone than in the alert zone,
                // for example 25 then 5 gives 20.
                val drop = alertZoneSpeeding - controlZoneSpeeding
                properties.put("Разница превышений, км/ч", drop)
                bundle.putInt("speed_drop", drop)
            }
            properties.put("ID объекта", pointId)
            properties.put("Ограничение скорости", speedLimit)
            // The bundle gets the point id but not the speed limit.
            bundle.putLong("point_id", pointId)
            // Passing the bundle adds the economy figures to the Firebase event as well.
            addEconomyProperties(economy, properties, bundle)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithValue("Радар/Предупреждение/Сбросил скорость", alertZoneSpeeding.toLong() - controlZoneSpeeding, properties)
        // The Firebase event is sent even when the JSON properties failed partway, with the bundle
        // filled up to that point.
        getFirebaseAnalytics(c).logEvent("ride_speed_drop", bundle)
        Branch.W(c).F0("economy")
    }
}
