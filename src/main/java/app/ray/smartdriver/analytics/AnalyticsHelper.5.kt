package app.ray.smartdriver.analytics

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Fine
import com.google.android.gms.ads.AdValue
import o.Logger
import o.MiuiInfo
import o.SpeechSynth
import org.json.JSONException
import org.json.JSONObject

object AnalyticsHelper {

    fun logPermissionRationaleShown(message: String) {
        val properties = JSONObject()
        try {
            properties.put("Сообщение", message)
        } catch (e: JSONException) {
            // If a put throws, the event below is still logged with whatever properties were added
            // before the failure.
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Разрешения/Запрос/Показано объяснение", properties)
    }

    fun logTripStatsShown(description: String, from: String) {
        val properties = JSONObject()
        try {
            properties.put("Показываем", description)
            properties.put("Где", from)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventAndSync("Поездка/Статистика после поездки/Показана", properties)
    }

    fun logTripStatsClosed(source: String, view: String) {
        val properties = JSONObject()
        try {
            properties.put("Средство", source)
            properties.put("Тип диалога", view)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventAndSync("Поездка/Статистика после поездки/Закрыта", properties)
    }

    fun logPremiumLoginRequired() {
        logEvent2("Премиум/Нужен логин для сохранения покупки")
    }

    fun logNetworkPositioningDisabled() {
        logEvent2("Выключено позиционирование по сети")
    }

    fun logRadarInitialization(cameFrom: String, quickLaunch: String?, currentServiceIsNull: Boolean, isServiceRunning: Boolean, bindResult: Boolean, timeSinceRestartRequest: Long) {
        val properties = JSONObject()
        try {
            properties.put("Как запущен", cameFrom)
            // Null or blank quick-launch values are left out rather than sent as empty.
            if (quickLaunch != null && !quickLaunch.isBlank()) properties.put("Быстрый запуск", quickLaunch)
            properties.put("Текущий сервис пустой", currentServiceIsNull)
            properties.put("Флаг, что сервис работает", isServiceRunning)
            properties.put("Удалось привязать", bindResult)
            // Zero means no restart time is recorded, so the property is left out.
            if (timeSinceRestartRequest != 0L) properties.put("Прошло с запроса перезапуска, с", timeSinceRestartRequest)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        // Properties are built either way, but the event is only sent when full ride-service
        // logging is enabled.
        if (AnalyticsHelper.isRideServiceFullLogEnabled()) {
            logEventAndSync("Радар/Инициализация/Привязка сервиса", properties)
        }
    }

    fun logRadarServiceConnected(cameFrom: String, quickLaunch: String?, currentServiceIsNull: Boolean, isBinderAlive: Boolean, timeSinceRestartRequest: Long) {
        val properties = JSONObject()
        try {
            properties.put("Как запущен", cameFrom)
            if (quickLaunch != null && !quickLaunch.isBlank()) properties.put("Быстрый запуск", quickLaunch)
            properties.put("Текущий сервис пустой", currentServiceIsNull)
            properties.put("Фича биндера", isBinderAlive)
            if (timeSinceRestartRequest != 0L) properties.put("Прошло с запроса перезапуска, с", timeSinceRestartRequest)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        // Same gate as the initialization event. Nothing is sent unless full ride-service logging
        // is enabled.
        if (AnalyticsHelper.isRideServiceFullLogEnabled()) {
            logEventAndSync("Радар/Инициализация/Сервис подключен", properties)
        }
    }

    fun logRadarBindingDied(currentServiceIsNull: Boolean, isServiceRunning: Boolean, name: ComponentName, timeSinceRestartRequest: Long) {
        val properties = JSONObject()
        try {
            properties.put("Компонент", name)
            properties.put("Текущий сервис пустой", currentServiceIsNull)
            properties.put("Флаг, что сервис работает", isServiceRunning)
            if (timeSinceRestartRequest != 0L) properties.put("Прошло с запроса перезапуска, с", timeSinceRestartRequest)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        // Unlike the two events above, this one is never gated and is always sent.
        logEventAndSync("Радар/Инициализация/Привязка умерла", properties)
    }

    fun logRadarStopLevel(activity: Context, stopLevel: Int, radarWork: String) {
        val properties = JSONObject()
        try {
            properties.put("Радар", radarWork)
            properties.put("Уровень", stopLevel)
            // Only level 15 is labelled as a background-process stop. Every other level is
            // reported as a full app stop.
            properties.put("Будет остановка", if (stopLevel == 15) "Фоновых процессов" else "Приложения полностью")
            addDeviceStateProperties(properties, activity)
        } catch (e: JSONException) {
            Logger.log("DetectorApplication", "Amplitude JSON", e)
        }
        logEventWithProperties("Проблема/Нехватка памяти/Возможна остановка", properties)
    }

    fun logXiaomiBackgroundResult(value: String) {
        val properties = JSONObject()
        try {
            properties.put("MIUI version name", MiuiInfo.versionName())
            properties.put("MIUI version code", MiuiInfo.versionCode())
            properties.put("MIUI internal storage", MiuiInfo.internalStorage())
            properties.put("Результат", value)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Диалог Работа в фоне на Xiaomi/Вернулся из настроек", properties)
    }

    fun logQuickLaunchSettingsRequired(quickLaunchPrefName: String) {
        val properties = JSONObject()
        try {
            properties.put("Настройка", quickLaunchPrefName)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Настройки/Быстрый запуск/Необходимо выбрать", properties)
    }

    fun logXiaomiBackgroundNotified() {
        val properties = JSONObject()
        try {
            properties.put("MIUI version name", MiuiInfo.versionName())
            properties.put("MIUI version code", MiuiInfo.versionCode())
            properties.put("MIUI internal storage", MiuiInfo.internalStorage())
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Диалог Работа в фоне на Xiaomi/Увидел", properties)
    }

    fun logFinesListOpened(from: String, pushType: String?) {
        val properties = JSONObject()
        try {
            properties.put("Откуда", from)
            // The push type is only present when the screen was opened from a push.
            if (pushType != null) properties.put("Тип пуша", pushType)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Список штрафов/Открыл", properties)
    }

    fun logFinesLoaded(documentType: DocumentType, documentNumber: String, plate: String?, data: Array<Fine>) {
        val properties = JSONObject()
        try {
            properties.put("Тип документа", when (documentType) {
                DocumentType.Vehicle -> "Транспортное средство"
                DocumentType.Driver -> "Водитель"
            })
            properties.put("Номер документа", documentNumber)
            // With org.json, putting a null value removes the key, so a null plate leaves this
            // property out of the event.
            properties.put("Номер ТС", plate)
            properties.put("Число штрафов", data.size)
            // Summed as Float. An empty array gives 0.0, and the count is 0.
            var sum = 0.0f
            for (fine in data) sum += fine.amount
            properties.put("Сумма штрафов", sum)
            val withMapCount = data.filter { it.mapBox != null }.size
            val withPhotoCount = data.filter { it.havePhoto }.size
            properties.put("Штрафов с картой", withMapCount)
            properties.put("Штрафов с фото", withPhotoCount)
            if (data.isNotEmpty()) {
                // Integer division rounds down, so 3 of 7 fines with a map gives 300 / 7 = 42. The
                // isNotEmpty check above keeps an empty result from dividing by zero.
                properties.put("Штрафов с картой, %", withMapCount * 100 / data.size)
                properties.put("Штрафов с фото, %", withPhotoCount * 100 / data.size)
            }
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Список штрафов/Загрузка завершена", properties)
    }

    fun logFinesLoadError(level: Int, message: String?) {
        val properties = JSONObject()
        try {
            properties.put("Уровень", level)
            // A null message is left out of the event rather than sent as null.
            properties.put("Сообщение", message)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Штрафы/Список штрафов/Ошибка при загрузке", properties)
    }

    fun logYandexAutoBluetoothConnected() {
        logEvent2("Яндекс.Авто/Подключен по Bluetooth")
    }

    fun logAdRevenue(name: String, id: String, adValue: AdValue) {
        val properties = JSONObject()
        try {
            properties.put("Имя", name)
            properties.put("Id", id)
            properties.put("Валюта", adValue.currencyCode)
            // valueMicros is in millionths of the currency unit, so 2,500,000 becomes 2.5.
            properties.put("Сумма", adValue.valueMicros.toDouble() / 1000000.toDouble())
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Реклама/Получен доход", properties)
    }

    // Stores the granted permissions as one comma-separated preference value.
    fun saveGrantedPermissions(activity: Context, permissions: Array<String>, grantResults: IntArray) {
        // Indexes into grantResults by position in permissions, so grantResults must be at least
        // as long as permissions. Otherwise this throws.
        val grantedPermissions = permissions.indices
                .filter { grantResults[it] == PackageManager.PERMISSION_GRANTED }
                .map { permissions[it] }
        // The first entry is written without a separator. For example, ["A", "B"] becomes "A, B",
        // and no grants store an empty string.
        var permissionsListText = ""
        for (permission in grantedPermissions) {
            if (permissionsListText.isBlank()) permissionsListText = permission
            else permissionsListText += ", $permission"
        }
        // apply() writes asynchronously. The new list replaces any earlier stored value instead of
        // adding to it.
        SpeechSynth.getInstance(activity).edit().putString("permissionGranted", permissionsListText).apply()
    }

    // Stores the requested permissions as one comma-separated preference value.
    fun saveRequestedPermissions(activity: Context, permissions: List<String>) {
        // An empty list stores an empty string, overwriting the previous request list.
        var permissionsListText = ""
        for (permission in permissions) {
            if (permissionsListText.isBlank()) permissionsListText = permission
            else permissionsListText += ", $permission"
        }
        SpeechSynth.getInstance(activity).edit().putString("permissionRequested", permissionsListText).apply()
    }
}
