package app.ray.smartdriver.analytics

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.ray.smartdriver.detection.radarbaseinfo.Server
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.osago.form.Vehicle
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.statistics.RideReport
import app.ray.smartdriver.ui.CurrentUiState
import app.ray.smartdriver.video.VideoListAdapter
import o.Logger
import o.RadarWarning
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject

/**
 * Each method builds a JSON property set and, for some events, a Firebase Bundle. A JSONException
 * is logged and the event is still sent with whatever was added before the failure.
 */
object AnalyticsHelper {
    private const val TAG = "AnalyticsHelper"

    fun logRideAlert(c: Context, warning: RadarWarning, threshold: Int, uiState: CurrentUiState, report: RideReport?) {
        val properties = JSONObject()
        val firebaseParams = Bundle()
        try {
            putWarningData(c, warning, properties, firebaseParams)
            addRideReportProperties(report, properties, firebaseParams)
            properties.put("Настройка порога, км/ч", threshold)
            // The speeding values are skipped when speed is exactly zero. toLong truncates toward
            // zero: a limit of 60 and a speed of 47.6 give 12, and with a threshold of 10 the
            // second value is 2.
            if (warning.location.speed != 0f) {
                val speeding = (warning.speedLimit - warning.location.speed).toLong()
                val speedingOverUserLimit = (warning.speedLimit - warning.location.speed - threshold).toLong()
                properties.put("Превышение, км/ч", speeding)
                firebaseParams.putLong("speeding", speeding)
                properties.put("Превышение порога, км/ч", speedingOverUserLimit)
                firebaseParams.putLong("speeding_over_user_limit", speedingOverUserLimit)
            }
            properties.put("Интерфейс", getUiStateLabel(uiState))
            Logger.debug(TAG, properties.toString())
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        // Firebase gets every alert. The JSON event below is sent only for the five listed point
        // types.
        getFirebaseAnalytics(c).logEvent("ride_alert", firebaseParams)
        if (listOf(PointType.Ambush, PointType.Danger, PointType.RoadWorks, PointType.BadRoad, PointType.Accident).contains(warning.pointType)) {
            logEventWithValue("Радар/Предупреждение/Показано", 0L, properties)
        }
    }

    fun logPointAdded(
        c: Context,
        pointType: PointType,
        pointTypeSent: PointType,
        speedLimit: Int,
        needSync: Boolean,
        sensAllAsMobile: Boolean,
        rank: Float,
        savedToStorage: Boolean,
        status: String,
        requiredLevel: String,
        deviceId: String,
        pointSyncSuffix: String,
        latitude: Double,
        longitude: Double,
        robberyApps: Array<String>,
        initSpeedLimit: Int,
        report: RideReport?,
        addTime: Duration?,
        addByTap: Boolean,
        from: String
    ) {
        val properties = JSONObject()
        val firebaseParams = Bundle()
        // A point counts as sent only if syncing is allowed, the rating passes
        // Server.isRatingValid and the point was saved locally. Failing any one gives false.
        val sent = needSync && Server.isRatingValid(rank) && savedToStorage
        try {
            val type = getPointTypeName(pointType)
            val typeTo = getPointTypeName(pointTypeSent)
            properties.put("Отправил", sent)
            // The Bundle carries booleans as 1 or 0, while the JSON properties keep true or false.
            firebaseParams.putInt("sent", if (sent) 1 else 0)
            properties.put("Можно отправлять", needSync)
            firebaseParams.putInt("can_send", if (needSync) 1 else 0)
            properties.put("Рейтинг", rank.toDouble())
            firebaseParams.putDouble("rating", rank.toDouble())
            properties.put("Сохранено локально", savedToStorage)
            firebaseParams.putInt("saved_on_device", if (savedToStorage) 1 else 0)
            properties.put("Тип", type)
            firebaseParams.putString("type", type)
            properties.put("Тип, отправленый", typeTo)
            firebaseParams.putString("type_sent", typeTo)
            properties.put("Ограничение, км/ч", speedLimit)
            properties.put("Начальное ограничение, км/ч", initSpeedLimit)
            properties.put("Статус", status)
            firebaseParams.putString("status", status)
            properties.put("Необходимый уровень", requiredLevel)
            firebaseParams.putString("required_level", requiredLevel)
            properties.put("Отправлять всё как засады", sensAllAsMobile)
            properties.put("Id устройства", deviceId)
            // The same deviceId is written under two keys, so both property names carry the value.
            properties.put("RadarBase Device ID", deviceId)
            properties.put("Суффикс", pointSyncSuffix)
            properties.put("Широта", latitude)
            firebaseParams.putDouble("latitude", latitude)
            properties.put("Долгота", longitude)
            firebaseParams.putDouble("longitude", longitude)
            // The timer is recorded only when addTime is given. standardSeconds drops the
            // fraction, so 2500 ms is logged as 2.
            if (addTime != null) {
                val timerSecond = addTime.standardSeconds
                properties.put("Таймер добавления, с", timerSecond)
                firebaseParams.putLong("timer", timerSecond)
            }
            properties.put("Добавлено нажатием", addByTap)
            firebaseParams.putInt("added_by_tap", if (addByTap) 1 else 0)
            properties.put("Откуда", from)
            firebaseParams.putString("from", from)
            addRideReportProperties(report, properties, firebaseParams)
            // Blank app names are dropped so they never show up in the property.
            val robberies = ArrayList<String>()
            for (robbery in robberyApps) {
                if (!robbery.isBlank()) {
                    robberies.add(robbery)
                }
            }
            // accumulate stores a single name as a plain string and turns two or more into a JSON
            // array. With no names, the key is absent.
            for (robbery in robberies) {
                properties.accumulate("Приложения для взлома", robbery)
            }
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        getFirebaseAnalytics(c).logEvent("ride_add", firebaseParams)
        logEventWithValue("Объект/Добавление/Добавил", 0L, properties)
    }

    fun logFineDocumentAdded(type: DocumentType) {
        val params = JSONObject()
        try {
            // The when is used as a value, so a new DocumentType constant needs a branch here
            // before this compiles.
            val typeString = when (type) {
                DocumentType.Vehicle -> "Авто"
                DocumentType.Driver -> "Водитель"
            }
            params.put("Тип", typeString)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Документ/Добавил", params)
    }

    fun logMediaStoreMigration(volumeName: String, volumeNames: Set<String>, path: String, oldFilesDirs: HashSet<String>, contentUri: Uri, oldRecords: List<VideoListAdapter.StoredRecord>) {
        val params = JSONObject()
        try {
            params.put("Актуальное хранилище, имя", volumeName)
            params.put("Актуальное хранилище, путь", path)
            // Only the path part of the content URI is logged, without scheme or authority.
            params.put("Актуальное хранилище, контент-ссылка", contentUri.path)
            params.put("Доступные хранилища, имя", volumeNames.toList())
            params.put("Старые пути", oldFilesDirs.toList())
            params.put("Старые записи, число", oldRecords.size)
            // size is divided twice by 1024, so each record reports megabytes.
            params.put("Старые записи", oldRecords.map { "path=${it.path}, size=${it.size / 1024 / 1024}, date=${it.date}, name=${it.name}" }.toList())
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Подкапотня/Media Store/Миграция завершена", params)
    }

    fun logOsagoRequest(main: String, region: String, vehicle: Vehicle?, error: String?) {
        val params = JSONObject()
        try {
            params.put("Номер, основная часть", main)
            params.put("Номер, регион", region)
            if (vehicle != null) {
                params.put("Номер", vehicle.licensePlate)
                params.put("Бренд", vehicle.brand)
                params.put("Модель", vehicle.model)
                params.put("VIN", vehicle.vin)
                params.put("Год выпуска", vehicle.year)
                params.put("Мощность", vehicle.power)
                // org.json removes the key when put is given null. A vehicle without a document
                // type, number, card or expiry date omits those fields instead of sending null.
                params.put("Документ, тип", vehicle.documentType?.name) // enum
                params.put("Документ, номер", vehicle.documentNumber)
                params.put("Диагностическая карта, номер", vehicle.diagnosticCard)
                params.put("Диагностическая карта, окончание", vehicle.diagnosticCardExpireDate?.format("dd.MM.yyyy"))
            }
            if (error != null) {
                params.put("Ошибка", error)
            }
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Номер авто/Запрос", params)
    }

    fun logMultiWindowMode(enabled: Boolean, uiState: CurrentUiState) {
        val params = JSONObject()
        try {
            params.put("UI", uiState.name)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        val state = if (enabled) "Включен" else "Выключен"
        // The on/off state is part of the event name, so enabling and disabling are counted as
        // separate events.
        logEventWithProperties("Поездка/Многооконный режим/$state", params)
    }

    fun logPushWebLoaded(c: Context, title: String, from: String) {
        getFirebaseAnalytics(c).logEvent("push_web_loaded", null)
        logEvent("$title/$from/Страница загружена")
    }

    fun logAddFormOpened(c: Context, from: String) {
        logSimpleEvent(c, "Объект/Добавление/Открыл форму", from)
    }

    fun logDocumentsOpened(from: String) {
        val params = JSONObject()
        try {
            params.put("Откуда", from)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Документы/Открыл", params)
    }

    fun logMigrationError(e: Exception) {
        val params = JSONObject()
        try {
            // A null message leaves this key out, because put with null removes the mapping.
            params.put("message", e.message)
            params.put("stackTrace", e.stackTrace.toString())
            // Each stack frame becomes its own string, one array element per frame.
            params.put("stackTrace by lines", e.stackTrace.map { it.toString() }.toList())
        } catch (jsonError: JSONException) {
            Logger.error(TAG, "Amplitude JSON", jsonError)
        }

        logEventWithProperties("Подкапотня/Media Store/Ошибка миграции", params)
    }

    fun logPictureInPictureMode(enabled: Boolean, uiState: CurrentUiState) {
        val params = JSONObject()
        try {
            params.put("UI", uiState.name)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        val state = if (enabled) "Включен" else "Выключен"
        logEventWithProperties("Поездка/Картинка в картинке/$state", params)

    }

    fun logPushOpened(c: Context, pushName: String) {
        logEvent("$pushName/Пуш/Открыт")
        getFirebaseAnalytics(c).logEvent("push_web_open", null)

    }

    fun logAdNotLoaded(name: String, id: String, adErrorCode: Int, errorText: String, errorDomain: String) {
        val params = JSONObject()
        try {
            params.put("Имя", name)
            params.put("Id", id)
            params.put("ErrorCode", adErrorCode)
            params.put("ErrorText", errorText)
            params.put("ErrorDomain", errorDomain)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventAndSync("Реклама/Не загружена", params)
    }
}
