package app.ray.smartdriver.analytics

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.annotation.Keep
import app.ray.smartdriver.camera.recorder.RecorderSettings
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.insapp.models.ErrorResponseData
import app.ray.smartdriver.ui.CurrentUiState
import app.ray.smartdriver.user.backend.models.Sale
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import common.Logger
import common.OsagoPreferences
import common.RideStats
import common.UserAnalytics
import common.UserProperties
import common.VideoConfig
import common.VideoSettings
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject
import ru.fenromex.analytics.purchases.network.backend.models.Store

object AnalyticsHelper {
    /**
     * Ordinals are persisted and sent as the "osago_step" user property, and trackOsagoStep
     * compares them, so new steps must keep their place in this order. Reordering shifts the
     * meaning of values already stored.
     */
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

    fun logRecordEvent(context: Context, errorCode: Int) {
        val properties = JSONObject()
        val firebaseParams = Bundle()
        try {
            val uiState = AppSettings.getCurrentUiLabel(context)
            properties.put("Интерфейс", uiState)
            firebaseParams.putString("ui", uiState)
            val settings = VideoSettings.getInstance(context)
            properties.put("Запись", settings.isRecordEnabled().also {
                firebaseParams.putBoolean("record_enabled", it)
            })
            properties.put("Качество", settings.getRecordQuality().also {
                firebaseParams.putInt("record_quality", it)
            })
            properties.put("Видоискатель", settings.isViewfinderEnabled().also {
                firebaseParams.putBoolean("record_viewfinder", it)
            }.run { if (this) "Включено" else "Выключено" })
            properties.put("Размер", RideStats.getInstance(context).isFixedSizeRecord().also {
                firebaseParams.putBoolean("record_fixed_size", it)
            }.run { if (this) "Фиксированный" else "Вся площадь" })
            properties.put("Запись звука", RecorderSettings.isSoundRecordEnabled(context).also {
                firebaseParams.putBoolean("record_sound", it)
            })
            properties.put("Уровень камеры", RecorderSettings.getCameraHardwareLevel(context).also {
                firebaseParams.putString("record_hardware", it)
            })
            addSensorOrientation(properties, firebaseParams)
            properties.put("Ориентация экрана", VideoConfig
                    .current()
                    .getScreenOrientation()
                    .also { firebaseParams.putInt("record_screen_orientation", it) })
            properties.put("Длительность файла, мин.", VideoConfig
                    .current()
                    .getFileDurationMs()
                    .let { ms -> ms / 60 / 1000  }
                    .also { firebaseParams.putInt("file_duration_min", it) })
            properties.put("Свободное место, Мб", RecorderSettings
                    .getFreeSpace(context)
                    .let { it / 1024 / 1024 }
                    .also { firebaseParams.putLong("storage_free_space_mb", it) })
            // Required space goes only into the properties, not the Firebase bundle.
            properties.put("Необходимо, Мб", RecorderSettings
                    .getRequiredSpace(context)
                    .let { it / 1024 / 1024 })
            properties.put("Лимит", settings.getStorageLimitGb().let {
                // -1 is the "no limit" value. Any other number is shown in gigabytes.
                if (it == -1) "Без ограничений"
                else "$it Гб"
            })
            val folder = settings.getRecordFolder()
            properties.put("Папка", folder)
            // A folder on the primary volume counts as internal storage
            val internalStoragePath = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
                "external_primary"
            else
                Environment.getExternalStorageDirectory().absolutePath
            // Any folder not starting with the prefix is labelled as an SD card.
            properties.put(
                "Хранилище",
                if (folder.startsWith(internalStoragePath)) "Внутреннее"
                else "SD–карта"
            )
            // Zero means a successful start. Any other code selects the error event names below.
            if (errorCode != 0) {
                properties.put("Код ошибки", errorCode).also {
                    firebaseParams.putInt("record_error_code", errorCode)
                }
            }
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        // Both events are sent even when a JSONException stopped filling the properties, so they
        // may carry only part of the fields. The Firebase event uses ASCII keys, and the other
        // uses the Russian labels.
        getFirebaseAnalytics(context).logEvent("record_" + if (errorCode == 0) "start" else "error", firebaseParams)
        logEventWithProperties("Видео/Запись/" + if (errorCode == 0) "Начали" else "Ошибка", properties)
    }

    fun logInsAppError(
        code: String,
        message: String?,
        data: ErrorResponseData?,
        form: Form,
        requestId: String?
    ) {
        val json = JSONObject()
        try {
            json
                    .put("Код ошибки", code)
                    .put("Сообщение ошибки", message)
            // Each error adds two keys indexed from 0. Null data or a null error list adds none.
            data?.errors?.forEachIndexed { index, error ->
                json
                        .put("Ошибка $index, код ", error.code)
                        .put("Ошибка $index, сообщение", error.message)
            }
            addOsagoFormProperties(json, form, requestId)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Предложения/Ошибка при запросе", json)
    }

    fun logStoriesClick(context: Context, imageFilename: String, storyOpened: Boolean, config: JSONObject) {
        // The user property is updated before the event is built, so it is counted even if the
        // JSON fails.
        UserAnalytics.getInstance().updateUserProperties(UserProperties().add("Сторис: нажато", 1))
        val rideStats = RideStats.getInstance(context)
        val json = JSONObject()
        try {
            json.put("config", config)
            json.put("image_cache", rideStats.getImageCache(imageFilename))
            json.put("Прочитана", storyOpened)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Главная/Сторис/Нажал", json)
        // The Firebase event carries no parameters. Story details go only into the JSON event.
        getFirebaseAnalytics(context).logEvent("stories_click", null)
    }

    fun trackOsagoStep(context: Context, step: OsagoStep) {
        // Only a step further than the stored one is reported
        OsagoPreferences.getInstance(context).let {
            if (step.ordinal > it.getAnalyticsStep()) {
                // The property and the stored value both hold the ordinal, for example "4" for
                // OpenCity.
                FirebaseAnalytics.getInstance(context).setUserProperty("osago_step", step.ordinal.toString())
                it.editor().putInt("stepAnalytics", step.ordinal).apply()
            }
        }
    }

    @Keep
    fun logCacheClear(cacheSizeBefore: Long, cacheSizeAfter: Long) {
        val json = JSONObject()
        try {
            json
                    .put("Было", cacheSizeBefore)
                    .put("Стало", cacheSizeAfter)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Карта/Очистка кеша", json)
    }

    @Keep
    fun logDatabaseClear(dbSizeBefore: Long, dbSizeAfter: Long) {
        val json = JSONObject()
        try {
            json.put("Было", dbSizeBefore)
            json.put("Стало", dbSizeAfter)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Карта/Очистка базы", json)
    }

    @Keep
    fun logUpdateMap(
        latitude: Double,
        longitude: Double,
        roadsCount: Long,
        camerasCount: Long,
        notProjectedCameras: LongArray
    ) {
        val json = JSONObject()
        try {
            json.put("Широта", latitude)
            json.put("Долгота", longitude)
            json.put("Улиц", roadsCount)
            json.put("Камер", camerasCount)
            json.put("Камер без проекции", notProjectedCameras.size)
            notProjectedCameras.forEach {
                // accumulate stores a single ID as a plain value and turns it into an array from
                // the second ID on. With no IDs the key is absent.
                json.accumulate("Камеры без проекции", it)
            }
            // Integer percent, truncated: 3 of 40 cameras gives 300 / 40 = 7. A zero camera count
            // is reported as -1 instead of dividing by zero.
            json.put("Доля камер без проекции", if (camerasCount != 0L)
                notProjectedCameras.size * 100 / camerasCount
            else
                -1L
            )
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Карта/Обновление кеша", json)
    }

    fun getSaleLabel(sale: Sale): String {
        // when is exhaustive over Sale, so adding a sale value fails to compile until it gets a
        // label here.
        return when (sale) {
            Sale.Empty -> "Нет"
            Sale.Medium -> "50%"
            Sale.Super -> "90%"
        }
    }

    fun logLocationDisabled(provider: String) {
        // Locale.ENGLISH keeps the upper-casing independent of the device locale, so event names
        // stay stable.
        logEvent2("Радар/Местоположение/Отключен " + provider.uppercase(Locale.ENGLISH) + " в поездке")
    }

    fun logException2(e: Exception) {
        val json = JSONObject()
        try {
            json.put("message", e.message)
            json.put("stackTrace", e.stackTrace.toString())
            json.put("stackTrace by lines", e.stackTrace.map { it.toString() }.toList())
        } catch (er: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", er)
        }
        logEventWithProperties("Заправка/Список/Ошибка загрузки", json)
    }

    fun logOsagoRequest(form: Form, requestId: String) {
        val json = JSONObject()
        try {
            addOsagoFormProperties(json, form, requestId)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Предложения/Отправили запрос", json)
    }

    fun logPromoCodeInput(input: String) {
        val json = JSONObject()
        try {
            json.put("Введённый промокод", input)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Рефералка/Активация/Корректный ввод", json)
    }

    fun logSubscriptionCancel(token: String, purchaseId: String, from: String, uiElement: String?, store: Store) {
        val json = JSONObject()
        try {
            json.put("Id покупки", purchaseId)
            json.put("Токен", token)
            json.put("Магазин", store.name)
            // The UI element key is written only when a value is given.
            if (uiElement != null) json.put("Элемент UI", uiElement)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        // The event name is prefixed by the caller's screen path in from.
        logEventWithProperties("$from/Отмена подписки", json)
    }

    fun getUiStateLabel(uiState: CurrentUiState): String {
        return when (uiState) {
            CurrentUiState.Radar -> "Радар"
            CurrentUiState.Recorder -> "Регистратор"
            CurrentUiState.Background -> "Фон"
            CurrentUiState.Launcher -> "Лаунчер"
            CurrentUiState.App -> "Приложение"
        }
    }

    fun logLocationEnabled(provider: String) {
        logEvent2("Радар/Местоположение/Включен " + provider.uppercase(Locale.ENGLISH) + " в поездке")
    }

    fun logDataLoadComplete(prevLoadDate: DateTime, newLoadDate: DateTime, subdivisionCount: Int) {
        val json = JSONObject()
        try {
            json.put("Дата прошлых данных, timestamp", prevLoadDate.millis)
            json.put("Дата прошлых данных", prevLoadDate.toString())
            // standardDays keeps only whole days: 36 hours gives 1. It is negative if the new date
            // is earlier.
            json.put("Дней с прошлых данных", Duration(prevLoadDate, newLoadDate).standardDays)
            json.put("Число подразделений", subdivisionCount)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        // Unlike the other loggers, this one goes through logEventAndSync.
        logEventAndSync("Заправка/Список/Загрузка завершена", json)
    }
}
