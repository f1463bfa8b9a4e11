package app.ray.smartdriver.analytics

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import app.ray.smartdriver.general.AppDetector
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.privacy.PrivacyGuard
import app.ray.smartdriver.user.backend.models.Sale
import common.AmplitudeTracker
import common.AppLookup
import common.LaunchTracker
import common.Logger
import common.RideStats
import common.StorageInfo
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

	fun trackPushActivation(
		context: Context,
		trigger: String,
		timeFromFirstLaunch: Long,
		timeFromActivityDetection: Long,
		firedFrom: String,
		allowBackgroundStart: String?
	) {
		val properties = buildLaunchEventProperties(
			context = context,
			trigger = trigger,
			timeFromFirstLaunch = timeFromFirstLaunch,
			timeFromActivityDetection = timeFromActivityDetection
		)

		// If a put fails, the error is logged and the event is still sent with whatever was added
		// before the failure.
		try {
			properties.put("Как запущен", firedFrom)
			// Blank or null values leave the key out, so an empty string is never sent.
			if (allowBackgroundStart != null && allowBackgroundStart.isNotBlank()) {
				properties.put("Быстрый запуск", allowBackgroundStart)
			}
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEventWithSource(context, "Активация/Пуш/Активация", trigger, timeFromFirstLaunch, properties)
	}

	fun logEventWithJson(name: String, value: Long?, eventProperties: JSONObject?) {
		AmplitudeTracker.logEventWithParams(name, HashMap(), value, eventProperties, false, false)
	}

	fun logVoiceWarningDialogOpened() {
		logEvent2("Настройки/Звук/Предупреждать голосом/Открыл диалог")
	}

	fun logReferralUpdateDialogShown(
		type: String, ridesBefore: Long, saleBefore: Sale, rides: Long?, sale: Sale?,
		title: String, text: String, daysLeft: String?
	) {
		val properties = JSONObject()
		try {
			properties.put("Тип", type)
			// The previous ride count is sent only when it differs from the current one, or when
			// there is no current count to compare with.
			if (rides == null || ridesBefore != rides) {
				properties.put("Поездок было", ridesBefore)
			}
			// org.json drops the key when the value is null, so a null count leaves out "Поездок"
			// while "Поездок было" is still recorded.
			properties.put("Поездок", rides)
			// This is a reference comparison, so an equal but separate Sale object still adds the
			// previous label.
			if (saleBefore !== sale) {
				properties.put("Скидка была", getSaleLabel(saleBefore))
			}
			properties.put("Скидка", getSaleLabel(sale!!))
			properties.put("Заголовок", title)
			properties.put("Текст", text)
			if (daysLeft != null && daysLeft.isNotBlank()) {
				properties.put("Дней осталось", daysLeft)
			}
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEventWithProperties("Рефералка/Диалог обновления/Показан", properties)
	}

	fun logStorageInfo(storages: List<StorageInfo>, path: String, defaultStorageName: String) {
		val properties = JSONObject()
		try {
			// Keys carry the list position: two storages give "Хранилище 0, …" and "Хранилище 1,
			// …", three keys each. An empty list sends only the two path keys.
			for ((i, storage) in storages.withIndex()) {
				properties.put("Хранилище $i, имя", storage.name())
				properties.put("Хранилище $i, путь", storage.path())
				properties.put("Хранилище $i, байт", storage.bytes())
			}
			properties.put("Путь из настройки", path)
			properties.put("Путь, сбросовое значение", defaultStorageName)
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEventWithProperties("Подкапотня/Media Store/Исправление activeStorage", properties)
	}

	fun logVolumeBoostAddClicked() {
		logEvent2("Диалог повышения громкомкости/Нажал Добавить")
	}

	fun logVolumeBoostDontOfferClicked() {
		logEvent2("Диалог повышения громкомкости/Нажал Больше не предлагать")
	}

	fun logOsagoPushOpened() {
		logEvent2("ОСАГО/Пуш/Открыт")
	}

	fun logOsagoMainOpened(context: Context) {
		logEvent2("ОСАГО/Главная/Открыл")
		trackOsagoStep(context, OsagoStep.Open)
	}

	fun logQuickStartStopped(serviceRunning: Boolean) {
		val properties = JSONObject()
		try {
			properties.put("Сервис работает", serviceRunning)
			properties.put("Из", "Лаунчер")
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEventWithProperties("Быстрый запуск/Стоп/Запись завершена", properties)
	}

	fun logReferralScreenOpened(type: String, rides: Long?, sale: Sale, daysLeft: String, from: String) {
		val properties = JSONObject()
		try {
			properties.put("Поездок", rides)
			properties.put("Скидка", getSaleLabel(sale))
			properties.put("Дней осталось", daysLeft)
			properties.put("Из", from)
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEventWithProperties("Рефералка/$type/Открыт экран", properties)
	}

	fun logInstalledApps(context: Context, list: List<String>, timeFromFirstLaunch: Long) {
		val properties = JSONObject()
		val bundle = Bundle()
		val str = StringBuilder()
		try {
			for (appName in list) {
				// accumulate keeps a single app as a plain string and turns the key into an array
				// from the second app on.
				properties.accumulate("Список", appName)
				if (appName == "Штрафы" || appName == "Яндекс.Навигатор" || appName == "Yanosik"
					|| appName == "Blitzer.de" || appName.contains("CamSam")
				) {
					str.append(appName)
						.append(',')
				}
				// Drops the first four characters, the length of "Air ", so "Air X" is reported as
				// "X".
				if (appName.contains("Air ")) {
					appName.substring(4)
						.also { str.append(it).append(',') }
				}
			}
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		bundle.putStringArrayList("apps", ArrayList(list))

		// The day goes into the event name, which gives "В d0" and "В d30" from
		// checkInstalledApps.
		AmplitudeTracker.logEventWithJson("Приложения/Установленные/В d$timeFromFirstLaunch", properties)
		// A comma-joined string with a trailing comma, for example "Штрафы,Yanosik,".
		getFirebaseAnalytics(context).setUserProperty("installed_apps", str.toString())
	}

	fun checkInstalledApps(context: Context) {
		// When tracking is forbidden, nothing below runs, including the one-time paid Air check.
		if (PrivacyGuard.isTrackingForbidden(context)) {
			return
		}
		val firstLaunch = LaunchTracker.get(context).firstLaunchTime()
		// Whole days since the first launch, rounded down: 30 days and 20 hours counts as 30.
		val days = Duration(firstLaunch, DateTime.now().millis).standardDays
		val stats = RideStats.get(context)
		// The paid Air versions are looked up only once
		if (!stats.isInstalledAirPaidChecked()) {
			var installed = false
			// getPackageInfo throws NameNotFoundException for a missing package, so reaching the
			// next line means the package is installed.
			try {
				context.packageManager.getPackageInfo("air.StrelkaSD", 0)
				installed = true
			} catch (e: PackageManager.NameNotFoundException) {
			}
			// Either package being found is enough, so the second lookup must not reset the flag.
			try {
				context.packageManager.getPackageInfo("air.StrelkaHUDPREMIUM", 0)
				installed = true
			} catch (e: PackageManager.NameNotFoundException) {
			}
			// Both keys are written together, so the result is stored even when neither package is
			// found, and the check is never repeated.
			stats.editor()
				.putBoolean("installedAirPaidChecked", true)
				.putBoolean("installedAirPaid", installed)
				.apply()
		}
		// Installed apps are reported once on day 0 and once on day 30
		if (days != 0L && days != 30L) {
			return
		}
		if (days == 0L) {
			if (stats.isInstalledAppsLoggedD0()) {
				return
			}
			// The flag is written before the lookup and logging, so each day's report is attempted
			// at most once.
			stats.editor().putBoolean("installedAppsLoggedD0", true).apply()
		}
		if (days == 30L) {
			if (stats.isInstalledAppsLoggedD30()) {
				return
			}
			stats.editor().putBoolean("installedAppsLoggedD30", true).apply()
		}
		val drivingApps = AppDetector.getDrivingApps(context, true)
		// The list order is kept in the report: driving apps first, then the market-specific and
		// general entries.
		val list = ArrayList<String>()
		for ((key, value) in drivingApps.entries) {
			AppLookup.addIfInstalled(context, key, value, list)
		}
		val foreignMarket = AppSettings.isForeignMarket(context)
		if (AppSettings.isRussianMarket(context)) {
			AppLookup.addIfInstalled(context, "org.fenromex", "Штрафы", list)
			AppLookup.addIfInstalled(context, "org.fenromex.pdd.lite", "Экзамен", list)
			AppLookup.addIfInstalled(context, "com.drive2", "Drive2", list)
			AppLookup.addIfInstalled(context, "ru.auto.ara", "Авто.ру", list)
		}
		AppLookup.addIfInstalled(context, "com.google.android.wearable.app", "Android Wear", list)
		AppLookup.addIfInstalled(context, "com.google.android.projection.gearhead", "Android Auto", list)
		AppLookup.addIfInstalled(context, "com.facebook.katana", "Facebook", list)
		AppLookup.addIfInstalled(context, "com.twitter.android", "Twitter", list)
		AppLookup.addIfInstalled(context, "com.instagram.android", "Instagram", list)
		AppLookup.addIfInstalled(context, "com.vkontakte.android", "ВКонтакте", list)
		AppLookup.addIfInstalled(context, "ru.ok.android", "Одноклассники", list)
		if (foreignMarket) {
			AppLookup.addIfInstalled(context, "com.whatsapp", "Whatsapp", list)
			AppLookup.addIfInstalled(context, "com.viber.voip", "Viber", list)
			AppLookup.addIfInstalled(context, "org.telegram.messenger", "Telegram", list)
			AppLookup.addIfInstalled(context, "com.facebook.orca", "Facebook Messenger", list)
			AppLookup.addIfInstalled(context, "com.skype.raider", "Skype", list)
			AppLookup.addIfInstalled(context, "com.igg.android.linkmessenger", "Link", list)
			AppLookup.addIfInstalled(context, "kik.android", "Kik", list)
			AppLookup.addIfInstalled(context, "jp.naver.line.android", "Line", list)
			AppLookup.addIfInstalled(context, "de.mobilesoftwareag.clevertanken", "Бензин clever-tanken.de", list)
			AppLookup.addIfInstalled(context, "com.ptvag.android.adacmapformembers", "Бензин ADAC Maps für Mitglieder", list)
			AppLookup.addIfInstalled(context, "com.ptvag.android.adacgasprices", "Бензин ADAC Spritpreise", list)
			AppLookup.addIfInstalled(context, "de.mwwebwork.benzinpreisblitz", "Бензин Benzinpreis-Blitz", list)
			AppLookup.addIfInstalled(context, "com.netbiscuits.adac", "Опастности StauMobil", list)
		}
		AppLookup.addIfInstalled(context, "cc.madkite.freedom", "Взлом Freedom", list)
		AppLookup.addIfInstalled(context, "com.android.vending.billing.InAppBillingService.LOCK", "Взлом Lucky Patcher", list)
		AppLookup.addIfInstalled(context, "com.google.android.tts", "Google TTS", list)
		AppLookup.addIfInstalled(context, "altergames.carlauncher", "AGAMA Car Launcher", list)
		AppLookup.addIfInstalled(context, "com.autolauncher.motorcar", "Car Launcher", list)
		AppLookup.addIfInstalled(context, "com.autolauncher.motorcar.free", "Car Launcher Free", list)
		// days is 0 or 30 here, because of the early return above.
		logInstalledApps(context, list, days)
	}

	fun logEventAndSync(name: String, jsonObject: JSONObject?) {
		AmplitudeTracker.logEventWithParams(name, HashMap(), null, jsonObject, false, false)
		ignoreEvent(name)
	}

	fun logOsagoPassportOpened(isInsurer: Boolean, isFast: Boolean) {
		val properties = JSONObject()
		try {
			properties.put("Персона", if (isInsurer) "Страхователь" else "Владелец")
			properties.put("Тип", if (isFast) "Быстрая" else "Полная")
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEventWithProperties("ОСАГО/Паспорт/Открыл", properties)
	}

	fun logReferralStatusOpened(rides: Long?, sale: Sale, updated: Boolean, from: String?) {
		val properties = JSONObject()
		try {
			properties.put("Поездок", rides)
			properties.put("Скидка", getSaleLabel(sale))
			properties.put("Обновлено", updated)
			if (from != null && from.isNotBlank()) {
				properties.put("Из", from)
			}
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEventWithProperties("Рефералка/Статус/Открыт экран", properties)
	}

	fun logSimpleEvent(name: String) {
		AmplitudeTracker.logEventWithParams(name, HashMap(), null, null, false, false)
		ignoreEvent(name)
	}

	fun trackPushOpened(context: Context, trigger: String, timeFromFirstLaunch: Long, timeFromActivityDetection: Long) {
		val properties: JSONObject = buildLaunchEventProperties(
				context = context,
				trigger = trigger,
				timeFromFirstLaunch = timeFromFirstLaunch,
				timeFromActivityDetection = timeFromActivityDetection
		)
		logEventWithSource(context, "Активация/Пуш/Открыт", trigger, timeFromFirstLaunch, properties)
	}

	fun trackPushShown(context: Context, trigger: String, timeFromFirstLaunch: Long, timeFromActivityDetection: Long) {
		val properties: JSONObject = buildLaunchEventProperties(
				context = context,
				trigger = trigger,
				timeFromFirstLaunch = timeFromFirstLaunch,
				timeFromActivityDetection = timeFromActivityDetection
		)
		logEventWithSource(context, "Активация/Пуш/Показан", trigger, timeFromFirstLaunch, properties)
	}

}
