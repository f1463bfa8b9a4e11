package app.ray.smartdriver.analytics

import android.content.Context
import android.os.Bundle
import app.ray.smartdriver.general.AppDetector
import app.ray.smartdriver.settings.gui.SettingsBluetoothModeActivity
import app.ray.smartdriver.sound.CallReceiver
import app.ray.smartdriver.sound.SoundMode
import app.ray.smartdriver.tracking.statistics.RideReport
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import app.ray.smartdriver.proxy.GoogleProxy
import com.google.firebase.analytics.FirebaseAnalytics
import o.AppPreferences
import o.AppSettings
import o.DeviceIdProvider
import o.RadarWarning
import o.RideStats
import o.Logger
import o.SoundSettings
import o.TextHelper
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode

object AnalyticsHelper {
	
 	/**
 	 * With zero rides the three shares below are 0/0, i.e. NaN, which JSONObject.put rejects with
 	 * JSONException. Nothing here catches it, so the caller must handle it or ensure at least one
 	 * ride.
 	 */
 	fun addRideStatistics(json: JSONObject, rideStats: RideStats, statsPrefs: StatisticsPrefs): Unit = json.run {
	val tripsCount = rideStats.rideCount()
	put("Короткие поездки, %", 100.0 * rideStats.shortRideCount() / tripsCount)
	put("Средние поездки, %", 100.0 * rideStats.mediumRideCount() / tripsCount)
	put("Длительные поездки, %", 100.0 * rideStats.longRideCount() / tripsCount)
	put("Поездки", tripsCount)
	put("День последней поездки", Duration(rideStats.lastRideTime(), DateTime.now().millis).b() + 1)
	val tripsDuration = statsPrefs.rideDuration()
	put("Длительность поездок, мин.", tripsDuration)
	val tripsDistance = statsPrefs.distance() / 1000
	put("Проехал, км.", tripsDistance)
	val remindMonths = Duration(statsPrefs.savedDeprivationTime()).b() / 30
	val warningsCount = statsPrefs.warningCount()
	put("Предупреждений", warningsCount)
	val exceedCount = statsPrefs.bigSpeedingCount()
	put("Превышений больше 20 км/ч на момент предупреждения", exceedCount)
	val currencySymbol = AppDetector.currencySymbol(statsPrefs.currency())
	val economy = statsPrefs.savedMoney()
	// The property name carries the currency symbol, so users with different currencies report
	// savings under different keys.
	put("Экономия, " + currencySymbol, economy)
	val economyCount = statsPrefs.savingCount()
	put("Экономия, раз", economyCount)
	val economyPoints = statsPrefs.savedPoints()
	put("Экономия, пункты", economyPoints)
	put("Экономия, месяцы лишения", remindMonths)
}
	
	// Does nothing with its arguments.
	fun validateContext(@Suppress("UNUSED_PARAMETER") context: Context, @Suppress("UNUSED_PARAMETER") needsSync: Boolean): Unit {
	}
	
	fun trackPurchaseCancelFailed(purchaseErrorCode: PurchaseErrorCode?) {
        val properties = JSONObject()
        // If building the JSON fails, the error is logged and the event is still sent with
        // whatever properties were added before the failure. The other tracking methods here
        // follow the same rule.
        try {
            // A missing error code is sent as the literal "Null", so the event always carries an
            // "Ошибка" property.
            val statusString = if (purchaseErrorCode != null) purchaseErrorCode.name else "Null"
            properties.put("Ошибка", statusString)
        } catch (ex: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
        }
		logEventWithProperties("Премиум/Покупка/Отмена подписки не удалась", properties)
    }
	
	fun trackPremiumDiscountPushShown(title: String, body: String) {
		val json = JSONObject()
		try {
            json.put("Заг", title)
            json.put("Подзаг", body)
        } catch (ex: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
        }
		logEventWithProperties("Премиум/Скидка в первую неделю/Пуш показан", json)
	}
	
	fun trackPremiumDiscountPushOpened() {
		logEvent2("Премиум/Скидка в первую неделю/Пуш открыт")
	}
	
