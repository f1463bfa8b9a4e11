package app.ray.smartdriver.analytics

import android.content.Context
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.model.Photo
import app.ray.smartdriver.tracking.model.LocationStatus
import kotlin.collections.CollectionsKt___CollectionsKt
import o.Logger
import o.MeasuredPosition
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject

object AnalyticsHelper {
    private const val TAG = "AnalyticsHelper"

    fun logFineDetailsOpened(fine: Fine, photos: Array<Photo>?, pushType: String?, from: String) {
        val json = JSONObject()
        try {
            addFineProperties(json, fine)
            // Null photos or pushType omit the key rather than sending an empty value.
            if(photos != null) {
                json.put("Фото, список", CollectionsKt___CollectionsKt.S0(photos.map { it.url }))
            }
            if(pushType != null) {
                json.put("Тип пуша", pushType)
            }
            json.put("Откуда", from)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        // The event is sent even if a put threw. The properties added before the failure stay in
        // the JSON.
        logEventWithProperties("Штрафы/Детали штрафа/Открыл", json)
    }

    fun logReserveSourceSwitch(source: String) {
        val json = JSONObject()
        try {
            json.put("Источник", source)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Местоположение/Переключение на резервный источник", json)
    }

    fun logOsagoNewCalculation(isFast: Boolean, isReset: Boolean) {
        val json = JSONObject()
        try {
            json.put("Предыдущий расчёт", if(isReset) "Сброшен" else "Пуст")
            json.put("Тип", if(isFast) "Быстрая" else "Полная")
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Главная/Новый расчёт", json)
    }

    fun logPremiumExtensionOpened(context: Context, from: String, isDaysLeft: Boolean, premiumDaysLeft: Long, savings: Int) {
        val json = JSONObject()
        try {
            json.put("Из", from)
            // Both days left and savings are always sent. "Показали" records which of them the
            // dialog displayed.
            json.put("Осталось дней премиума", premiumDaysLeft)
            json.put("Экономия", savings)
            json.put("Показали", if(isDaysLeft) "Сколько дней осталось" else "Сколько сэкономили")
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithSource(context, "Премиум/Диалог продления/Открыл", from, null, json)
    }

    fun logVolumeDialogKeyAdded() {
        logEvent("Диалог повышения громкомкости/Добавил клавишей")
    }

    fun logObjectNoCoordinates(context: Context, from: String) {
        logEventFrom(context, "Объект/Добавление/Нет координат", from)
    }

    fun logFineTrack(fine: Fine, position: MeasuredPosition) {
        val json = JSONObject()
        try {
            json.put("Дата нарушения", fine.fineDate.toString())
            json.put("Дата постановления", fine.orderDate)
            json.put("Сумма", fine.amount)
            json.put("Описание", fine.description)
            json.put("Подразделение", fine.division)
            // This `when` is an expression with no else branch. A new DocumentType constant needs
            // a label here, or this will not compile.
            val docType = when(fine.documentType) {
                DocumentType.Vehicle -> "Транспортное средство"
                DocumentType.Driver -> "Водитель"
            }
            json.put("Тип документа", docType)
            json.put("УИН", fine.uin)
            json.put("КоАП", fine.koap)

            json.put("Позиция/Широта", position.latitude)
            json.put("Позиция/Долгота", position.longitude)
            json.put("Позиция/Направление", position.bearing)
            json.put("Позиция/Точность, м", position.accuracy)
            json.put("Позиция/Скорость", position.speed)
            json.put("Позиция/Превышение", position.speedExceed)
            json.put("Позиция/Время", position.time)

            // The camera keys are written only when a camera is attached. Without one, the event
            // carries just the fine and the position.
            if(position.camera != null) {
                json.put("Камера/Id", position.camera.id)
                json.put("Камера/Широта", position.camera.latitude)
                json.put("Камера/Долгота", position.camera.longitude)
                json.put("Камера/Направление", position.camera.direction)
                // A null directionType or type puts null. org.json's put removes the key for a
                // null value, so the key is absent rather than null.
                json.put("Камера/Тип направления", position.camera.directionType?.let { getPointDirectionLabel(it) })
                json.put("Камера/Тип", position.camera.type?.let { getPointTypeName(it) })
                json.put("Камера/Угол", position.camera.angle)
                json.put("Камера/Расстояние", position.camera.distance)
                json.put("Камера/Расстояние в лоб", position.camera.distanceFront)
                json.put("Камера/Расстояние в спину", position.camera.distanceReverse)
                json.put("Камера/Добавлени или подтверждена пользователем", position.camera.fromUser)
                json.put("Камера/Рейтинг", position.camera.rank)
                json.put("Камера/Ограничение скорости", position.camera.speedLimit)
                json.put("Камера/Превышение", position.camera.speedExceed)
            }
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Штраф/Трек", json)
    }

    fun logRadarInitialization(
        prevStatus: LocationStatus,
        currStatus: LocationStatus,
        startDuration: Duration,
        useLauncher: String,
    ) {
        val json = JSONObject()
        try {
            json.put("Был статус", getLocationStatusLabel(prevStatus))
            // UseNetwork and UseGps get no "Стал статус" key. The current status still reaches the
            // event name below, so it is never lost.
            if(currStatus != LocationStatus.UseNetwork && currStatus != LocationStatus.UseGps) {
                json.put("Стал статус", getLocationStatusLabel(currStatus))
            }
            json.put("Время с начала инициализации, с", startDuration.e())
            // An empty string means no launcher location and leaves the key out.
            if(useLauncher.isNotEmpty()) {
                json.put("Локация из лаунчера", useLauncher)
            }
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        // The event name ends with the current status label, so each status is its own event. The
        // same startDuration.e() value is sent both as a property and as the event value.
        logEventWithValue("Радар/Инициализация/" + getLocationStatusLabel(currStatus), startDuration.e(), json)
    }

    fun logOsagoAutoOpened(context: Context, isFast: Boolean) {
        val json = JSONObject()
        try {
            json.put("Тип", if(isFast) "Быстрая" else "Полная")
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Авто/Открыл", json)
        // The funnel step is recorded after the event, on every open.
        trackOsagoStep(context, OsagoStep.OpenVehicleInfo)
    }

    fun logMemoryShortageRestart(
        context: Context,
        timeFromNeedRestart: Duration,
        restartDone: Boolean,
    ) {
        val json = JSONObject()
        try {
            json.put("Будет выполнен", restartDone)
            json.put("Прошло с отметки необходимости перезапуска, мин.", timeFromNeedRestart.d())
            addDeviceStateProperties(json, context)
        } catch (e: JSONException) {
            Logger.error("DetectorApplication", "Amplitude JSON", e)
        }
        // The JSON is built every time, but the event is sent only when ride-service full logging
        // is enabled.
        if (isRideServiceFullLogEnabled()) {
            logEventWithProperties("Проблема/Нехватка памяти/Перезапуск", json)
        }
    }

    fun logVolumeDialogShown() {
        logSimpleEvent("Диалог повышения громкомкости/Показан")
    }

    fun logObjectNearbyCamera(context: Context, from: String) {
        logEventFrom(context, "Объект/Добавление/Рядом камера", from)
    }

    fun logFineDocumentAddOpened(type: DocumentType, from: String) {
        val json = JSONObject()
        try {
            json.put("Откуда", from)
            // This must cover every DocumentType, like the label mapping in logFineTrack, but it
            // uses different wording for Vehicle.
            val typeName = when(type) {
                DocumentType.Vehicle -> "Авто"
                DocumentType.Driver -> "Водитель"
            }
            json.put("Тип", typeName)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Документ/Открыл добавление", json)
    }

    fun logWidgetsToggle(isEnabled: Boolean) {
        val json = JSONObject()
        // There are no properties. The enabled state lives only in the event name.
        logEventWithProperties("Настройки/Виджеты на главной/" + if(isEnabled) "Включены" else "Выключены", json)
    }

    fun logOsagoVehicleNumberOpened(context: Context, isFast: Boolean) {
        val json = JSONObject()
        try {
            json.put("Тип", if(isFast) "Быстрая" else "Полная")
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Номер авто/Открыл", json)
        trackOsagoStep(context, OsagoStep.OpenVehicleNumber)
    }

    fun logRadarSoundArrived() {
        logSimpleEvent("Радар/Звук/Приехали")
    }

    /**
     * Reordering or inserting constants changes ordinal() and compareTo() for every constant that
     * follows. Fast and full paths each have their own citizens, drivers, check and offers steps.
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
}
