package app.ray.smartdriver.analytics

import android.content.Context
import android.os.Bundle
import app.ray.smartdriver.camera.recorder.RecorderSettings
import app.ray.smartdriver.fuel.model.FuelStation
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.general.LauncherReceiver
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import app.ray.smartdriver.ui.CurrentUiState
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile
import java.util.HashMap
import o.AnalyticsServices
import o.EventTracker
import o.GpsMonitor
import o.Logger
import o.RecordPreferences
import o.ServiceLocator
import o.UserPropertyUpdate
import o.Utils
import org.joda.time.DateTime
import org.joda.time.Duration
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
        OpenPay
    }

    fun logPremiumFormOpened(
        context: Context,
        statisticsPrefs: StatisticsPrefs,
        config: JSONObject,
        hasTrial: Boolean,
        isDiscounted: Boolean,
        from: String,
    ) {
        val noAds = AppSettings.hasNoAds(context)
        val properties = JSONObject()
        // If a put throws, the error is logged and the event is still sent with whatever
        // properties were added before the failure.
        try {
            properties.put("Из", from)
            properties.put("Предлагаем триал", hasTrial)
            addDiscountProperties(properties, context, noAds, isDiscounted)
            properties.put("config", config)
            properties.put("image_cache", Utils.getInstance(context).getImageCache())
            val economy = Economy(statisticsPrefs)
            addEconomyProperties(economy, properties, null)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithSource(
            context,
            "Премиум/Скидка по акции/Открыл форму",
            from,
            null,
            properties
        )
    }

    fun logException(e: Exception) {
        val json = JSONObject()
        try {
            json.put("message", e.message)
            json.put("stackTrace", e.stackTrace.toString())
            // Each stack frame becomes its own string entry, so the trace can be read line by
            // line.
            json.put(
                "stackTrace by lines",
                e.stackTrace.map { it.toString() }.toList()
            )
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Заправка/Список/Ошибка проверки колонок", json)
    }

    fun logOsagoFormOpened(context: Context, isFast: Boolean) {
        val json = JSONObject()
        try {
            json.put("Быстрая проверка", isFast)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Форма запроса/Открыл", json)
        // The fast or full check picks the matching funnel step, after the form-opened event has
        // been logged.
        if (isFast) {
            trackOsagoStep(context, OsagoStep.OpenFastCheck)
        } else {
            trackOsagoStep(context, OsagoStep.OpenFullCheck)
        }
    }

    fun logRecordInit(context: Context) {
        val json = JSONObject()
        val logParams = Bundle()
        // A JSONException here skips the remaining properties for both payloads, but both events
        // are still logged afterwards.
        try {
            val ui = AppSettings.getInterfaceName(context)
            json.put("Интерфейс", ui)
            logParams.putString("ui", ui)

            val recordSettings = RecordPreferences.getInstance(context)
            val quality = recordSettings.getQuality()
            json.put("Качество", quality)
            logParams.putInt("record_quality", quality)

            val viewfinder = recordSettings.isViewfinderEnabled()
            // JSON gets readable Russian labels, while the Firebase bundle gets the raw boolean
            // for the same setting.
            json.put(
                "Видоискатель",
                if (viewfinder) "Включено" else "Выключено"
            )
            logParams.putBoolean("record_viewfinder", viewfinder)

            val fixedSize = Utils.getInstance(context).isRecordFixedSize()
            json.put(
                "Размер",
                if (fixedSize) "Фиксированный" else "Вся площадь"
            )
            logParams.putBoolean("record_fixed_size", fixedSize)

            val sound = RecorderSettings.isSoundEnabled(context)
            json.put("Запись звука", sound)
            logParams.putBoolean("record_sound", sound)

            val hardware = RecorderSettings.getHardwareLevel(context)
            json.put("Уровень камеры", hardware)
            logParams.putString("record_hardware", hardware)

            addSensorOrientation(json, logParams)

            val screenOrientation = ServiceLocator.getScreenInfo().getOrientation()
            json.put("Ориентация экрана", screenOrientation)
            logParams.putInt("record_screen_orientation", screenOrientation)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        getFirebaseAnalytics(context).logEvent("record_init", logParams)
        logEventWithProperties("Видео/Запись/Начинаем", json)
    }

    fun logStoriesLoaded(config: JSONObject, millisFromOpen: Long) {
        // Increments the profile counter on every load, before the event itself is logged.
        EventTracker.getInstance().identify(UserPropertyUpdate().add("Сторис: открыто", 1))
        val json = JSONObject()
        try {
            json.put("config", config)
            json.put("Время с открытия, мс", millisFromOpen)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Главная/Сторис/Загружена", json)
    }

    fun reportSupportId(context: Context) {
        val id = AnalyticsServices.getSupportId(context)
        // Each service is gated on its own, so the ID reaches whichever trackers are enabled,
        // possibly none.
        if (AnalyticsServices.isEventTrackerEnabled()) {
            EventTracker.getInstance().identify(UserPropertyUpdate().set("Ray Support ID", id))
        }
        if (AnalyticsServices.isMetricaEnabled()) {
            val profile: UserProfile = UserProfile.newBuilder()
                .apply(Attribute.customString("Ray Support ID").withValue(id))
                .build()
            YandexMetrica.reportUserProfile(profile)
        }
    }

    fun getPointTypeName(type: PointType): String {
        // As a when expression over the enum, this must stay exhaustive: adding a PointType
        // constant will not compile until it gets a label here. The label is the value sent to
        // analytics, so renaming one changes the reported value.
        return when (type) {
            PointType.Ambush -> "Засада"
            PointType.Camera -> "Камера"
            PointType.AllRules -> "ПДД"
            PointType.PublicTransport -> "Полоса"
            PointType.RoadSide -> "Обочина"
            PointType.Line -> "Разметка"
            PointType.Tunnel -> "Тоннель"
            PointType.Surveillance -> "Наблюдение"
            PointType.Fake -> "Муляж"
            PointType.Paid -> "Платон"
            PointType.DontStop -> "Остановка запрещена"
            PointType.Police -> "Пост"
            PointType.StopLine -> "Стоп–линия"
            PointType.Pair -> "Парная"
            PointType.PairBegin -> "Парная начало"
            PointType.PairEnd -> "Парная конец"
            PointType.PairRepeat -> "Парная повтор"
            PointType.Danger -> "Опасность"
            PointType.BadRoad -> "Плохая дорога"
            PointType.RoadWorks -> "Работы"
            PointType.Accident -> "ДТП"
            PointType.Crosswalk -> "Переход"
            PointType.Stop -> "На остановку"
            PointType.PossibleAmbush -> "Вероятная засада"
            PointType.CrosswalkCamera -> "Камера на переход"
        }
    }

    fun logRideEvent(
        context: Context,
        utils: Utils,
        name: String,
        isPowerConnected: Boolean,
        powerLevel: Float,
        premium: Boolean,
        fromAppName: String?,
        uiState: CurrentUiState,
        from: String?,
        quickLaunch: String?,
        sinceBaseDate: Duration,
        isRoadAlgorithm: Boolean,
        distance: String,
        isPurchase: Boolean
    ) {
        val json = JSONObject()
        val logParams = Bundle()

        try {
            val ui = getUiStateLabel(uiState)
            json.put("Интерфейс", ui)
            logParams.putString("ui", ui)

            // Null or blank values leave the key out of both payloads rather than sending an empty
            // string.
            if (!fromAppName.isNullOrBlank()) {
                json.put("Экран", fromAppName)
                logParams.putString("screen", fromAppName)
            }

            val algorithm = if (isRoadAlgorithm) "Дорога" else "Направление"
            json.put("Алгоритм", algorithm)
            logParams.putString("algorithm", algorithm)

            json.put("Зарядка", if (isPowerConnected) "Есть" else "Нет")
            logParams.putBoolean("power_connected", isPowerConnected)

            // Expects a 0..1 fraction. toInt truncates, so 0.876 is sent as 87.
            val powerLevelPercent = (powerLevel * 100).toInt()
            json.put("Заряд", powerLevelPercent)
            logParams.putInt("power_level", powerLevelPercent)

            json.put("Дистанция", distance)
            logParams.putString("alert_distance", distance)

            json.put("Премиум", premium)
            logParams.putBoolean("premium", premium)

            json.put("Покупка", isPurchase)
            logParams.putBoolean("purchase", isPurchase)

            val baseDays = sinceBaseDate.b()
            json.put("С даты базы, дней", baseDays)
            logParams.putLong("base_days", baseDays)

            if (!quickLaunch.isNullOrBlank()) {
                json.put("Быстрый запуск", quickLaunch)
                logParams.putString("quick_launch", quickLaunch)
            }

            if (!from.isNullOrBlank()) {
                json.put("Как запущен", from)
                logParams.putString("from", from)
            }

            // Coordinates are added only when a last position exists, and only to the JSON
            // payload.
            ServiceLocator.getLocationTracker().getLastPosition()?.let { positionInfo ->
                json.put("Широта", positionInfo.latitude)
                json.put("Долгота", positionInfo.longitude)
            }

            // GPS timeout, Yandex.Auto state, launcher and fuel data go only to the JSON payload,
            // not to the Firebase bundle.
            json.put("Таймаут потери GPS", GpsMonitor.getGpsLossTimeout(context))

            json.put("Яндекс.Авто", when {
                utils.isYandexAutoConnected() -> "Подключен по Bluetooth"
                utils.isYandexAutoPaired() -> "Связан по Bluetooth"
                else -> "Нет"
            })

            json.put("Последний лаунчер", LauncherReceiver.getLastLauncher(context))

            json.addFuelProperties(context)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        // "Поездка/3 минуты" only goes through logEventWithValue. Every other name also gets a
        // Firebase "ride_<period>" event, and the 15-minute name gets the Metrica profile counters
        // too.
        if (name == "Поездка/3 минуты") {
            logEventWithValue(name, 0L, json)
        } else {
            logEventWithProperties(name, 0L, json)
            // A name not listed here still logs, as "ride_unknown". A new ride milestone needs its
            // own entry to get a distinct Firebase event.
            val period = when (name) {
                "Поездка/8 часов" -> "8h"
                "Поездка/1 час" -> "1h"
                "Поездка/Больше 24 часов" -> "24h"
                "Поездка/3 часа" -> "3h"
                "Поездка/30 минут" -> "30min"
                "Поездка/15 минут" -> "15min"
                else -> "unknown"
            }
            getFirebaseAnalytics(context).logEvent("ride_$period", logParams)

            if (name == "Поездка/15 минут") {
                val profileBuilder = UserProfile.newBuilder()
                    .apply(Attribute.customCounter("Поездки от 15 минут").withDelta(1.0))

                val durationFirstMonth = Duration(Utils.getInstance(context).getFirstLaunchTime(), DateTime.now().millis)
                // The first-month counter is bumped together with the overall counter in one
                // profile update, so both stay in step for early rides.
                if (durationFirstMonth.b() < 30L) {
                    profileBuilder.apply(Attribute.customCounter("Поездки в первый месяц от 15 минут").withDelta(1.0))
                }

                YandexMetrica.reportUserProfile(profileBuilder.build())
            }
        }

        // This is deliberately outside the if/else, so a 15-minute ride reaches Metrica (above)
        // and also AppsFlyer and Facebook (below).
        if (name == "Поездка/15 минут") {
            val appsFlyerEvent = "ride_15m_any"
            AppsFlyerLib.getInstance().logEvent(context, appsFlyerEvent, HashMap())

            // The current ride is not yet stored among the tracks, hence the + 1
            val currentRideNumber = ServiceLocator.getDatabase().getTrackDao().getIdOfTracksLongerThen(15).size + 1
            val rideNumberAppsFlyerEvents = listOf(5, 10, 15)
            // Only the 5th, 10th and 15th qualifying rides send a numbered event. For example, 4
            // stored tracks plus the current ride gives "ride_15m_5", while 6 stored tracks gives
            // 7 and sends nothing extra.
            if (rideNumberAppsFlyerEvents.contains(currentRideNumber)) {
                AppsFlyerLib.getInstance().logEvent(context, "ride_15m_$currentRideNumber", HashMap())
            }

            AppEventsLogger.newLogger(context).logEvent("ride_15min")
        }
    }

    fun logFuelStationOffer(station: FuelStation?) {
        val json = JSONObject()
        try {
            // With a null station, org.json's put with a null value removes the key, so only "Как"
            // is sent.
            json.put("Id", station?.id)
            json.put("Широта", station?.latitude)
            json.put("Долгота", station?.longitude)
            json.put("Постоплата", station?.isPostpay)
            json.put("Топливо", station?.fuel)
            json.put("Как", "Шторка")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("Заправка/Предложение/Показано", json)
    }

}
