package app.ray.smartdriver.analytics

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.ray.smartdriver.database.ApiUrls
import app.ray.smartdriver.database.Storage
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.tracking.LocationTracker
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import common.Logger
import common.Premium
import common.RecommendedBase
import common.RideStats
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

// This file holds one part of the AnalyticsHelper object. This part builds the
// analytics events for app updates, web and HTTP load errors, currency detection,
// position waiting, settings, the base update, onboarding purchases and language
// changes. It depends on the helpers listed below, which live in other parts.
//
// Members used here, declared in other parts:
//   fun logEventAndSync(s: String, json: JSONObject)
//   fun JSONObject.putDeviceInfo(context: Context, utils: RideStats): JSONObject
//   fun trackFinesEntryShown(context: Context, report: RideReport?, from: String)
//   fun addRideStatistics(json: JSONObject, stats: RideStats, statistics: StatisticsPrefs)
//   fun getFirebaseAnalytics(context: Context): FirebaseAnalytics
//   fun logEventWithProperties(name: String, properties: JSONObject)
//   fun formatTimestamp(timestamp: Long): String
object AnalyticsHelper {

    /** Из чего получены данные в момент обновления базы */
    enum class DataSource {
        /**
         * Used when the origin of the data could not be told. It is reported as "Не определён".
         */
        Unknown,

        /** База из ресурсов */
        Assets,

        /** База из кеша */
        Cache,

        /** База из интернета */
        Internet,
    }

