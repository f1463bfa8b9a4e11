package app.ray.smartdriver.analytics

import android.content.Context
import android.os.Bundle
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.general.AppDetector
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import app.ray.smartdriver.video.VideoListAdapter
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile
import java.util.Locale
import common.ConfigurableHelper
import common.Logger
import common.MiuiUtil
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject

/**
 * Each method builds a JSONObject of properties and passes it with a slash-separated event name to
 * a shared logger. Property keys are written inline in each method, so the same key should be
 * spelled the same way across events.
 */
object AnalyticsHelper {
    fun logDocumentEditOpened(type: DocumentType, from: String) {

        val properties = JSONObject()
        try {
            properties.put("Откуда", from)
            // Using when as an expression over DocumentType forces every value to be handled, so
            // adding a type fails to compile until a label is added here and in
            // logDocumentChangesSaved.
            val _type = when (type) {
                DocumentType.Vehicle -> "Авто"
                DocumentType.Driver -> "Водитель"
            }
            properties.put("Тип", _type)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        // The event is still sent if building the properties failed, carrying whatever was put
        // before the exception.
        logEventWithProperties("Штрафы/Документ/Открыл редактирование", properties)
    }

    fun logNoSpaceForCopy(record: VideoListAdapter.StoredRecord, oldFileSize: Long,
                          availableSizeOfCurrentAppFolder: Long, volumeName: String,
                          volumeNames: Set<String>) {

        val properties = JSONObject()
        try {
            properties.put("Старый файл, путь", record.filePath())
            // Integer division truncates to whole MiB: 1572864 bytes gives 1, and anything under
            // 1048576 bytes gives 0.
            properties.put("Старый файл, размер в Мб", oldFileSize / 1024 / 1024)
            properties.put("Актуальное хранилище, имя", volumeName)
            properties.put("Актуальное хранилище, размер в Мб", availableSizeOfCurrentAppFolder / 1024 / 1024)
            properties.put("Доступные хранилища", volumeNames.toList())
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Подкапотня/Media Store/Не хватило места для копирования", properties)
    }

    fun logMiuiOverlayOpenClicked(isMiui: Boolean, settingsWasOpened: Boolean) {

        val properties = JSONObject()
        try {
            properties.put("MIUI", isMiui)
            // MIUI details are only added on MIUI, so these keys are absent rather than empty for
            // other devices.
            if (isMiui) {
                properties.put("MIUI version name", MiuiUtil.dumpMiuiVersionName())
                properties.put("MIUI version code", MiuiUtil.dumpMiuiVersionCode())
                properties.put("MIUI internal storage", MiuiUtil.dumpMiuiInternalStorage())
            }
            properties.put("Настройки открыты", settingsWasOpened)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Разрешения/На наложение поверх окон/Нажал Открыть", properties)
    }

    fun logVoiceSettings(userLocale: Locale, validTtsLocale: Locale?, selectedLocale: String, ttsCurrentVoice: String?, ttsEnabled: Boolean) {

        // Only the language is checked, so every Russian region is skipped, while other languages
        // are logged even with an empty selection.
        if (userLocale.language == "ru" && selectedLocale.isEmpty()) {
            return // не логируем русскую локаль без выбранной локали
        }

        val properties = JSONObject()
        try {
            properties.put("Локаль, текущая", userLocale.toString())
            properties.put("Язык, текущий", userLocale.language)
            properties.put("Локаль, выбранная", selectedLocale)
            properties.put("Используем TTS", ttsEnabled)
            if (validTtsLocale != null) {
                properties.put("Локаль, TTS", validTtsLocale)
                properties.put("Язык, TTS", validTtsLocale.language)
            }
            if (ttsCurrentVoice != null) {
                properties.put("Голос", ttsCurrentVoice)
            }
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Звук/Счастливого пути", properties)
    }

    fun logOnboardingWelcomeShown(context: Context, requireConsent: Boolean) {
        val properties = JSONObject()
        val eventBundle = Bundle()
        try {
            val country = AppDetector.getCountry(context)
            properties.put("Страна", country)
            properties.put("Требуется согласие", requireConsent)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Онбординг/Приветствие/Показано", properties)
        // The Firebase event is sent with an empty bundle. Country and consent reach only the
        // properties event.
        getFirebaseAnalytics(context).logEvent("onboarding_welcome", eventBundle)
    }

    fun logAdShown(context: Context, name: String, id: String) {
        val properties = JSONObject()
        try {
            properties.put("Имя", name)
            properties.put("Id", id)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventAndSync("Реклама/Показана", properties)
        // AppsFlyer gets only the event name. Ad name and id go only to the properties event.
        AppsFlyerLib.getInstance().logEvent(context, "show_ads", HashMap<String, Any>())
    }

    fun logDocumentChangesSaved(type: DocumentType) {

        val properties = JSONObject()
        try {
            val _type = when (type) {
                DocumentType.Vehicle -> "Авто"
                DocumentType.Driver -> "Водитель"
            }
            properties.put("Тип", _type)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Документ/Сохранил изменение", properties)
    }

    fun logMediaStorePathReset(oldPath: String, newPath: String) {

        val properties = JSONObject()
        try {
            properties.put("Старый путь", oldPath)
            properties.put("Новый путь", newPath)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Подкапотня/Media Store/Сброс пути", properties)
    }

    fun logOverlayDialogShown(isMiui: Boolean) {

        val properties = JSONObject()
        try {
            properties.put("MIUI", isMiui)
            if (isMiui) {
                properties.put("MIUI version name", MiuiUtil.dumpMiuiVersionName())
                properties.put("MIUI version code", MiuiUtil.dumpMiuiVersionCode())
                properties.put("MIUI internal storage", MiuiUtil.dumpMiuiInternalStorage())
            }
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Разрешения/На наложение поверх окон/Диалог показан", properties)
    }

    fun logRideStatistics(rides: StatisticsPrefs, currency: String, context: Context) {

        val duration = rides.durationMinutes()
        val distanceKm = rides.distanceMeters() / 1000
        // Whole days divided by 30 with integer division: 89 days gives 2 months, and under 30
        // days gives 0.
        val economyMonths = org.joda.time.Duration(rides.savedDeprivationMillis()).standardDays / 30

        val alertsCount = rides.alertsCount()
        val speedingCount = rides.speedingCount()
        val economyAllRides = rides.economyMoney()
        val economyRidesCount = rides.economyCount()
        val economyPoints = rides.economyPoints()

        // Firebase user properties are set on every call. The Yandex profile below is only sent
        // when its flag is enabled.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.setUserProperty("stat_duration_m", duration.toString())
        firebaseAnalytics.setUserProperty("stat_distance", distanceKm.toString())
        firebaseAnalytics.setUserProperty("stat_alerts", alertsCount.toString())
        firebaseAnalytics.setUserProperty("stat_speedings", speedingCount.toString())
        // The key comes from rides.currencyCode(), not the currency argument, so each currency
        // gets its own property. Lowercasing with Locale.ENGLISH keeps the key the same under any
        // device locale.
        firebaseAnalytics.setUserProperty("stat_economy_${rides.currencyCode().toLowerCase(Locale.ENGLISH)}", economyAllRides.toString())
        firebaseAnalytics.setUserProperty("stat_economy_counter", economyRidesCount.toString())
        firebaseAnalytics.setUserProperty("stat_economy_points", economyPoints.toString())
        firebaseAnalytics.setUserProperty("stat_economy_months", economyMonths.toString())

        if (ConfigurableHelper.isYandexMetricaEnabled) {
            // Each statistic is sent twice, under a name without and a name with a comma. Both
            // forms receive the same value, so a change to one should be made to its pair.
            val profile = UserProfile.newBuilder()
                    .apply(Attribute.customNumber("Длительность поездок мин.").withValue(duration.toDouble()))
                    .apply(Attribute.customNumber("Проехал км.").withValue(distanceKm.toDouble()))
                    .apply(Attribute.customNumber("Предупреждений").withValue(alertsCount.toDouble()))
                    .apply(Attribute.customNumber("Превышений больше 20 км/ч на момент предупреждения")
                            .withValue(speedingCount.toDouble()))
                    .apply(Attribute.customNumber("Экономия $currency").withValue(economyAllRides.toDouble()))
                    .apply(Attribute.customNumber("Экономия раз").withValue(economyRidesCount.toDouble()))
                    .apply(Attribute.customNumber("Экономия пункты").withValue(economyPoints.toDouble()))
                    .apply(Attribute.customNumber("Экономия месяцы лишения").withValue(economyMonths.toDouble()))
                    .apply(Attribute.customNumber("Длительность поездок, мин.").withValue(duration.toDouble()))
                    .apply(Attribute.customNumber("Проехал, км.").withValue(distanceKm.toDouble()))
                    .apply(Attribute.customNumber("Экономия, $currency").withValue(economyAllRides.toDouble()))
                    .apply(Attribute.customNumber("Экономия, раз").withValue(economyRidesCount.toDouble()))
                    .apply(Attribute.customNumber("Экономия, пункты").withValue(economyPoints.toDouble()))
                    .apply(Attribute.customNumber("Экономия, месяцы лишения").withValue(economyMonths.toDouble()))
                    .build()
            YandexMetrica.reportUserProfile(profile)
        }
    }

    fun logXiaomiBackgroundDialog(settingsWasOpened: Boolean) {

        val properties = JSONObject()
        try {
            // Unlike the overlay events, this one always reads the MIUI values without checking
            // isMiui.
            properties.put("MIUI version name", MiuiUtil.dumpMiuiVersionName())
            properties.put("MIUI version code", MiuiUtil.dumpMiuiVersionCode())
            properties.put("MIUI internal storage", MiuiUtil.dumpMiuiInternalStorage())
            properties.put("Настройки открыты", settingsWasOpened)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Диалог Работа в фоне на Xiaomi/В настройки", properties)
    }

    fun logAdOpened(name: String, id: String) {
        val properties = JSONObject()
        try {
            properties.put("Имя", name)
            properties.put("Id", id)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Реклама/Открыта", properties)
    }

    fun logDataLoadCompleted(prevLoadDate: DateTime, newLoadDate: DateTime, splitTimelineCount: Int) {

        val properties = JSONObject()
        try {
            // Sent both as epoch millis and as a readable string.
            properties.put("Дата прошлых данных, timestamp", prevLoadDate.millis)
            properties.put("Дата прошлых данных", prevLoadDate.toString())
            // standardDays counts whole 24-hour periods, so 36 hours between loads gives 1.
            properties.put("Дней с прошлых данных", Duration(prevLoadDate, newLoadDate).standardDays)
            properties.put("Число подразделений", splitTimelineCount)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Подразделения ГИБДД/Загрузка завершена", properties)
    }

}
