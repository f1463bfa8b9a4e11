package app.ray.smartdriver.analytics

import android.content.ComponentName
import android.content.Context
import android.os.Environment
import app.ray.smartdriver.camera.recorder.RecorderSettings
import app.ray.smartdriver.detection.radarbaseinfo.models.AddPoint
import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.statistics.RideReport
import common.DeviceIdProvider
import common.Logger
import common.RideStats
import common.StorageInfo
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject

object AnalyticsHelper {

    // На экране видео: воспроизведение из списка
    fun logVideoListPlaybackStarted(
            path: String,
            videoListItemIndex: Int) {
        val videoJson = JSONObject().apply {
            // On JSONException the event is still sent, carrying only the properties added before
            // the failure.
            try {
                addVideoFileProperties(path, this)

                put("Позиция в списке", videoListItemIndex)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEventWithProperties(
                "Видео/Список/Начали воспроизведение",
                videoJson
        )
    }

    // Нажал кнопку остановки сервиса в уведомлении
    fun logNotificationStopPressed() {
        logEvent("Уведомление о работе/Нажал Стоп")
    }

    /**
     * Splits on commas without trimming.
     * "android.permission.CAMERA,android.permission.RECORD_AUDIO" gives ["CAMERA",
     * "RECORD_AUDIO"]. An empty string gives [""], and an entry with a space after the comma keeps
     * its prefix.
     */
    fun parsePermissions(permissions: String): List<String> =
            permissions.split(',')
                    .map { it.removePrefix("android.permission.") }
                    .toList()

    /**
     * Shared prefix, so both Yandex events fall under one group.
     */
    private const val YANDEX_NAVI_PREFIX = "Яндекс.Авто/"

    fun logYandexAutoNearbyBluetooth() {
        logEvent(YANDEX_NAVI_PREFIX + "Рядом по Bluetooth")
    }

    fun logYandexAutoDisabledByBluetooth() {
        logEvent(YANDEX_NAVI_PREFIX + "Отключен по Bluetooth")
    }

    fun logPremiumPushShown(title: String, body: String) {
        val json = JSONObject().apply {
            try {
                put("Заголовок", title)
                put("Подзаголовок", body)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }
        logEventWithProperties("Премиум/Пуш после отписки/Показан", json)
    }

    fun logFinesEntryOpened(context: Context, report: RideReport?, from: String) {
        val json = JSONObject().apply {
            try {
                addFinesProperties(this, report, RideStats.getInstance(context))

                put("Экран", from)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEventWithProperties("Штрафы/Точка входа/Открыта", json)
    }

    fun logFinesPaymentOpened(from: String?) {
        val json = JSONObject().apply {
            try {
                // A null source removes the key, so the event is sent without "Откуда".
                put("Откуда", from)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEventWithProperties("Штрафы/Оплата/Открыл", json)
    }

    fun logFinesPaymentHiddenFromScreen(timeOnPage: Long) {
        val json = JSONObject().apply {
            try {
                put("Время на странице, с", timeOnPage)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEventWithProperties("Штрафы/Оплата/Скрыто с экрана", json)
    }

    fun logSettingsEvent(value: String) {
        val settingsEventPrefix = "Настройки/"
        logEvent(settingsEventPrefix + value)
    }

    fun logObjectTypesFormOpened() {
        logEvent("Настройки/Типы объектов/Открыл форму")
    }

    fun logNoCameraDialogShown(context: Context, from: String) {
        logSimpleEvent(context, "Диалог Нет камеры", from)
    }

    fun logRadarWarningsDisabled() {
        logEvent("Радар/Статья Предупреждения выключены/Открыл")
    }

    fun logPremiumOrderNotCreated(errorCode: Long?) {
        val json = JSONObject().apply {
            try {
                // A null error code leaves "Ошибка" out of the event.
                put("Ошибка", errorCode)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEventWithProperties("Премиум/Покупка/Заказ не создан", json)
    }

    fun logPremiumAlreadyOwned(skuList: List<String>) {
        val json = JSONObject().apply {
            try {
                put("Действующие покупки", skuList)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEventWithProperties("Премиум/Покупка/Уже есть", json)
    }

    //region Сервис
    fun logServiceDisabled(serviceEmpty: Boolean, serviceRunning: Boolean, name: ComponentName,
            rawElapsed: Long) {
        val json = JSONObject().apply {
            try {
                put("Компонент", name)
                put("Текущий сервис пустой", serviceEmpty)
                put("Флаг, что сервис работает", serviceRunning)
                // Zero means no restart request was timed, so the property is left out.
                if (rawElapsed != 0L) {
                    put("Прошло с запроса перезапуска, с", rawElapsed)
                }
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        // The event is sent and synced only while full ride-service logging is enabled. Otherwise
        // the built properties are dropped.
        if (isRideServiceFullLogEnabled())
            logEventAndSync("Радар/Инициализация/Сервис отключен", json)
    }

    fun logServiceStarted(intentEmpty: Boolean, from: String,
            fastStart: String?, serviceEmpty: Boolean) {
        val json = JSONObject().apply {
            try {
                put("Интент пустой", intentEmpty)
                put("Как запущен", from)

                // A null or blank fast start value is not reported.
                fastStart?.let {
                    if (!it.isNullOrBlank()) put("Быстрый запуск", fastStart)
                }

                put("Текущий сервис пустой", serviceEmpty)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        if (isRideServiceFullLogEnabled())
            logEventAndSync("Радар/Инициализация/Старт сервиса", json)
    }

    fun logServiceStopped(wasException: Boolean) {
        val json = JSONObject().apply {
            try {
                put("Было исключение", wasException)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        if (isRideServiceFullLogEnabled())
            logEventAndSync("Радар/Инициализация/Сервис остановлен", json)
    }
    //endregion

    // region видео

    fun logNoSpaceDialogShown(context: Context, from: String) {
        val videoStorage = StorageInfo.getInstance(context)
        val json = JSONObject().apply {
            try {
                put("Качество", videoStorage.videoQuality())

                val videoStorageLimit = videoStorage.storageLimit()
                // A limit of -1 means unlimited. Any other value is reported in gigabytes.
                put("Лимит",
                        if (videoStorageLimit == -1) "Без ограничений"
                        else "$videoStorageLimit Гб")

                // Dividing twice by 1024 reports whole mebibytes, truncated. For example, 3 221
                // 225 472 bytes reports 3072.
                val bytesInKbyte = 1024L
                put("Доступно", RecorderSettings
                        .availableBytes(context) / bytesInKbyte / bytesInKbyte)

                put("Свободно", RecorderSettings
                        .freeBytes(context) / bytesInKbyte / bytesInKbyte)

                put("Необходимо", RecorderSettings
                        .requiredBytes(context) / bytesInKbyte / bytesInKbyte)

                val videoFolder = videoStorage.videoFolder()
                put("Папка", videoFolder)
                put("Из", from)

                val internalStoragePath = Environment.getExternalStorageDirectory().absolutePath
                // Any folder outside the external storage directory prefix is labelled as an SD
                // card.
                put("Хранилище", if (videoFolder.startsWith(internalStoragePath)) "Внутреннее" else "SD–карта")

                val storageList = RecorderSettings.storageLocations(context, true)
                for (loc in storageList) {
                    // accumulate stores a single location as a plain string and turns it into an
                    // array from the second one on. An empty list leaves the key out.
                    accumulate("Доступные хранилища", loc.toString())
                }
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEventWithSource(context, "Диалог Недостоточно места", from, null, json)
    }
    // endregion

    fun logObjectSyncCompleted(
            context: Context,
            mergePoints: List<MergePoint>,
            currentObjectProblems: Int,
            currentCameraProblems: Int,
            currentAmbushesProblems: Int,
            duration: Duration,
            purchase: String,
            jsonVerificationPurchase: String?,
            response: String,
            source: String
    ) {
        val json = JSONObject().apply {
            try {
                var findedObjectsCount = 0L
                var findedAmbushCount = 0L
                var updatesCount = 0L
                var confirmsCount = 0L
                var deletesCount = 0L

                for (point in mergePoints) {
                    // The checks run in this order and the first matching prefix wins, so each
                    // point counts once. Unmatched change logs are not counted, and "New" counts
                    // only for an AddPoint. Example: Rate+, Rate+, Edit, New (Ambush) gives 2
                    // confirmations, 1 change and 1 new ambush.
                    if (point.changeLog.startsWith("Rate+")) {
                        confirmsCount++
                        continue
                    }

                    if (point.changeLog.startsWith("Rate-")) {
                        deletesCount++
                        continue
                    }

                    if (point.changeLog.startsWith("Edit")) {
                        updatesCount++
                        continue
                    }

                    if (point.changeLog.startsWith("New") &&
                            point is AddPoint) {
                        when (point.type) {
                            PointType.Ambush -> findedAmbushCount++
                            else -> findedObjectsCount++
                        }
                    }
                }

                // A counter of zero leaves its key out of the event, so a missing key means none
                // rather than 0.
                if (confirmsCount != 0L)
                    put("Подтверждений", confirmsCount)

                if (deletesCount != 0L)
                    put("Удалений", deletesCount)

                if (updatesCount != 0L)
                    put("Изменений", updatesCount)

                if (findedAmbushCount != 0L)
                    put("Новых засад", findedAmbushCount)

                if (findedObjectsCount != 0L)
                    put("Новых стационарных объектов", findedObjectsCount)

                put("Уровень, текущий", currentObjectProblems)
                put("Уровень, для камер", currentCameraProblems)
                put("Уровень, для засад", currentAmbushesProblems)
                // The level is enough when the current value does not exceed the threshold. For
                // example, current 3 with a camera threshold of 5 gives true.
                put("Уровень для камер достаточен", currentObjectProblems <= currentCameraProblems)
                put("Уровень для засад достаточен", currentObjectProblems <= currentAmbushesProblems)
                // Whole minutes, truncated, so 90 seconds reports 1.
                put("Длительность поездок, мин", duration.standardMinutes)
                put("Покупка", purchase)
                put("Верификация покупки на устройстве", GoogleProxy.remoteConfig().getValue("radarbase_purchase_verification"))
                // With org.json, putting null removes the key, so a null request leaves no
                // "Запрос" property.
                put("Запрос", jsonVerificationPurchase)
                put("Ответ", response)
                put("Источник", source)
                put("RadarBase Device ID", DeviceIdProvider.getInstance(context).deviceId())
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEventWithValue("Объект/Синхронизация/Выполнена", 0L, json)
    }

    fun saveRadarBaseDeviceId(context: Context, s: String) {
        // The id is written asynchronously with apply under "radarBaseSync" and is also set as the
        // "base_device_id" user property. Both must change together to stay consistent.
        val prefs = DeviceIdProvider.getInstance(context).edit()
        prefs.putString("radarBaseSync", s).apply()
        getFirebaseAnalytics(context).setUserProperty("base_device_id", s)
    }

}
