package app.ray.smartdriver.analytics

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import app.ray.smartdriver.camera.recorder.RecorderSettings
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.settings.SpeedCameraOptions
import app.ray.smartdriver.settings.Theme
import app.ray.smartdriver.tracking.RadarMode
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import app.ray.smartdriver.ui.CurrentUiState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.collections.CollectionsKt___CollectionsKt
import common.AnalyticsTracker
import common.GpsMonitor
import common.Logger
import common.RideStats
import common.ServiceLocator
import common.TextHelper
import common.UserProperties
import common.UserSettings
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds analytics events as a JSONObject of properties and, for some events, a matching Firebase
 * Bundle under separate English keys.
 */
object AnalyticsHelper {
    /**
     * Fills both payloads for a ride start. A JSONException stops filling partway, but both events
     * are still sent with whatever was added before it.
     */
    fun logRideStart(
        context: Context,
        utils: RideStats,
        powerConnected: Boolean,
        batteryLevel: Float,
        recordEnabled: Boolean,
        distance: String,
        speedCamera: SpeedCameraOptions,
        speedingKmh: Int,
        isWithPremium: Boolean,
        screen: String?,
        uiState: CurrentUiState,
        placemarksCount: Long,
        from: String?,
        quickLaunch: String?,
        isCarUiMode: Boolean,
        useLocationUpdates: Boolean,
        theme: Theme,
        hasPurchases: Boolean
    ) {
        val properties = JSONObject()
        val firebaseParams = Bundle()
        val settings = UserSettings.getInstance(context)
        try {
            // Video recording
            properties.put("Запись", if (recordEnabled) "Включена" else "Выключена")
            firebaseParams.putBoolean("record_enabled", recordEnabled)
            // Crashlytics custom keys stay attached to later crash reports, so they describe the
            // ride that was active when a crash happens.
            FirebaseCrashlytics.getInstance().setCustomKey("video_recording", recordEnabled)
            // Quality, viewfinder, size, sound, camera level and orientation are only reported
            // when recording is on.
            if (recordEnabled) {
                val quality = settings.recordQuality()
                properties.put("Качество", quality)
                firebaseParams.putInt("record_quality", quality)

                val viewfinderEnabled = settings.isViewfinderEnabled()
                properties.put(
                    "Видоискатель",
                    if (viewfinderEnabled) "Включено" else "Выключено"
                )
                firebaseParams.putBoolean("record_viewfinder", viewfinderEnabled)
                FirebaseCrashlytics.getInstance().setCustomKey("video_viewfinder", viewfinderEnabled)

                val fixedSize = utils.isRecordFullArea()
                properties.put("Размер", if (fixedSize) "Вся площадь" else "Фиксированный")
                firebaseParams.putBoolean("record_fixed_size", fixedSize)

                val recorderSettings = RecorderSettings.Companion
                val sound = recorderSettings.isSoundEnabled(context)
                properties.put("Запись звука", sound)
                firebaseParams.putBoolean("record_sound", sound)

                val hardware = recorderSettings.hardwareLevel(context)
                properties.put("Уровень камеры", hardware)
                firebaseParams.putString("record_hardware", hardware)

                addSensorOrientation(properties, firebaseParams)

                val orientation = ServiceLocator.videoRecorder().screenOrientation()
                properties.put("Ориентация экрана", orientation)
                firebaseParams.putInt("record_screen_orientation", orientation)

                // Each identify call only ever sets its user property to true, so these properties
                // mark that a thing happened at least once.
                AnalyticsTracker.getInstance().identify(UserProperties().set("Ездил с видео", true))
            }

            properties.put("Зарядка", if (powerConnected) "Есть" else "Нет")
            firebaseParams.putBoolean("power_connected", powerConnected)

            // batteryLevel is a fraction from 0 to 1. toInt truncates, so 0.456 becomes 45.
            val powerLevel = (100 * batteryLevel).toInt()
            properties.put("Заряд", powerLevel)
            firebaseParams.putInt("power_level", powerLevel)

            properties.put("Дистанция", distance)
            firebaseParams.putString("alert_distance", distance)

            properties.put("Камера, км/ч", speedCamera.label)
            firebaseParams.putString("alert_camera", speedCamera.label)

            properties.put("Превышение, км/ч", speedingKmh)
            firebaseParams.putInt("alert_speeding", speedingKmh)

            val types = ArrayList<String>()
            for (type in PointType.values()) {
                if (AppSettings.isPointTypeEnabled(context, type)) {
                    types.add(getPointTypeName(type))
                    // Enabling the Paid type also marks the user through a user property, besides
                    // listing it under the types.
                    if (type === PointType.Paid) {
                        AnalyticsTracker.getInstance().identify(UserProperties().set("Ездил с Платоном", true))
                    }
                }
            }

            properties.put("Типы", types)

            if (settings.radarMode() === RadarMode.Moto) {
                AnalyticsTracker.getInstance().identify(UserProperties().set("Ездил с мото", true))
            }
            properties.put("Режим", settings.radarMode().label)

            properties.put("Премиум", if (isWithPremium) "Есть" else "Нет")
            properties.put("Покупка", hasPurchases)

            if (isWithPremium) {
                AnalyticsTracker.getInstance().identify(UserProperties().set("Ездил с премиумом", true))
            }

            addAudioSettings(context, properties)

            putVoiceSettings(context, properties, firebaseParams)

            // The background alert mode goes into the Firebase bundle only for premium rides. The
            // same value is always added to the properties under the widget keys below.
            if (isWithPremium) {
                val showAlertsInBackground = settings.widgetAlertMode(context).label
                properties.put("Показ предупреждений в фоне", showAlertsInBackground)
                firebaseParams.putString("display_alert_background", showAlertsInBackground)
            }

            properties.put("Тема", theme.label)
            firebaseParams.putString("theme", theme.label)

            val ui = getUiStateLabel(uiState)
            properties.put("Интерфейс", ui)
            firebaseParams.putString("ui", ui)
            FirebaseCrashlytics.getInstance().setCustomKey("ui", ui)

            // Blank or null screen names are left out entirely. The Yandex.Navigator screen also
            // sets a persistent flag in the ride stats.
            if (screen != null && !TextHelper.isBlank(screen)) {
                properties.put("Экран", screen)
                firebaseParams.putString("screen", screen)

                if (screen == "Яндекс.Навигатор") {
                    utils.edit().putBoolean("hasRideWithYandexNavigator", true).apply()
                }
            }

            val algorithm = if (useLocationUpdates) "Дорога" else "Направление"
            properties.put("Алгоритм", algorithm)
            firebaseParams.putString("algorithm", algorithm)
            FirebaseCrashlytics.getInstance().setCustomKey("use_road", useLocationUpdates)

            properties.put(
                "Виджет: предупреждать",
                settings.widgetAlertMode(context).label
            )
            properties.put(
                "Виджет: размер",
                settings.widgetSize().label
            )
            properties.put(
                "Виджет: голосование",
                settings.widgetVoting().label
            )
            properties.put(
                "Виджет: показывать",
                settings.widgetDisplayMode().label
            )

            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            val portrait = AppSettings.isPortrait(context)
            properties.put("Ориентация", if (portrait) "Портрет" else "Ландшафт")
            // Widget position as a percentage of the current display size. For example, x = 540 on
            // a 1080-pixel-wide display gives 50.0.
            properties.put(
                "Виджет: X",
                (if (portrait) utils.widgetXPortrait() else utils.widgetXLandscape()) * 100.0 / dm.widthPixels
            )
            properties.put(
                "Виджет: Y",
                (if (portrait) utils.widgetYPortrait() else utils.widgetYLandscape()) * 100.0 / dm.heightPixels
            )
            properties.put("Объектов в базе", placemarksCount)

            val now = DateTime.now().getMillis()
            // A database timestamp of 0 is treated as unset, so no age in days is reported.
            if (utils.databaseTimestamp() != 0L) properties.put(
                "С даты базы, дней",
                Duration(utils.databaseTimestamp(), now).getStandardDays()
            )
            // Minutes since the last failed update are reported only when the database timestamp
            // is later than that failure.
            if (utils.databaseTimestamp() > utils.lastFailedUpdateTimestamp()) properties.put(
                "С последней неудачной попытки обновления, м",
                Duration(utils.lastFailedUpdateTimestamp(), now).getStandardMinutes()
            )
            firebaseParams.putLong("points", placemarksCount)

            if (quickLaunch != null && !TextHelper.isBlank(quickLaunch)) {
                properties.put("Быстрый запуск", quickLaunch)
                firebaseParams.putString("quick_launch", quickLaunch)
                FirebaseCrashlytics.getInstance().setCustomKey("quick_launch", quickLaunch)

                // This is the second way a ride counts as started with Yandex.Navigator, alongside
                // the screen name check above.
                if (quickLaunch == "Запуск с Яндекс.Навигатором") {
                    utils.edit().putBoolean("hasRideWithYandexNavigator", true).apply()
                }
            }

            if (from != null && !TextHelper.isBlank(from)) {
                properties.put("Как запущен", from)
                firebaseParams.putString("from", from)
                FirebaseCrashlytics.getInstance().setCustomKey("from", from)
            }

            // Must be read before lastRideTimestamp is overwritten below. Only restarts within 5
            // minutes (300 s) are reported, so 120 s after the previous start gives 120. A stored
            // 0 gives a huge value that is skipped.
            val sinceLastRide = (now - utils.lastRideTimestamp()) / 1000
            if (sinceLastRide < 5 * 60) {
                properties.put("С последней поездки, с.", sinceLastRide)
            }
            // Written on every call, whether or not the interval was reported.
            utils.edit().putLong("lastRideTimestamp", now).apply()

            if (isCarUiMode) {
                properties.put("Авто UI", true)
                firebaseParams.putBoolean("car_ui_mode", true)
            }

            // Coordinates are added only when a last position exists.
            val position = ServiceLocator.locationTracker().lastPosition()
            if (position != null) {
                properties.put("Широта", position.latitude())
                properties.put("Долгота", position.longitude())
            }

            properties.put(
                "Говорить \"Камер нет\"",
                settings.sayNoCameras()
            )
            properties.put(
                "Говорить дополнительные события",
                settings.sayAdditionalEvents()
            )

            // GPS and music-ducking options are reported only for users with advanced settings.
            if (settings.hasAdvancedSettings()) {
                properties.put(
                    "GPS: Не использовать биндер",
                    settings.gpsNoBinder()
                )
                properties.put(
                    "GPS: Подписаться на статус",
                    settings.gpsSubscribeStatus()
                )
                properties.put(
                    "GPS: Отдельная подписка на сеть",
                    settings.gpsSeparateNetworkSubscription()
                )
                properties.put(
                    "Приглушать музыку",
                    settings.duckMusic()
                )
            }

            properties.put(
                "Таймаут потери GPS",
                GpsMonitor.gpsLossTimeout(context)
            )

            // Connected takes priority over paired, and neither gives "Нет".
            properties.put("Яндекс.Авто", if (utils.isYandexAutoConnected()) "Подключен по Bluetooth" else if (utils.isYandexAutoPaired()) "Связан по Bluetooth" else "Нет")

            properties.addFuelProperties(context)

            properties.put(
                "Система измерений",
                if (AppSettings.isMetric(context)) "километры" else "мили"
            )

            properties.putDeviceInfo(context, utils)

            addRideStatistics(properties, utils, StatisticsPrefs.getInstance(context))

        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        // Sent even after a JSONException, with the properties collected up to that point.
        logEventWithProperties("Поездка/Начали", 0L, properties)

        getFirebaseAnalytics(context).logEvent("ride_start", firebaseParams)
    }
    fun logGasStationDialogAnswer(
        context: Context,
        isPremium: Boolean,
        from: String,
        hasYandexNavigator: Boolean,
        yandexNavigatorQuickLaunchers: List<String>,
        taxometers: List<String>,
        answer: Boolean,
        selectedBrands: List<String>
    ) {
        val properties = JSONObject()
        try {
            properties.put("Бренды", CollectionsKt___CollectionsKt.S0(selectedBrands))

            properties.put("Ответ", if (answer) "Да" else "Нет")

            properties.put("Ориентация", if (AppSettings.isPortrait(context)) "Портрет" else "Ландшафт")
            properties.put("Покупки", if (isPremium) "Есть" else "Нет")

            properties.put("Есть Яндекс.Навигатор", hasYandexNavigator)
            properties.put("Быстрый запуск с Яндекс.Навигатором", yandexNavigatorQuickLaunchers)

            properties.put("Есть таксометры", taxometers)
            properties.put("Где", from)

            addFinesProperties(properties, ServiceLocator.rideReports().currentReport(context), RideStats.getInstance(context))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Заправки/Диалог/Ответил", properties)
    }
    fun logSearchCleared(form: String) {
        // form is joined directly to the suffix with no separator inserted.
        logEvent2(form + "Очистка поиска")
    }


    fun logReferralCopy(context: Context, from: String) {
        val properties = JSONObject()
        try {
            properties.put("Из", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Рефералка/Отправка/Скопировал код", properties)

        // The Firebase event carries no parameters. The source screen is sent only in the JSON
        // properties.
        getFirebaseAnalytics(context).logEvent("referral_copy", null)
    }

    fun logSupportOpened(context: Context, from: String, tag: String, ringingOnline: Boolean) {
        val json = JSONObject()
        try {
            // On a fresh JSONObject, accumulate stores each value like put, because none of these
            // keys is repeated.
            json.accumulate("Экран", from)
            json.accumulate("Метка", tag)
            json.accumulate("Онлайн", ringingOnline)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithSource(context, "Поддержка/Открыли", from, null, json)
    }

    fun logFbGroupOpened() {
        logEvent2("Аккаунт/Главная/Переход в группу Fb")
    }
}