	fun trackPaidPeriodPushShown(title: String, body: String, mPaidDaysLeft: Int) {
		val json = JSONObject()
		try {
			json.put("Заголовок", title)
			json.put("Подзаголовок", body)
			json.put("Осталось дней", mPaidDaysLeft)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEventWithProperties("Премиум/Пуш о бесплатном периоде/Показан", json)
	}
	
	fun trackOppoSettingsOpened() {
		logEvent2("Радар/Диалог Настройки на Oppo/Открыт")
	}
	
	fun trackOppoSettingsInSettingsOpened() {
		logEvent2("Радар/Диалог Настройки на Oppo/В настройки")
	}
	
	fun trackVideoListOpened() {
		logEvent2("Видео/Список/Открыли список")
	}
	
	/**
	 * The caller's tag is used for the log line. On failure the returned object may be empty but
	 * is never null.
	 */
	fun createErrorJson(tag: String, error: String): JSONObject {
		val json = JSONObject()
		try {
			json.put("Ошибка", error)
		} catch (ex: JSONException) {
			Logger.error(tag, "Amplitude JSON", ex)
		}
		return json
	}
	
	fun trackRatingDialogShown(rating: Int, ratingDate: Long, rideReports: String,
	                           statsPrefs: StatisticsPrefs, exceedCount: Int,
	                           currencySymbol: String?) {
		val json = JSONObject()
		try {
			addRatingProperties(rating, ratingDate, rideReports, statsPrefs, exceedCount, currencySymbol, json)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEventWithProperties("Оценка/Диалог оценки/Показан", json)
	}
	
	fun trackRatingSubmitted(rating: Int,
	                           mainRating: Int, ratingDate: Long, rideReports: String,
	                           statsPrefs: StatisticsPrefs, exceedCount: Int,
	                           currencySymbol: String?) {
		val json = JSONObject()
		try {
			json.put("Оценка", rating)
			// The submitted rating goes under "Оценка", while mainRating, not rating, feeds the
			// shared rating properties.
			addRatingProperties(mainRating, ratingDate, rideReports, statsPrefs, exceedCount, currencySymbol, json)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEventWithProperties("Оценка/Поставлена", json)
	}
	
	fun trackRatingDialogHidden(rating: Int, ratingDate: Long, rideReports: String,
	                           statsPrefs: StatisticsPrefs, exceedCount: Int,
	                           currencySymbol: String?) {
		val json = JSONObject()
		try {
			addRatingProperties(rating, ratingDate, rideReports, statsPrefs, exceedCount, currencySymbol, json)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEventWithProperties("Оценка/Диалог оценки/Скрыт", json)
	}
	
	fun trackVideoPlayFailed(path: String, position: Int) {
		val json = JSONObject()
		try {
			addVideoMetadata(path, json)
			json.put("Позиция в списке", position)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEventWithProperties("Видео/Список/Не получилось воспроизвести", json)
	}
	
	fun trackRadarStarted(from: String, averageSpeedCameras: String) {
		val json = JSONObject()
		try {
			json.put("Откуда", from)
			json.put("Парные камеры", averageSpeedCameras)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEventAndSync("Радар/Состояние/Запустили", json)
	}
	
	fun trackRadarStartupCancelled(from: String, quickStart: String?, startAtServiceEnds: Boolean,
	                              screenOrientation: Int, canRecord:Boolean, recordOn: Boolean, hasReactedAfterRecord: Boolean,
	                              onServiceTryingTime: Long) {
		
		val json = JSONObject()
		try {
			json.put("Как запущен", from)
			// Null or blank values are left out rather than sent as empty strings.
			if (quickStart != null && !TextHelper.isBlank(quickStart)) {
				json.put("Быстрый запуск", quickStart)
			}
			json.put("Сервис поездки включен", startAtServiceEnds)
			json.put("Можно включать запись", canRecord)
			json.put("Запись", if (recordOn) "Включена" else "Выключена")
			json.put("Действие после начала записи", hasReactedAfterRecord)
			json.put("Ориентация экрана", screenOrientation)
			// Zero means no restart was requested, so the property is omitted.
			if (onServiceTryingTime != 0L)
				json.put("Прошло с запроса перезапуска, с", onServiceTryingTime)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEventAndSync("Радар/Инициализация/Запуск дублирующего сервиса отменён", json)
	}
	
	fun addSensorOrientation(json: JSONObject, bun: Bundle): Unit {
		val sensorOrientation = AppSettings.recorder().sensorOrientation()
		// With no stored orientation, neither the JSON nor the bundle gets an entry.
		if (sensorOrientation != null) {
			json.put("Ориентация сенсора", sensorOrientation.toInt())
			bun.putInt("record_sensor_orientation", sensorOrientation)
		}
	}
	
	fun addAudioSettings(context: Context, json: JSONObject) {
		val swPrefs: SoundSettings = AppSettings.soundSettings()
		
		// Any mode other than Off counts as speaker output.
		val SoundModeName = if (swPrefs.soundMode() != SoundMode.Off) "Динамик" else "Тишина"
		val isUsingBtSco = swPrefs.isScoEnabled(context)
		val isUsingBtA2dp = swPrefs.isA2dpEnabled(context)
		// An active Bluetooth route overrides the speaker/silence label. When both SCO and A2DP
		// are enabled, both are reported together.
		val SoundModeName2 = if (isUsingBtSco && isUsingBtA2dp) "SCO и A2DP"
		else if (isUsingBtSco) "SCO" else if (isUsingBtA2dp) "A2DP" else SoundModeName
		json.put("Звуковой режим", SoundModeName2)
		val prefs = AppPreferences.getInstance(context)
		
		json.put("При подключении по Bluetooth", SettingsBluetoothModeActivity.bluetoothMode(prefs).analyticsName())
		
		json.put("Предупреждать при звонках", prefs.warnDuringCalls())
		json.put("Приглушать музыку при Bluetooth", prefs.muteMusicOnBluetooth())
		json.put("В режиме радио", if(prefs.interruptRadio()) "Прерывать" else "Через смартфон")
		
		
		json.put("Звонок", CallReceiver.callState())
		json.put("Громкость", prefs.volume())
	}
	
	/**
	 * FirebaseAnalytics.getInstance returns the shared per-process instance, so calling this per
	 * event creates no new clients.
	 */
	fun getFirebaseAnalytics(context: Context): FirebaseAnalytics {
		return FirebaseAnalytics.getInstance(context)
	}
	
	/**
	 * Each property is written twice: the JSON under Russian names for logEventWithValue, and the
	 * Bundle under snake_case keys for Firebase.
	 */
	fun trackRidePointConfirmed(context: Context, warning: RadarWarning, report: RideReport?, from: String) {
		val json = JSONObject()
		val bun = Bundle()
		try {
			val rideStats = RideStats.getInstance(context)
			val canSend = rideStats.canSend()
			val status = rideStats.status()
			// The remote-config long is narrowed to Int. Values outside the Int range wrap instead
			// of being clamped.
			val requiredLevel = GoogleProxy.remoteConfig().getLong("radarbase_level").toInt()
			// Only a value of exactly 1 is reported as true in the JSON. The bundle keeps the raw
			// integer, e.g. 2 becomes false vs 2.
			json.put("Можно отправлять", canSend == 1)
			bun.putInt("can_send", canSend)
			json.put("Статус", status)
			bun.putInt("status", status)
			json.put("Необходимый уровень", requiredLevel)
			bun.putInt("required_level", requiredLevel)
			json.put("Откуда", from)
			bun.putString("from", from)
			json.put("RadarBase Device ID", DeviceIdProvider.getInstance(context).deviceId())
			addWarningProperties(context, warning, json, bun)
			addRideReportProperties(report, json, bun)
			// "Экран" repeats the value already stored under "Откуда".
			json.put("Экран", from)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		// Both events are sent even after a JSONException, so either payload may be missing the
		// properties that come after the failing put.
		logEventWithValue("Объект/Подтверждение/Сделал", 0L, json)
		getFirebaseAnalytics(context).logEvent("ride_point_confirm", bun)
	}
	
	fun trackStartRideHintRemoved(clickedOn: String) {
		val json = JSONObject()
		try {
			json.put("Способ", clickedOn)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEventWithProperties("Радар/Инициализация/Убрано Начните поездку", json)
	}
	
}