    fun reportAppUpdate(code: Int, currentVersionName: String, availableVersion: Int) {
        // Code 1 sends no event, and any code not listed in the when below also returns there
        // without sending.
        if (listOf(1).contains(code)) return

        val json = JSONObject()
        // A JSONException is only logged, and the event is still sent with the fields put before
        // the failure. Every method here follows this rule.
        try {
            json.put("Текущая версия", currentVersionName)
            json.put("Доступная версия", availableVersion)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val updateState = when (code) {
            1 -> "Запрашивается"
            2 -> "Загружается"
            3 -> "Устанавливается"
            4 -> "Установлено"
            5 -> "Не получилось"
            6 -> "Отменено"
            10 -> "Требуется UI Intent"
            11 -> "Загружено"

            else -> return
        }

        val event = "Обновление приложения/$updateState"
        logEventWithProperties(event, json)
    }


    fun reportWebResourceError(request: WebResourceRequest, error: WebResourceError) {
        val json = JSONObject()
        try {
            json.put("URL", request.url)
            // WebResourceError exposes errorCode and description only from API 23 (M). On older
            // devices the event carries the URL alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                json.put("Код ошибки", error.errorCode)
                json.put("Описание", error.description.toString())
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Штрафы/Оплата/Ошибка загрузки"
        logEventWithProperties(event, json)
    }


    fun reportCountryCodeError(newCountryCode: String) {
        val json = JSONObject()
        try {
            json.put("Код страны", newCountryCode)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Ошибка/Не удалось определить валюту"
        logEventWithProperties(event, json)
    }


    fun reportPositionReceived(duration: Duration, useLauncher: String) {
        val json = JSONObject()
        try {
            // An empty launcher string leaves the key out instead of sending "".
            if (useLauncher.length > 0) json.put("Лаунчер", useLauncher)
            json.put("Ожидание, с", duration.e())
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Радар/Инициализация/Получили позицию"
        logEventAndSync(event, json)
    }


    fun reportSettingsOpened(context: Context, title: String?, antiradar: String?,
                             hasFines: Boolean, hasOsago: Boolean) {
        val json = JSONObject()
        try {
            // org.json drops the key when the value is null, so a null title or antiradar leaves
            // that field out.
            json.put("Заголовок", title)
            json.put("Антирадар", antiradar)
            val stats = RideStats.get(context)
            json.put("Локаль, выбранная", stats.selectedLocale())
            json.put("Локаль, текущая", AppSettings.getLocale(context).toLanguageTag())
            json.put("Локаль, дефолтная", Locale.getDefault().toLanguageTag())
            json.put("Штрафы", if (hasFines) "Показано" else "Не показано")
            // The field is always present, so each open records either "Показано" or "Не
            // показано".
            json.put("ОСАГО", if (!hasOsago) "Не показано" else "Показано")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Настройки/Открыл форму"
        logEventAndSync(event, json)

        // Tracked after the settings event and with no ride report, so both events fire when fines
        // are shown.
        if (hasFines) {
            trackFinesEntryShown(context, null, "Настройки")
        }
    }


    fun reportPremiumPurchaseNotFound(sku: String) {
        val json = JSONObject()
        try {
            json.put("sku", sku)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Премиум/Покупка/Не найдена"
        logEventWithProperties(event, json)
    }

    fun reportBaseUpdate(context: Context, updateTime: Duration, tripStart: Long, country: String, objectCount: Int, attempt: Int, check: LocationTracker.Check, report: Storage.Report, source: String, offline: Boolean, res: RecommendedBase, reason: String) {
        val json = JSONObject()
        try {
            val stats = RideStats.get(context)
            json.put("Центр базы, широта", stats.baseCenterLatitude())
            json.put("Центр базы, долгота", stats.baseCenterLongitude())
            json.put("Дата базы", formatTimestamp(stats.baseDate()))
            json.put("Дата последней ошибки обновления", formatTimestamp(stats.lastUpdateErrorDate()))
            // The proposed base fields are filled only when the base was not updated. The same
            // check picks the event suffix below.
            if (report.isNotUpdated()) {
                json.put("Центр предлагаемой базы, широта", res.centerLatitude())
                json.put("Центр предлагаемой базы, долгота", res.centerLongitude())
                json.put("Дата предлагаемой базы", formatTimestamp(res.date()))
                json.put("Ключ предлагаемой базы", res.key())
                json.put("Камер в текущей стране", res.cameraCount())
            }
            json.put("Оффлайн", offline)
            json.put("Базовый URL", ApiUrls.resolve("[country]", ""))
            json.put("Источник", source)
            json.put("Причина", reason)

            // The when is used as an expression, so it must be exhaustive. A new DataSource value
            // will not compile until it gets a label here.
            val dataSource = when(res.dataSource()) {
                DataSource.Unknown -> "Не определён"
                DataSource.Assets -> "Ресурсы"
                DataSource.Cache -> "Кеш"
                DataSource.Internet -> "Интернет"
            }
            json.put("Источник данных", dataSource)
            json.put("Страна", country)
            json.put("Объектов", objectCount)
            json.put("Время обновления, с.", updateTime.e())
            // The key is left out when sinceLastUpdate() is null or its c() value is zero.
            report.sinceLastUpdate()?.also { duration ->
                if (duration.c() != 0L) {
                    json.put("Время с последнего обновления, ч.", report.sinceLastUpdate()!!.c())
                }
            }
            json.put("Время с начала поездки, мин.", tripStart)
            json.put("Попытка загрузки", attempt)
            json.put("Тестовый объект", check.testObject())
            check.testLatitude()?.also { json.put("Тестовый объект, широта", it.toDouble()) }
            check.testLongitude()?.also { json.put("Тестовый объект, долгота", it.toDouble()) }
            // The counters below are sent only when non-zero. Absent keys therefore mean zero, not
            // unknown.
            report.failedToSave().takeIf { it != 0L }?.also {
                json.put("Не удалось сохранить объектов", it)
            }
            report.userChangesApplied().takeIf { it != 0L }?.also {
                json.put("Наложено пользовательских изменений", it)
            }
            report.tempObjectsRemoved().takeIf { it != 0L }?.also { json.put("Удалено временных объектов", it) }
            // The saved count is sent only when it differs from objectCount. For example, 120
            // objects with 118 saved adds "Успешных сохранений": 118, while 120 of 120 adds
            // nothing.
            if (report.savedCount() != objectCount) json.put("Успешных сохранений", report.savedCount())
            json.put("Ключ", stats.key())
            json.put("Премиум", Premium.manager().isPremium(context))
            json.put("Есть мобильный интернет", AppSettings.hasMobileInternet(context))

            // Device info and ride statistics are added last, inside the same try. A failure there
            // keeps every field put above.
            json.putDeviceInfo(context, stats)
            addRideStatistics(json, stats, StatisticsPrefs.get(context))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        // This gives "Радар/База/Обновлена" or "Радар/База/Не обновлена".
        var event = "Радар/База"
        event += "/" + if (report.isNotUpdated()) "Не обновлена" else "Обновлена"

        logEventAndSync(event, json)
    }

    fun reportHttpError(request: WebResourceRequest, error: WebResourceResponse) {
        val json = JSONObject()
        try {
            json.put("URL", request.url)
            json.put("Код ошибки", error.statusCode)
            json.put("Описание", error.reasonPhrase)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Штрафы/Оплата/Ошибка HTTP"
        logEventWithProperties(event, json)
    }


    fun reportOnboardingBuyClick(context: Context, premium: Boolean, purchase: String) {
        val json = JSONObject()
        // If the first json.put throws, the bundle is never filled, yet the Firebase event below
        // is still logged with an empty bundle.
        val bundle = Bundle()
        try {
            json.put("Покупка", purchase)
            bundle.putString("purchase", purchase)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        // A premium click gives "Онбординг/Премиум/Нажал на покупку". The Firebase event name
        // stays the same for both branches, and only this path tells them apart.
        val event = "Онбординг/" + (if (premium) "Премиум" else "Бесплатно") + "/Нажал на покупку"
        logEventWithProperties(event, json)

        getFirebaseAnalytics(context).logEvent("onboarding_buy_clicked", bundle)
    }


    fun reportWaitingForPosition(from: String, useLauncher: String) {
        val json = JSONObject()
        try {
            json.put("Как запущен", from)
            // An empty launcher string leaves the key out, matching reportPositionReceived.
            if (useLauncher.length > 0) json.put("Лаунчер", useLauncher)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Радар/Инициализация/Начали ждать позицию"
        logEventAndSync(event, json)
    }

    fun reportLanguageChanged(old: String, new: String, selected: String, device: String) {
        val json = JSONObject()
        try {
            json.put("Язык, старый", old)
            json.put("Язык, новый", new)
            json.put("Локаль, выбранная", selected)
            json.put("Локаль, предыдущая", device)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Настройки/Язык/Изменил"
        logEventWithProperties(event, json)
    }
}
