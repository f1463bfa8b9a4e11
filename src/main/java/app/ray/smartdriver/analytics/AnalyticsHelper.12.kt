package app.ray.smartdriver.analytics

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.ray.smartdriver.osago.insapp.models.InsureCompany
import app.ray.smartdriver.osago.insapp.models.ReCalcInsurerResult
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.tracking.statistics.RideReport
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import app.ray.smartdriver.ui.CurrentUiState
import o.AppSettings
import o.DeviceIdProvider
import o.GpsMonitor
import o.Logger
import o.RadarWarning
import o.RideStats
import o.SpeechSynth
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject

object AnalyticsHelper {

    private const val TAG = "AnalyticsHelper"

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

    fun addVideoMetadata(videoPath: String, json: JSONObject) {
        try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(videoPath)
            // The duration comes back in milliseconds and integer division drops the remainder, so
            // 2500 ms is sent as 2 s. A missing duration makes !! throw before any put, so the
            // JSON gets no video keys at all.
            val duration =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                    .toInt() / 1000
            val mimeType =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            val height =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val width =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val rotation =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            val bitrate =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
            val hasAudio =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
            val location =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION)
            val date =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE)
            // Values that come back null are dropped, because org.json's put with a null value
            // removes the key rather than storing null.
            json.put("Длительность, с.", duration)
            json.put("MIME тип", mimeType)
            json.put("Высота", height)
            json.put("Ширина", width)
            json.put("Ориентация, градусы", rotation)
            json.put("Битрейт, б/с", bitrate)
            json.put("Есть аудио", hasAudio)
            json.put("Местоположение", location)
            json.put("Дата", date)
            // These keys only exist from API 23 (frame rate) and API 28 (frame count), so older
            // devices send neither.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val framerate =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
                json.put("Фреймрейт", framerate)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val frames =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
                json.put("Число фреймов", frames)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "putVideoFileMetadata failed", e)
        }
    }

    fun getApiKey(): String {
        return "YOUR_API_KEY"
    }

    fun logCountryChange(
        context: Context, oldCountryCode: String, newCountryCode: String,
        requestSource: String, dataSource: String
    ) {
        val properties = JSONObject()
        val metricsProperties = Bundle()
        try {
            properties.put("Код старой страны", oldCountryCode)
            metricsProperties.putString("old", oldCountryCode)
            properties.put("Код новой страны", newCountryCode)
            metricsProperties.putString("new", newCountryCode)
            properties.put("Источник", requestSource)
            properties.put("Данные", dataSource)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        // Both events and the user property are sent even if the JSON step failed, so Firebase can
        // still see the change with partial Amplitude data.
        logEventWithProperties("Смена страны", properties)
        getFirebaseAnalytics(context).logEvent("country_change", metricsProperties)
        // Sets the user property so later Firebase events carry the new country.
        getFirebaseAnalytics(context).setUserProperty("country", newCountryCode)
    }

    fun logFuelPayClicked(chargeUrl: Uri, packageName: String?) {
        val properties = JSONObject()
        try {
            properties.put("Ссылка", chargeUrl.toString())
            // без пакета открывается полный браузер, иначе CustomTab
            properties.put("Тип браузера", if (packageName == null) "Полный" else "CustomTab")
            // A null package removes this key instead of sending null.
            properties.put("Пакет", packageName)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Заправка/Объём/Нажал Оплатить", properties)
    }

    fun logOsagoOpened(person: Boolean, fast: Boolean) {
        val properties = JSONObject()
        try {
            properties.put(
                "Персона",
                if (person) "Страхователь" else "Владелец"
            )
            properties.put(
                "Тип",
                if (fast) "Быстрая" else "Полная"
            )
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Адрес/Открыл", properties)
    }

    fun logStoreDialogHidden(
        rating: Int, minutes: Int, period: Long,
        premium: String, report: StatisticsPrefs,
        source: Int, from: String?
    ) {
        val json = JSONObject()
        try {
            json.put("Оценка", rating)
            putRatingProperties(minutes, period, premium, report, source, from, json)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Оценка/Диалог магазина/Скрыт", json)
    }

    fun logRadarInitialized(context: Context) {
        logEventWithProperties("Радар/Инициализация/Экран начните поездку", JSONObject())
    }

    fun putVoiceSettings(
        context: Context,
        json: JSONObject,
        props: Bundle
    ) {
        // Each setting is written to both the Amplitude JSON and the Firebase Bundle under
        // different key names. The TTS engine name goes only to the JSON.
        val voiceName = AppSettings.voiceSettings().voiceName(context)
        json.put("Голос", voiceName)
        props.putString("voice", voiceName)
        val alertsEnabled = AppSettings.voiceSettings().alertsEnabled(context)
        json.put("Голосовые предупреждения", alertsEnabled)
        props.putBoolean("voice_alerts", alertsEnabled)
        val performer = if (AppSettings.voiceSettings().performerIsRobot(context)) {
            "Робот"
        } else {
            "Актёр"
        }
        json.put("Исполнитель", performer)
        props.putString("voice_performer", performer)
        json.put("TTS", SpeechSynth.getInstance(context).ttsName())
    }

    fun getAppKey(): String {
        return "YOUR_APP_KEY"
    }

    fun logCountryUndefined(countryCode: String, source: String) {
        val properties = JSONObject()
        try {
            properties.put("Код страны", countryCode)
            properties.put("Источник", source)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Определение страны без координат", properties)
    }

    fun logFuelStationOpened(stationId: String) {
        val properties = JSONObject()
        try {
            properties.put("Заправка", stationId)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Заправка/Колонки/Открыл", properties)
    }

    fun logOsagoPurchaseOpened(
        context: Context, offer: ReCalcInsurerResult, loadUrl: String,
        insurer: InsureCompany
    ) {
        val properties = JSONObject()
        try {
            properties.put("Страховщик", insurer.name)
            properties.put("Цена", offer.price)
            properties.put("Бонус", offer.bonus)
            properties.put("Ссылка, в предложении", offer.payUrl)
            properties.put("Ссылка, открываем", loadUrl)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Покупка/Открыл", properties)
        // The step is tracked after the purchase event, whatever the JSON outcome.
        trackOsagoStep(context, OsagoStep.OpenPay)
    }

    fun logStoreOpened(
        rating: Int, minutes: Int, period: Long,
        premium: String, report: StatisticsPrefs,
        source: Int, storeOpened: Boolean, from: String?
    ) {
        val json = JSONObject()
        try {
            // A rating of 0 leaves the key out; logStoreDialogHidden always sends it.
            if (rating != 0) {
                json.put("Оценка", rating)
            }
            json.put("Магазин открыт", storeOpened)
            putRatingProperties(minutes, period, premium, report, source, from, json)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Оценка/Диалог магазина/Пошли в магазин", json)
    }

    fun logRideEnded(
        context: Context, from: String, drivingTime: Duration, charging: Boolean,
        recordingEnabled: Boolean, report: RideReport?, uiState: CurrentUiState
    ) {
        val json = JSONObject()
        var drivingTimeInRussian: Long? = null
        // A zero duration skips every ride property and every counter; the event then carries only
        // the GPS timeout and a null duration.
        if (drivingTime != Duration.ZERO) {
            val rideStats = RideStats.getInstance(context)
            // standardMinutes truncates, so 2 min 59 s counts as 2 and falls below the
            // three-minute threshold below.
            drivingTimeInRussian = drivingTime.standardMinutes
            try {
                json.put("Длительность, мин.", drivingTimeInRussian)
                json.put(
                    "Запись",
                    if (recordingEnabled) "Включена" else "Выключена"
                )
                json.put(
                    "Зарядка",
                    if (charging) "Есть" else "Нет"
                )
                json.put("Интерфейс", getUiStateLabel(uiState))
                json.put("Премиум", AppSettings.premiumManager().isPremium(context))
                json.putDeviceInfo(context, rideStats)
                addFinesProperties(json, report, rideStats)
            } catch (e: JSONException) {
                Logger.error(TAG, "Amplitude JSON", e)
            }

            // сделано столько поездок  вообще и разной длительности (более 3х минут.)
            if (drivingTimeInRussian >= 3L) {
                val editor = rideStats.preferencesEditor()
                // Read-then-write with apply(), so two rides ending at the same moment could both
                // read the same old count.
                editor.putLong("ridesCounter", rideStats.ridesCounter() + 1)
                if (drivingTimeInRussian < 30L) {
                    editor.putLong("shortRidesCounter", rideStats.shortRidesCounter() + 1)
                } else if (drivingTimeInRussian < 60L) {
                    editor.putLong("mediumRidesCounter", rideStats.mediumRidesCounter() + 1)
                } else {
                    editor.putLong("longRidesCounter", rideStats.longRidesCounter() + 1)
                }
                editor.apply()
            }
        }
        try {
            json.put(
                "Таймаут потери GPS",
                GpsMonitor.lostTimeout(context)
            )
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        // drivingTimeInRussian is still null here when drivingTime was zero.
        logEventWithSource(context, "Поездка/Завершили", from, drivingTimeInRussian, json)
    }

    /**
     * JSONException is not caught here or in putVoiceSettings; callers must wrap the call. The
     * Bundle gets only a subset of the JSON keys: no id, coordinates or beam distance.
     */
    fun putWarningData(
        context: Context,
        warning: RadarWarning,
        json: JSONObject,
        props: Bundle
    ) {
        val targetType = getPointTypeName(warning.pointType())
        val source = getRadarSourceLabel(warning.point().source)
        val direction = getPointDirectionLabel(warning.point().dirType)
        json.put("Id", warning.point().id)
        json.put("Тип", targetType)
        props.putString("type", targetType)
        json.put("Источник", source)
        props.putString("source", source)
        json.put("Направление", direction)
        props.putString("direction_type", direction)
        json.put("Широта", warning.point().latitude)
        json.put("Долгота", warning.point().longitude)
        json.put(
            "Дистанция до объекта, м",
            warning.distanceToObject()
        )
        props.putInt("distance", warning.distanceToObject())
        json.put(
            "Дистанция объекта, м",
            warning.point().distance
        )
        props.putInt("point_distance", warning.point().distance)
        json.put(
            "Дистанция луча, м",
            warning.beamDistance()
        )
        // Sends the remaining share, so a percentOfRoute() of 30 is logged as 70.
        json.put(
            "Дистанция до объекта, % от всей",
            100 - warning.percentOfRoute()
        )
        json.put(
            "Ограничение, км/ч",
            warning.point().speed
        )
        props.putInt("speed_limit", warning.point().speed)
        json.put("Скорость, км/ч", warning.currentSpeed())
        props.putInt("speed", warning.currentSpeed())
        addAudioSettings(context, json)
        putVoiceSettings(context, json, props)
    }

    fun formatTimestamp(timestamp: Long): String {
        // Takes epoch milliseconds and formats them in the device's default time zone. ZZ appends
        // the offset with a colon.
        return DateTime(timestamp).toString("dd.MM.yyyy HH:mm:ss ZZ")
    }

    fun logPointRejected(context: Context, warning: RadarWarning, report: RideReport?, from: String) {
        val json = JSONObject()
        val props = Bundle()
        try {
            val rideStats = RideStats.getInstance(context)
            val canReport = rideStats.canSend()
            val status = rideStats.radarStatus()
            // The remote config value is a Long, narrowed to Int for the Bundle.
            val requiredLevel = GoogleProxy.remoteConfig().getLong("radarbase_level").toInt()
            json.put("Можно отправлять", canReport)
            props.putInt("can_send", canReport)
            json.put("Статус", status)
            props.putInt("status", status)
            json.put("Необходимый уровень", requiredLevel)
            props.putInt("required_level", requiredLevel)
            json.put("Откуда", from)
            props.putString("from", from)
            json.put("RadarBase Device ID", DeviceIdProvider.getInstance(context).getId())
            putWarningData(context, warning, json, props)
            // If any put throws, the partly filled json and props are still logged below.
            addRideReportProperties(report, json, props)
            // Same value as "Откуда", sent under a second key.
            json.put("Экран", from)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithValue("Объект/Удаление/Сделал", 0L, json)
        val firebaseAnalytics = getFirebaseAnalytics(context)
        firebaseAnalytics.logEvent("ride_point_reject", props)
    }
}
