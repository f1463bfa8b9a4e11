/*
 * Collects the app's analytics events in one object. Each method turns a screen action, a ride
 * fact or a service state into a slash-separated event name and a JSONObject of labelled
 * properties. Some methods also fill a Firebase Bundle, set user properties, or report to Yandex
 * Metrica, AppsFlyer, Facebook or Branch. Most methods end in logEvent, logEventWithSource,
 * logEventWithProperties or logEventAndSync, which hand the data to EventTracker and then pass the
 * name to ignoreEvent. Shared helpers such as addFinesProperties, addEconomyProperties,
 * addDeviceProperties and putWarningData add groups of keys and let JSONException reach the
 * caller's catch. State is kept in preferences reached through RideStats, OsagoPreferences and
 * similar classes, and trackOsagoStep only moves the stored OSAGO step forward.
 */
package app.ray.smartdriver.analytics

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.annotation.Keep
import app.ray.smartdriver.camera.recorder.RecorderSettings
import app.ray.smartdriver.database.ApiUrls
import app.ray.smartdriver.database.Storage
import app.ray.smartdriver.detection.radarbaseinfo.Server
import app.ray.smartdriver.detection.radarbaseinfo.models.AddPoint
import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.fines.FinesPayActivity
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.model.Photo
import app.ray.smartdriver.fuel.Fuel
import app.ray.smartdriver.fuel.model.FuelStation
import app.ray.smartdriver.general.AppDetector
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.general.LauncherReceiver
import app.ray.smartdriver.general.RegionManager
import app.ray.smartdriver.onboarding.OnboardingActivity
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.form.Vehicle
import app.ray.smartdriver.osago.insapp.models.ErrorResponse
import app.ray.smartdriver.osago.insapp.models.ErrorResponseData
import app.ray.smartdriver.osago.insapp.models.InsureCompany
import app.ray.smartdriver.osago.insapp.models.OfferResponse
import app.ray.smartdriver.osago.insapp.models.ReCalcInsurerResult
import app.ray.smartdriver.osago.insapp.models.ReCalcInsurers
import app.ray.smartdriver.privacy.PrivacyGuard
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.push.PushPrefs
import app.ray.smartdriver.quicklaunch.QuickLaunchType
import app.ray.smartdriver.settings.SpeedCameraOptions
import app.ray.smartdriver.settings.Theme
import app.ray.smartdriver.settings.gui.SettingsBluetoothModeActivity
import app.ray.smartdriver.sound.CallReceiver
import app.ray.smartdriver.sound.SoundMode
import app.ray.smartdriver.statistic.StatisticsPeriod
import app.ray.smartdriver.tracking.LocationTracker
import app.ray.smartdriver.tracking.RadarMode
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.model.LocationStatus
import app.ray.smartdriver.tracking.model.PositionInfo
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.RideReport
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import app.ray.smartdriver.ui.CurrentUiState
import app.ray.smartdriver.user.backend.models.ReferralActivateRequest
import app.ray.smartdriver.user.backend.models.Sale
import app.ray.smartdriver.utils.IntentHelper
import app.ray.smartdriver.video.VideoListAdapter
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.smartdriver.antiradar.R
import com.yandex.metrica.Revenue
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile
import common.AppLookup
import common.BatteryInfo
import common.Cameras
import common.CurrencyConverter
import common.DeviceIdProvider
import common.DeviceInfo
import common.EventTracker
import common.GpsMonitor
import common.Loc
import common.Logger
import common.MiuiUtil
import common.OsagoPreferences
import common.PopupCounts
import common.Premium
import common.RecommendedBase
import common.RecordingSettings
import common.RegionChecker
import common.RevenueEvent
import ru.fenromex.analytics.billing.PurchaseItem
import common.RideStats
import common.ServiceLocator
import common.StorageInfo
import common.StringArray
import common.SystemServices
import common.TextHelper
import common.UserProperties
import common.UserSettings
import common.VideoConfig
import common.VideoSettings
import common.Voices
import io.branch.referral.Branch
import java.util.Currency
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import o.AnalyticsServices
import app.core.AppPreferences
import o.ErrorReporter
import o.MeasuredPosition
import o.MiuiInfo
import common.RadarWarning
import o.RecordPreferences
import o.SoundSettings
import o.SpeechSynth
import o.UiConfig
import o.Utils
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode
import ru.fenromex.analytics.purchases.network.backend.models.Store

/**
 * Единая точка для всех событий аналитики в приложении
 *
 * Each method builds a JSON property set and, for some events, a Firebase Bundle. A JSONException
 * is logged and the event is still sent with whatever was added before the failure.
 *
 * Each method builds a JSONObject of properties and passes it with a slash-separated event name to
 * a shared logger. Property keys are written inline in each method, so the same key should be
 * spelled the same way across events.
 *
 * Each log method fills a JSONObject inside a try block. On a JSONException it logs the error and
 * still sends the event, carrying whatever properties were put before the failure.
 *
 * Event names and property keys are the literal strings sent to analytics, so editing one changes
 * what gets reported and splits its series.
 *
 * Each tracker catches JSONException around filling its properties and still logs the event, so a
 * failure sends whatever properties were added before it.
 *
 * Event names are slash-separated paths, and property keys are display labels. In every track*
 * method a JSONException is logged and the event is still sent with whatever keys were set before
 * the failure.
 *
 * Builds analytics events as a JSONObject of properties and, for some events, a matching Firebase
 * Bundle under separate English keys.
 *
 * Each method collects event properties into a JSONObject. If a put throws JSONException, the
 * error is logged and the event is still sent with whatever properties were added before it.
 */
object AnalyticsHelper {

	/**
	 * Шаги оформления ОСАГО
	 *
	 * Reordering or inserting constants changes ordinal() and compareTo() for every constant that
	 * follows. Fast and full paths each have their own citizens, drivers, check and offers steps.
	 *
	 * Ordinals are persisted and sent as the "osago_step" user property, and trackOsagoStep
	 * compares them, so new steps must keep their place in this order. Reordering shifts the
	 * meaning of values already stored.
	 */
	enum class OsagoStep {
		/**
		 * Пользователь вообще не вводил данные
		 */
		NoInteraction,
		/**
		 * Открыл экран для ввода
		 */
		Open,
		/**
		 * Ordinal 2, recorded by logOsagoVehicleNumberOpened; every constant after it compares
		 * greater in trackOsagoStep.
		 */
		OpenVehicleNumber,
		/**
		 * Ordinal 3, recorded by logOsagoAutoOpened.
		 */
		OpenVehicleInfo,
		/**
		 * Ordinal 4, recorded by trackOsagoCityOpened.
		 */
		OpenCity,
		/**
		 * Ordinal 5, recorded by trackOsagoOpenOwner for a fast check. The fast steps all sit
		 * below the full ones, so going from fast to full moves the stored step forward. Going
		 * from full back to fast keeps the full step, because its ordinal is higher.
		 */
		OpenFastCitizens,
		/**
		 * Ordinal 6, recorded by logOsagoDriversOpened when fastOsago is true.
		 */
		OpenFastDrivers,
		/**
		 * Ordinal 7, recorded by logOsagoFormOpened for a fast check.
		 */
		OpenFastCheck,
		/**
		 * Ordinal 8, chosen by logOffersReceived when a finished fast calculation has a null or
		 * empty complete list.
		 */
		GetZeroFastOffers,
		/**
		 * Ordinal 9, chosen by logOffersReceived when a finished fast calculation has at least one
		 * complete offer.
		 */
		GetFastOffers,
		/**
		 * Ordinal 10, recorded by trackOsagoOpenOwner for a full check.
		 */
		OpenFullCitizens,
		/**
		 * Ordinal 11, recorded by logOsagoDriversOpened when fastOsago is false.
		 */
		OpenFullDrivers,
		/**
		 * Ordinal 12, recorded by logOsagoFormOpened for a full check.
		 */
		OpenFullCheck,
		/**
		 * Ordinal 13, chosen by logOffersReceived when a finished full calculation has no complete
		 * offers.
		 */
		GetZeroFullOffers,
		/**
		 * Ordinal 14, chosen by logOffersReceived when a finished full calculation has complete
		 * offers.
		 */
		GetFullOffers,
		/**
		 * Ordinal 15, the highest, recorded by logOsagoPurchaseOpened. Once it is stored,
		 * trackOsagoStep ignores every other step.
		 */
		OpenPay
	}

	/**
	 * Push activation event. It starts from the shared launch properties, adds how the app was
	 * fired and, only when non-blank, the background-start setting. It then sends everything
	 * through logEventWithSource.
	 */
	fun trackPushActivation(
		context: Context,
		trigger: String,
		timeFromFirstLaunch: Long,
		timeFromActivityDetection: Long,
		firedFrom: String,
		allowBackgroundStart: String?
	) {
		// buildLaunchEventProperties catches its own JSONException, so it always returns an
		// object, possibly with only the keys put before a failure.
		val properties = buildLaunchEventProperties(
			context = context,
			trigger = trigger,
			timeFromFirstLaunch = timeFromFirstLaunch,
			timeFromActivityDetection = timeFromActivityDetection
		)

		try {
			properties.put("Как запущен", firedFrom)
			// A null or blank value leaves the key out instead of sending an empty string.
			if (allowBackgroundStart != null && allowBackgroundStart.isNotBlank()) {
				properties.put("Быстрый запуск", allowBackgroundStart)
			}
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		// trigger goes out as the From parameter and timeFromFirstLaunch as the numeric event
		// value, not as properties.
		logEventWithSource(context, "Активация/Пуш/Активация", trigger, timeFromFirstLaunch, properties)
	}

	/**
	 * Sends the event straight to EventTracker with an empty parameter map and both flags false.
	 * Unlike logEvent and logEventAndSync, it does not pass the name to ignoreEvent.
	 */
	fun logEventWithJson(name: String, value: Long?, eventProperties: JSONObject?) {
		EventTracker.logEventWithParams(name, HashMap(), value, eventProperties, false, false)
	}

	fun logVoiceWarningDialogOpened() {
		logEvent("Настройки/Звук/Предупреждать голосом/Открыл диалог")
	}

	/**
	 * Referral update dialog. The before values are sent only when they differ from the new ones,
	 * so an unchanged discount or ride count shows only under its current key.
	 */
	fun logReferralUpdateDialogShown(
		type: String, ridesBefore: Long, saleBefore: Sale, rides: Long?, sale: Sale?,
		title: String, text: String, daysLeft: String?
	) {
		val properties = JSONObject()
		try {
			properties.put("Тип", type)
			// A null rides counts as changed, so the old count is sent. With ridesBefore 4 and
			// rides 4 the old count is left out.
			if (rides == null || ridesBefore != rides) {
				properties.put("Поездок было", ridesBefore)
			}
			// JSONObject.put with a null value removes the key, so a null rides leaves no current
			// count at all.
			properties.put("Поездок", rides)
			// Sale constants are compared by identity, which for enum constants is the same as
			// equality. A null sale always counts as different.
			if (saleBefore !== sale) {
				properties.put("Скидка была", getSaleLabel(saleBefore))
			}
			sale?.let { properties.put("Скидка", getSaleLabel(it)) }
			properties.put("Заголовок", title)
			properties.put("Текст", text)
			// A null or blank days text is left out instead of being sent as empty.
			if (daysLeft != null && daysLeft.isNotBlank()) {
				properties.put("Дней осталось", daysLeft)
			}
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEvent("Рефералка/Диалог обновления/Показан", properties)
	}

	/**
	 * Storage report. Writes three keys per storage, numbered by list position, so two storages
	 * give keys for indexes 0 and 1. Then it adds the configured path and its fallback name.
	 */
	fun logStorageInfo(storages: List<StorageInfo>, path: String, defaultStorageName: String) {
		val properties = JSONObject()
		try {
			// An empty list adds no numbered keys; only the two path keys follow.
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
		logEvent("Подкапотня/Media Store/Исправление activeStorage", properties)
	}

	fun logVolumeBoostAddClicked() {
		logEvent("Диалог повышения громкомкости/Нажал Добавить")
	}

	fun logVolumeBoostDontOfferClicked() {
		logEvent("Диалог повышения громкомкости/Нажал Больше не предлагать")
	}

	fun logOsagoPushOpened() {
		logEvent("ОСАГО/Пуш/Открыт")
	}

	/**
	 * Sends the event, then records OsagoStep.Open, which trackOsagoStep stores only if no later
	 * step was saved before.
	 */
	fun logOsagoMainOpened(context: Context) {
		logEvent("ОСАГО/Главная/Открыл")
		trackOsagoStep(context, OsagoStep.Open)
	}

	/**
	 * The source is always the launcher. The event name is the same one
	 * trackQuickStartRecordFinished uses, with a different set of keys.
	 */
	fun logQuickStartStopped(serviceRunning: Boolean) {
		val properties = JSONObject()
		try {
			properties.put("Сервис работает", serviceRunning)
			properties.put("Из", "Лаунчер")
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEvent("Быстрый запуск/Стоп/Запись завершена", properties)
	}

	/**
	 * The referral type is placed inside the event name, so each type forms a separate event.
	 */
	fun logReferralScreenOpened(type: String, rides: Long?, sale: Sale, daysLeft: String, from: String) {
		val properties = JSONObject()
		try {
			// A null rides removes the key, since put with null drops the mapping.
			properties.put("Поездок", rides)
			properties.put("Скидка", getSaleLabel(sale))
			properties.put("Дней осталось", daysLeft)
			properties.put("Из", from)
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEvent("Рефералка/$type/Открыт экран", properties)
	}

	/**
	 * Sends the full list of names under one key. Sets a Firebase user property holding only
	 * selected names, each followed by a comma.
	 */
	fun logInstalledApps(context: Context, list: List<String>, timeFromFirstLaunch: Long) {
		val properties = JSONObject()
		val bundle = Bundle()
		val str = StringBuilder()
		try {
			for (appName in list) {
				// accumulate stores a single name as a plain string and turns the key into an
				// array once a second name arrives.
				properties.accumulate("Список", appName)
				// These apps are copied into the user property string by exact name, or by
				// substring for CamSam.
				if (appName == "Штрафы" || appName == "Яндекс.Навигатор" || appName == "Yanosik"
					|| appName == "Blitzer.de" || appName.contains("CamSam")
				) {
					str.append(appName)
						.append(',')
				}
				// A name containing "Air " loses its first four characters, so "Air Strelka" adds
				// "Strelka," to the string.
				if (appName.contains("Air ")) {
					appName.substring(4)
						.also { str.append(it).append(',') }
				}
			}
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		bundle.putStringArrayList("apps", ArrayList(list))

		// timeFromFirstLaunch is a day count here, so day 0 and day 30 produce separate event
		// names such as …/В d0.
		EventTracker.logEvent("Приложения/Установленные/В d$timeFromFirstLaunch", properties)
		// The value is the comma-joined string built above: empty when nothing matched, otherwise
		// ending in a comma.
		getFirebaseAnalytics(context).setUserProperty("installed_apps", str.toString())
	}

	/**
	 * Runs a one-time check for two paid Air packages. Then, on day 0 or day 30 since first
	 * launch, it builds the list of installed apps and hands it to logInstalledApps. Stored flags
	 * make each of the two reports happen once.
	 */
	fun checkInstalledApps(context: Context) {
		// When tracking is forbidden, nothing is checked, stored or sent.
		if (PrivacyGuard.isTrackingForbidden(context)) {
			return
		}
		val firstLaunch = Utils.getInstance(context).getFirstLaunchTime()
		// Whole days since first launch. The first 24 hours are day 0, and day 30 is the 24 hours
		// that follow 30 full days.
		val days = Duration(firstLaunch, DateTime.now().millis).standardDays
		val stats = RideStats.get(context)
		// The paid Air versions are looked up only once
		if (!stats.isInstalledAirPaidChecked()) {
			// Becomes true if either package resolves. getPackageInfo throws NameNotFoundException
			// for a missing package, and that exception is ignored.
			var installed = false
			try {
				context.packageManager.getPackageInfo("air.StrelkaSD", 0)
				installed = true
			} catch (e: PackageManager.NameNotFoundException) {
			}
			try {
				context.packageManager.getPackageInfo("air.StrelkaHUDPREMIUM", 0)
				installed = true
			} catch (e: PackageManager.NameNotFoundException) {
			}
			// Both flags are written together, so the package check does not run again on later
			// calls.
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
			// The day-0 flag is written before the list is built, so the day counts as reported
			// even if a later step fails.
			stats.editor().putBoolean("installedAppsLoggedD0", true).apply()
		}
		if (days == 30L) {
			if (stats.isInstalledAppsLoggedD30()) {
				return
			}
			// Same as above for day 30; the two flags are independent.
			stats.editor().putBoolean("installedAppsLoggedD30", true).apply()
		}
		// Driving apps come from AppDetector as package-to-name pairs. addIfInstalled appends the
		// name to list when the package is present.
		val drivingApps = AppDetector.getDrivingApps(context, true)
		val list = ArrayList<String>()
		for ((key, value) in drivingApps.entries) {
			AppLookup.addIfInstalled(context, key, value, list)
		}
		val foreignMarket = AppSettings.isForeignMarket(context)
		// Russian-market apps are added only on that market. Foreign-market messengers and fuel
		// apps are added only when isForeignMarket is true. The rest are checked everywhere.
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
		// days is 0 or 30 here, as filtered above, and becomes part of the event name.
		logInstalledApps(context, list, days)
	}

	/**
	 * Same call as logEventWithJson, with no numeric value. It also passes the name to
	 * ignoreEvent.
	 */
	fun logEventAndSync(name: String, jsonObject: JSONObject?) {
		EventTracker.logEventWithParams(name, HashMap(), null, jsonObject, false, false)
		ignoreEvent(name)
	}

	/**
	 * The two flags are turned into text labels, so the values are strings, not booleans.
	 */
	fun logOsagoPassportOpened(isInsurer: Boolean, isFast: Boolean) {
		val properties = JSONObject()
		try {
			properties.put("Персона", if (isInsurer) "Страхователь" else "Владелец")
			properties.put("Тип", if (isFast) "Быстрая" else "Полная")
		} catch (e: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", e)
		}
		logEvent("ОСАГО/Паспорт/Открыл", properties)
	}

	/**
	 * from is sent only when non-blank. A null rides removes its key.
	 */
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
		logEvent("Рефералка/Статус/Открыт экран", properties)
	}

	/**
	 * Event with no properties and no value. It goes through logEventWithParams instead of
	 * EventTracker.logEvent, then to ignoreEvent.
	 */
	fun logSimpleEvent(name: String) {
		EventTracker.logEventWithParams(name, HashMap(), null, null, false, false)
		ignoreEvent(name)
	}

	/**
	 * Same launch properties as trackPushActivation without the fired-from keys. trigger is sent
	 * as From and timeFromFirstLaunch as the value.
	 */
	fun trackPushOpened(context: Context, trigger: String, timeFromFirstLaunch: Long, timeFromActivityDetection: Long) {
		val properties: JSONObject = buildLaunchEventProperties(
				context = context,
				trigger = trigger,
				timeFromFirstLaunch = timeFromFirstLaunch,
				timeFromActivityDetection = timeFromActivityDetection
		)
		logEventWithSource(context, "Активация/Пуш/Открыт", trigger, timeFromFirstLaunch, properties)
	}

	/**
	 * Identical in shape to trackPushOpened; only the event name differs.
	 */
	fun trackPushShown(context: Context, trigger: String, timeFromFirstLaunch: Long, timeFromActivityDetection: Long) {
		val properties: JSONObject = buildLaunchEventProperties(
				context = context,
				trigger = trigger,
				timeFromFirstLaunch = timeFromFirstLaunch,
				timeFromActivityDetection = timeFromActivityDetection
		)
		logEventWithSource(context, "Активация/Пуш/Показан", trigger, timeFromFirstLaunch, properties)
	}

    /**
     * Logger tag for many methods below; others pass the same text literally or through LOG.
     */
    private const val TAG = "AnalyticsHelper"

    /**
     * Fine details screen opened. Adds the fine keys from addFineProperties, the photo URLs joined
     * with ", " into one string, and where the screen was opened from.
     */
    fun logFineDetailsOpened(fine: Fine?, photos: Array<Photo>?, pushType: String?, from: String) {
        val json = JSONObject()
        try {
            // A payment's details (fine null), like null photos or pushType, omit their keys.
            fine?.let { addFineProperties(json, it) }
            if(photos != null) {
                json.put("Фото, список", photos.map { it.url }.joinToString())
            }
            if(pushType != null) {
                json.put("Тип пуша", pushType)
            }
            json.put("Откуда", from)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("Штрафы/Детали штрафа/Открыл", json)
    }

    fun logReserveSourceSwitch(source: String) {
        val json = JSONObject()
        try {
            json.put("Источник", source)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("Радар/Местоположение/Переключение на резервный источник", json)
    }

    /**
     * isReset chooses whether the previous calculation is reported as reset or as empty.
     */
    fun logOsagoNewCalculation(isFast: Boolean, isReset: Boolean) {
        val json = JSONObject()
        try {
            json.put("Предыдущий расчёт", if(isReset) "Сброшен" else "Пуст")
            json.put("Тип", if(isFast) "Быстрая" else "Полная")
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Главная/Новый расчёт", json)
    }

    /**
     * isDaysLeft only chooses the label of what the dialog showed; both figures are sent either
     * way. from goes out as the From parameter with no numeric value.
     */
    fun logPremiumExtensionOpened(context: Context, from: String, isDaysLeft: Boolean, premiumDaysLeft: Long, savings: Int) {
        val json = JSONObject()
        try {
            json.put("Из", from)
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

    /**
     * logEventFrom passes a null value and no properties, so only the name and the From parameter
     * are sent.
     */
    fun logObjectNoCoordinates(context: Context, from: String) {
        logEventFrom(context, "Объект/Добавление/Нет координат", from)
    }

    /* The ride screen's events. */

    fun logObjectAddAllowed(context: Context, from: String) {
        logEventFrom(context, "Объект/Добавление/Можно добавить", from)
    }

    fun logObjectEditOpened(context: Context, from: String) {
        logEventFrom(context, "Объект/Редактирование/Открыл", from)
    }

    /**
     * The notification argument is the first part of the event name, so each notification is its
     * own series.
     */
    fun logNotificationOpened(notification: String, action: String) {
        val properties = JSONObject()
        try {
            properties.put("Действие", action)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("$notification/Открыл", properties)
    }

    /**
     * The target text is placed inside the event name, so each target forms its own event.
     */
    fun logQuickLaunchUsed(context: Context, from: String, target: String) {
        logEventFrom(context, "Быстрый запуск/Запустил $target", from)
    }

    fun logStartDrivingShown(context: Context) {
        logEvent("Поездка/Начните движение/Показано")
    }

    /**
     * Tracks a fine together with the measured position and, when present, the camera near it.
     * Camera enums become labels; a null direction type or type removes its key.
     */
    fun logFineTrack(fine: Fine, position: MeasuredPosition) {
        val json = JSONObject()
        try {
            json.put("Дата нарушения", fine.fineDate.toString())
            json.put("Дата постановления", fine.orderDate)
            json.put("Сумма", fine.amount)
            json.put("Описание", fine.description)
            json.put("Подразделение", fine.division)
            // Exhaustive when over DocumentType: a new document type needs a label here and in
            // each other method that maps it.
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

            // Without a camera, only the fine and position keys are sent.
            if(position.camera != null) {
                json.put("Камера/Id", position.camera.id)
                json.put("Камера/Широта", position.camera.latitude)
                json.put("Камера/Долгота", position.camera.longitude)
                json.put("Камера/Направление", position.camera.direction)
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
        logEvent("Штрафы/Штраф/Трек", json)
    }

    /**
     * Location startup result. The previous status is always added; the current status is added as
     * a key only when it is neither network nor GPS. The event name carries the current status in
     * every case.
     */
    fun logRadarInitialization(
        prevStatus: LocationStatus,
        currStatus: LocationStatus,
        startDuration: Duration,
        useLauncher: String,
    ) {
        val json = JSONObject()
        try {
            json.put("Был статус", getLocationStatusLabel(prevStatus))
            if(currStatus != LocationStatus.UseNetwork && currStatus != LocationStatus.UseGps) {
                json.put("Стал статус", getLocationStatusLabel(currStatus))
            }
            json.put("Время с начала инициализации, с", startDuration.standardSeconds)
            // An empty launcher string leaves the key out.
            if(useLauncher.isNotEmpty()) {
                json.put("Локация из лаунчера", useLauncher)
            }
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        // The event name ends with the current status label, so each status is its own event. The
        // same startDuration.standardSeconds value is sent both as a property and as the event value.
        logEventWithProperties("Радар/Инициализация/" + getLocationStatusLabel(currStatus), startDuration.standardSeconds, json)
    }

    /**
     * After the event, records OsagoStep.OpenVehicleInfo.
     */
    fun logOsagoAutoOpened(context: Context, isFast: Boolean) {
        val json = JSONObject()
        try {
            json.put("Тип", if(isFast) "Быстрая" else "Полная")
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Авто/Открыл", json)
        trackOsagoStep(context, OsagoStep.OpenVehicleInfo)
    }

    /**
     * Properties are built every time, but the event is sent only when the ride_service_full_log
     * remote flag is on.
     */
    fun logMemoryShortageRestart(
        context: Context,
        timeFromNeedRestart: Duration,
        restartDone: Boolean,
    ) {
        val json = JSONObject()
        try {
            json.put("Будет выполнен", restartDone)
            json.put("Прошло с отметки необходимости перезапуска, мин.", timeFromNeedRestart.standardMinutes)
            // addDeviceStateProperties lets JSONException out, and it is caught here together with
            // the other puts.
            addDeviceStateProperties(json, context)
        } catch (e: JSONException) {
            Logger.error("DetectorApplication", "Amplitude JSON", e)
        }
        if (isRideServiceFullLogEnabled()) {
            logEvent("Проблема/Нехватка памяти/Перезапуск", json)
        }
    }

    fun logVolumeDialogShown() {
        logSimpleEvent("Диалог повышения громкомкости/Показан")
    }

    fun logObjectNearbyCamera(context: Context, from: String) {
        logEventFrom(context, "Объект/Добавление/Рядом камера", from)
    }

    /**
     * Uses the short document labels Авто and Водитель, unlike logFineTrack and addFineProperties,
     * which use the longer vehicle label.
     */
    fun logFineDocumentAddOpened(type: DocumentType, from: String) {
        val json = JSONObject()
        try {
            json.put("Откуда", from)
            val typeName = when(type) {
                DocumentType.Vehicle -> "Авто"
                DocumentType.Driver -> "Водитель"
            }
            json.put("Тип", typeName)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("Штрафы/Документ/Открыл добавление", json)
    }

    /**
     * The state is part of the event name; the properties object stays empty.
     */
    fun logWidgetsToggle(isEnabled: Boolean) {
        val json = JSONObject()
        logEvent("Настройки/Виджеты на главной/" + if(isEnabled) "Включены" else "Выключены", json)
    }

    /**
     * After the event, records OsagoStep.OpenVehicleNumber.
     */
    fun logOsagoVehicleNumberOpened(context: Context, isFast: Boolean) {
        val json = JSONObject()
        try {
            json.put("Тип", if(isFast) "Быстрая" else "Полная")
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Номер авто/Открыл", json)
        trackOsagoStep(context, OsagoStep.OpenVehicleNumber)
    }

    fun logRadarSoundArrived() {
        logSimpleEvent("Радар/Звук/Приехали")
    }

    /** The call receiver calls this as a call starts (true) and ends (false); as in the older version, it does nothing. */
    fun setAnalyticsEnabled(context: Context, enabled: Boolean) {}

    /**
     * Warning shown during a ride. Firebase always gets ride_alert. The tracker gets the event
     * only for ambush, danger, road works, bad road and accident points.
     */
    fun logRideAlert(c: Context, warning: RadarWarning, threshold: Int, uiState: CurrentUiState, report: RideReport?) {
        val properties = JSONObject()
        val firebaseParams = Bundle()
        try {
            // putWarningData fills both the JSON and the Bundle with point, distance, speed, audio
            // and voice data.
            putWarningData(c, warning, properties, firebaseParams)
            addRideReportProperties(report, properties, firebaseParams)
            properties.put("Настройка порога, км/ч", threshold)
            // The speeding values are skipped when speed is exactly zero. toLong truncates toward
            // zero: a speed of 72 and a limit of 60 give 12, and with a threshold of 10 the
            // second value is 2.
            if (warning.location.speed != 0f) {
                val speeding = (warning.currentSpeed - warning.speedLimit).toLong()
                val speedingOverUserLimit = (warning.currentSpeed - warning.speedLimit - threshold).toLong()
                properties.put("Превышение, км/ч", speeding)
                firebaseParams.putLong("speeding", speeding)
                properties.put("Превышение порога, км/ч", speedingOverUserLimit)
                firebaseParams.putLong("speeding_over_user_limit", speedingOverUserLimit)
            }
            // The UI label is added after the speeding values, so a JSONException in an earlier
            // put leaves it out.
            properties.put("Интерфейс", getUiStateLabel(uiState))
            Logger.debug(TAG, properties.toString())
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        getFirebaseAnalytics(c).logEvent("ride_alert", firebaseParams)
        // A camera or any type outside this list still reaches Firebase but produces no tracker
        // event.
        if (listOf(PointType.Ambush, PointType.Danger, PointType.RoadWorks, PointType.BadRoad, PointType.Accident).contains(warning.pointType)) {
            logEventWithProperties("Радар/Предупреждение/Показано", 0L, properties)
        }
    }

    /**
     * A user-added point. sent is true only when syncing is allowed, the rating passes
     * Server.isRatingValid and the point was saved locally. Firebase gets the same facts as 0/1
     * ints.
     */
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
        // Computed outside the try, so it is available for both targets whatever happens while
        // filling them.
        val sent = needSync && Server.isRatingValid(rank) && savedToStorage
        try {
            val type = getPointTypeName(pointType)
            val typeTo = getPointTypeName(pointTypeSent)
            properties.put("Отправил", sent)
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
            // The device id is written under two keys with the same value.
            properties.put("RadarBase Device ID", deviceId)
            properties.put("Суффикс", pointSyncSuffix)
            properties.put("Широта", latitude)
            firebaseParams.putDouble("latitude", latitude)
            properties.put("Долгота", longitude)
            firebaseParams.putDouble("longitude", longitude)
            // A null addTime leaves the timer out of both targets.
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
            // Blank names are dropped. The rest accumulate under one key: one name stays a string,
            // several form an array.
            val robberies = ArrayList<String>()
            for (robbery in robberyApps) {
                if (!robbery.isBlank()) {
                    robberies.add(robbery)
                }
            }
            for (robbery in robberies) {
                properties.accumulate("Приложения для взлома", robbery)
            }
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        // Firebase is sent first, then the tracker event with value 0.
        getFirebaseAnalytics(c).logEvent("ride_add", firebaseParams)
        logEventWithProperties("Объект/Добавление/Добавил", 0L, properties)
    }

    /**
     * Same short document labels as logFineDocumentAddOpened.
     */
    fun logFineDocumentAdded(type: DocumentType) {
        val params = JSONObject()
        try {
            val typeString = when (type) {
                DocumentType.Vehicle -> "Авто"
                DocumentType.Driver -> "Водитель"
            }
            params.put("Тип", typeString)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("Штрафы/Документ/Добавил", params)
    }

    /**
     * Media Store migration result. Lists are put as lists, and each old record is flattened into
     * one descriptive string.
     */
    fun logMediaStoreMigration(volumeName: String, volumeNames: Set<String>, path: String, oldFilesDirs: HashSet<String>, contentUri: Uri, oldRecords: List<VideoListAdapter.StoredRecord>) {
        val params = JSONObject()
        try {
            params.put("Актуальное хранилище, имя", volumeName)
            params.put("Актуальное хранилище, путь", path)
            // contentUri.path is only the path part, without scheme or authority.
            params.put("Актуальное хранилище, контент-ссылка", contentUri.path)
            params.put("Доступные хранилища, имя", volumeNames.toList())
            params.put("Старые пути", oldFilesDirs.toList())
            params.put("Старые записи, число", oldRecords.size)
            // Sizes are whole megabytes: 5,500,000 bytes become 5.
            params.put("Старые записи", oldRecords.map { "path=${it.path}, size=${it.size / 1024 / 1024}, date=${it.date}, name=${it.name}" }.toList())
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("Подкапотня/Media Store/Миграция завершена", params)
    }

    /**
     * Vehicle lookup by plate. The number parts are always sent, the vehicle fields when a vehicle
     * came back, and the error text when given. Any null field removes its key.
     */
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
                // The document type is sent as its enum constant name, or removed when null.
                params.put("Документ, тип", vehicle.documentType?.name) // enum
                params.put("Документ, номер", vehicle.documentNumber)
                params.put("Диагностическая карта, номер", vehicle.diagnosticCard)
                params.put("Диагностическая карта, окончание", vehicle.diagnosticCardExpireDate?.toString("dd.MM.yyyy"))
            }
            if (error != null) {
                params.put("Ошибка", error)
            }
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Номер авто/Запрос", params)
    }

    /**
     * Sends the enum constant name of uiState, not the Russian label from getUiStateLabel.
     */
    fun logMultiWindowMode(enabled: Boolean, uiState: CurrentUiState) {
        val params = JSONObject()
        try {
            params.put("UI", uiState.name)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        val state = if (enabled) "Включен" else "Выключен"
        logEvent("Поездка/Многооконный режим/$state", params)
    }

    /**
     * Firebase gets an event with no parameters. The tracker event name is built from title and
     * from.
     */
    fun logPushWebLoaded(c: Context, title: String, from: String) {
        getFirebaseAnalytics(c).logEvent("push_web_loaded", null)
        logEvent("$title/$from/Страница загружена")
    }

    fun logAddFormOpened(c: Context, from: String) {
        logEventFrom(c, "Объект/Добавление/Открыл форму", from)
    }

    fun logDocumentsOpened(from: String) {
        val params = JSONObject()
        try {
            params.put("Откуда", from)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("Штрафы/Документы/Открыл", params)
    }

    /**
     * The exception is sent three ways: its message, the whole stack trace as one string, and each
     * frame as a list item.
     */
    fun logMigrationError(e: Exception) {
        val params = JSONObject()
        try {
            params.put("message", e.message)
            params.put("stackTrace", e.stackTraceToString())
            params.put("stackTrace by lines", e.stackTrace.map { it.toString() }.toList())
        } catch (jsonError: JSONException) {
            Logger.error(TAG, "Amplitude JSON", jsonError)
        }

        logEvent("Подкапотня/Media Store/Ошибка миграции", params)
    }

    /**
     * Like logMultiWindowMode, sends uiState's enum name and keeps the state in the event name.
     */
    fun logPictureInPictureMode(enabled: Boolean, uiState: CurrentUiState) {
        val params = JSONObject()
        try {
            params.put("UI", uiState.name)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        val state = if (enabled) "Включен" else "Выключен"
        logEvent("Поездка/Картинка в картинке/$state", params)

    }

    /**
     * pushName is the first part of the event name. Firebase gets push_web_open with no
     * parameters.
     */
    fun logPushOpened(c: Context, pushName: String) {
        logEvent("$pushName/Пуш/Открыт")
        getFirebaseAnalytics(c).logEvent("push_web_open", null)

    }

    /**
     * Ad load failure, sent through logEventAndSync with every argument as a property.
     */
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

    fun logDocumentEditOpened(type: DocumentType, from: String) {

        val properties = JSONObject()
        try {
            properties.put("Откуда", from)
            val _type = when (type) {
                DocumentType.Vehicle -> "Авто"
                DocumentType.Driver -> "Водитель"
            }
            properties.put("Тип", _type)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Штрафы/Документ/Открыл редактирование", properties)
    }

    /**
     * Copy failure during migration. Both sizes are turned into whole megabytes by dividing by
     * 1024 twice.
     */
    fun logNoSpaceForCopy(record: VideoListAdapter.StoredRecord, oldFileSize: Long,
                          availableSizeOfCurrentAppFolder: Long, volumeName: String,
                          volumeNames: Set<String>) {

        val properties = JSONObject()
        try {
            properties.put("Старый файл, путь", record.filePath())
            properties.put("Старый файл, размер в Мб", oldFileSize / 1024 / 1024)
            properties.put("Актуальное хранилище, имя", volumeName)
            properties.put("Актуальное хранилище, размер в Мб", availableSizeOfCurrentAppFolder / 1024 / 1024)
            properties.put("Доступные хранилища", volumeNames.toList())
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Подкапотня/Media Store/Не хватило места для копирования", properties)
    }

    /**
     * The three MIUI details are read only when isMiui is true.
     */
    fun logMiuiOverlayOpenClicked(isMiui: Boolean, settingsWasOpened: Boolean) {

        val properties = JSONObject()
        try {
            properties.put("MIUI", isMiui)
            if (isMiui) {
                properties.put("MIUI version name", MiuiUtil.dumpMiuiVersionName())
                properties.put("MIUI version code", MiuiUtil.dumpMiuiVersionCode())
                properties.put("MIUI internal storage", MiuiUtil.dumpMiuiInternalStorage())
            }
            properties.put("Настройки открыты", settingsWasOpened)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Разрешения/На наложение поверх окон/Нажал Открыть", properties)
    }

    /**
     * Voice settings report. Sends locales, TTS state and voice name, leaving the TTS locale and
     * voice keys out when they are null.
     */
    fun logVoiceSettings(userLocale: Locale, validTtsLocale: Locale?, selectedLocale: String, ttsCurrentVoice: String?, ttsEnabled: Boolean) {

        if (userLocale.language == "ru" && selectedLocale.isEmpty()) {
            return // не логируем русскую локаль без выбранной локали
        }

        val properties = JSONObject()
        try {
            properties.put("Локаль, текущая", userLocale.toString())
            properties.put("Язык, текущий", userLocale.language)
            properties.put("Локаль, выбранная", selectedLocale)
            properties.put("Используем TTS", ttsEnabled)
            if (validTtsLocale != null) {
                // The Locale object itself is put here; the next line adds its language code.
                properties.put("Локаль, TTS", validTtsLocale)
                properties.put("Язык, TTS", validTtsLocale.language)
            }
            if (ttsCurrentVoice != null) {
                properties.put("Голос", ttsCurrentVoice)
            }
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Радар/Звук/Счастливого пути", properties)
    }

    /**
     * Firebase gets onboarding_welcome with an empty Bundle. Country and consent go only to the
     * tracker event.
     */
    fun logOnboardingWelcomeShown(context: Context, requireConsent: Boolean) {
        val properties = JSONObject()
        val eventBundle = Bundle()
        try {
            val country = AppDetector.getCountry(context)
            properties.put("Страна", country)
            properties.put("Требуется согласие", requireConsent)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Онбординг/Приветствие/Показано", properties)
        getFirebaseAnalytics(context).logEvent("onboarding_welcome", eventBundle)
    }

    /**
     * Ad impressions are also sent to AppsFlyer as show_ads with no values.
     */
    fun logAdShown(context: Context, name: String, id: String) {
        val properties = JSONObject()
        try {
            properties.put("Имя", name)
            properties.put("Id", id)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventAndSync("Реклама/Показана", properties)
        AppsFlyerLib.getInstance().logEvent(context, "show_ads", HashMap<String, Any>())
    }

    /**
     * Same short document labels as the other document events.
     */
    fun logDocumentChangesSaved(type: DocumentType) {

        val properties = JSONObject()
        try {
            val _type = when (type) {
                DocumentType.Vehicle -> "Авто"
                DocumentType.Driver -> "Водитель"
            }
            properties.put("Тип", _type)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Штрафы/Документ/Сохранил изменение", properties)
    }

    fun logMediaStorePathReset(oldPath: String, newPath: String) {

        val properties = JSONObject()
        try {
            properties.put("Старый путь", oldPath)
            properties.put("Новый путь", newPath)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Подкапотня/Media Store/Сброс пути", properties)
    }

    /**
     * Same MIUI keys as logMiuiOverlayOpenClicked, without the settings flag.
     */
    fun logOverlayDialogShown(isMiui: Boolean) {

        val properties = JSONObject()
        try {
            properties.put("MIUI", isMiui)
            if (isMiui) {
                properties.put("MIUI version name", MiuiUtil.dumpMiuiVersionName())
                properties.put("MIUI version code", MiuiUtil.dumpMiuiVersionCode())
                properties.put("MIUI internal storage", MiuiUtil.dumpMiuiInternalStorage())
            }
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Разрешения/На наложение поверх окон/Диалог показан", properties)
    }

    /**
     * Copies all-ride statistics into Firebase user properties and, when Metrica is enabled, into
     * its user profile. No tracker event is sent.
     */
    fun logRideStatistics(rides: StatisticsPrefs, currency: String, context: Context) {

        val duration = rides.durationMinutes()
        val distanceKm = rides.distanceMeters() / 1000
        // Whole months as days divided by 30: 95 days give 3.
        val economyMonths = org.joda.time.Duration(rides.savedDeprivationMillis()).standardDays / 30

        val alertsCount = rides.alertsCount()
        val speedingCount = rides.speedingCount()
        val economyAllRides = rides.economyMoney()
        val economyRidesCount = rides.economyCount()
        val economyPoints = rides.economyPoints()

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.setUserProperty("stat_duration_m", duration.toString())
        firebaseAnalytics.setUserProperty("stat_distance", distanceKm.toString())
        firebaseAnalytics.setUserProperty("stat_alerts", alertsCount.toString())
        firebaseAnalytics.setUserProperty("stat_speedings", speedingCount.toString())
        // The property name carries the lower-cased currency code, so RUB gives stat_economy_rub.
        firebaseAnalytics.setUserProperty("stat_economy_${rides.currencyCode().toLowerCase(Locale.ENGLISH)}", economyAllRides.toString())
        firebaseAnalytics.setUserProperty("stat_economy_counter", economyRidesCount.toString())
        firebaseAnalytics.setUserProperty("stat_economy_points", economyPoints.toString())
        firebaseAnalytics.setUserProperty("stat_economy_months", economyMonths.toString())

        // Each figure is written under two attribute names, with and without a comma, both
        // carrying the same value.
        if (AnalyticsServices.isMetricaEnabled()) {
            val profile = UserProfile.newBuilder()
                    .apply(Attribute.customNumber("Длительность поездок мин.").withValue(duration.toDouble()))
                    .apply(Attribute.customNumber("Проехал км.").withValue(distanceKm.toDouble()))
                    .apply(Attribute.customNumber("Предупреждений").withValue(alertsCount.toDouble()))
                    .apply(Attribute.customNumber("Превышений больше 20 км/ч на момент предупреждения")
                            .withValue(speedingCount.toDouble()))
                    .apply(Attribute.customNumber("Экономия $currency").withValue(economyAllRides.toDouble()))
                    .apply(Attribute.customNumber("Экономия раз").withValue(economyRidesCount.toDouble()))
                    .apply(Attribute.customNumber("Экономия пункты").withValue(economyPoints.toDouble()))
                    .apply(Attribute.customNumber("Экономия месяцы лишения").withValue(economyMonths.toDouble()))
                    .apply(Attribute.customNumber("Длительность поездок, мин.").withValue(duration.toDouble()))
                    .apply(Attribute.customNumber("Проехал, км.").withValue(distanceKm.toDouble()))
                    .apply(Attribute.customNumber("Экономия, $currency").withValue(economyAllRides.toDouble()))
                    .apply(Attribute.customNumber("Экономия, раз").withValue(economyRidesCount.toDouble()))
                    .apply(Attribute.customNumber("Экономия, пункты").withValue(economyPoints.toDouble()))
                    .apply(Attribute.customNumber("Экономия, месяцы лишения").withValue(economyMonths.toDouble()))
                    .build()
            YandexMetrica.reportUserProfile(profile)
        }
    }

    /**
     * Unlike logMiuiOverlayOpenClicked, the MIUI details are always read here.
     */
    fun logXiaomiBackgroundDialog(settingsWasOpened: Boolean) {

        val properties = JSONObject()
        try {
            properties.put("MIUI version name", MiuiUtil.dumpMiuiVersionName())
            properties.put("MIUI version code", MiuiUtil.dumpMiuiVersionCode())
            properties.put("MIUI internal storage", MiuiUtil.dumpMiuiInternalStorage())
            properties.put("Настройки открыты", settingsWasOpened)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Радар/Диалог Работа в фоне на Xiaomi/В настройки", properties)
    }

    fun logAdOpened(name: String, id: String) {
        val properties = JSONObject()
        try {
            properties.put("Имя", name)
            properties.put("Id", id)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Реклама/Открыта", properties)
    }

    /**
     * Sends the previous data date as a timestamp and as text, plus whole days between the two
     * dates.
     */
    fun logDataLoadCompleted(prevLoadDate: DateTime, newLoadDate: DateTime, splitTimelineCount: Int) {

        val properties = JSONObject()
        try {
            properties.put("Дата прошлых данных, timestamp", prevLoadDate.millis)
            properties.put("Дата прошлых данных", prevLoadDate.toString())
            properties.put("Дней с прошлых данных", Duration(prevLoadDate, newLoadDate).standardDays)
            properties.put("Число подразделений", splitTimelineCount)
        } catch (e: JSONException) {
            Logger.logError("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Штрафы/Подразделения ГИБДД/Загрузка завершена", properties)
    }

    fun logPermissionRationaleShown(message: String) {
        val properties = JSONObject()
        try {
            properties.put("Сообщение", message)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Разрешения/Запрос/Показано объяснение", properties)
    }

    fun logTripStatsShown(description: String, from: String) {
        val properties = JSONObject()
        try {
            properties.put("Показываем", description)
            properties.put("Где", from)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        // Sent through logEventAndSync, like the closing event below.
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
        logEvent("Премиум/Нужен логин для сохранения покупки")
    }

    fun logNetworkPositioningDisabled() {
        logEvent("Выключено позиционирование по сети")
    }

    /**
     * Service binding attempt. Quick launch is added only when non-blank and the restart time only
     * when non-zero. The event is sent only with the ride_service_full_log flag.
     */
    fun logRadarInitialization(cameFrom: String, quickLaunch: String?, currentServiceIsNull: Boolean, isServiceRunning: Boolean, bindResult: Boolean, timeSinceRestartRequest: Long) {
        val properties = JSONObject()
        try {
            properties.put("Как запущен", cameFrom)
            if (quickLaunch != null && !quickLaunch.isBlank()) properties.put("Быстрый запуск", quickLaunch)
            properties.put("Текущий сервис пустой", currentServiceIsNull)
            properties.put("Флаг, что сервис работает", isServiceRunning)
            properties.put("Удалось привязать", bindResult)
            if (timeSinceRestartRequest != 0L) properties.put("Прошло с запроса перезапуска, с", timeSinceRestartRequest)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        if (AnalyticsHelper.isRideServiceFullLogEnabled()) {
            logEventAndSync("Радар/Инициализация/Привязка сервиса", properties)
        }
    }

    /**
     * Service connected callback, with the same gating and optional keys as the binding attempt.
     */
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
        if (AnalyticsHelper.isRideServiceFullLogEnabled()) {
            logEventAndSync("Радар/Инициализация/Сервис подключен", properties)
        }
    }

    /**
     * Binding died. Unlike the other service events, this one is sent whatever the full-log flag
     * says.
     */
    fun logRadarBindingDied(currentServiceIsNull: Boolean, isServiceRunning: Boolean, name: ComponentName, timeSinceRestartRequest: Long) {
        val properties = JSONObject()
        try {
            // The ComponentName object itself is put as the value.
            properties.put("Компонент", name)
            properties.put("Текущий сервис пустой", currentServiceIsNull)
            properties.put("Флаг, что сервис работает", isServiceRunning)
            if (timeSinceRestartRequest != 0L) properties.put("Прошло с запроса перезапуска, с", timeSinceRestartRequest)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventAndSync("Радар/Инициализация/Привязка умерла", properties)
    }

    /**
     * Memory trim warning. Only level 15 is labelled as stopping background processes; any other
     * level is labelled as stopping the whole app.
     */
    fun logRadarStopLevel(activity: Context, stopLevel: Int, radarWork: String) {
        val properties = JSONObject()
        try {
            properties.put("Радар", radarWork)
            properties.put("Уровень", stopLevel)
            properties.put("Будет остановка", if (stopLevel == 15) "Фоновых процессов" else "Приложения полностью")
            // Device state is added last, so its keys are the ones lost if an earlier put throws.
            addDeviceStateProperties(properties, activity)
        } catch (e: JSONException) {
            Logger.log("DetectorApplication", "Amplitude JSON", e)
        }
        logEvent("Проблема/Нехватка памяти/Возможна остановка", properties)
    }

    /**
     * Same MIUI keys as logXiaomiBackgroundDialog, read through MiuiInfo instead of MiuiUtil.
     */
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
        logEvent("Радар/Диалог Работа в фоне на Xiaomi/Вернулся из настроек", properties)
    }

    fun logQuickLaunchSettingsRequired(quickLaunchPrefName: String) {
        val properties = JSONObject()
        try {
            properties.put("Настройка", quickLaunchPrefName)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Настройки/Быстрый запуск/Необходимо выбрать", properties)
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
        logEvent("Радар/Диалог Работа в фоне на Xiaomi/Увидел", properties)
    }

    /**
     * The push type is added only when given.
     */
    fun logFinesListOpened(from: String, pushType: String?) {
        val properties = JSONObject()
        try {
            properties.put("Откуда", from)
            if (pushType != null) properties.put("Тип пуша", pushType)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Штрафы/Список штрафов/Открыл", properties)
    }

    /**
     * Fines load summary: count, float sum of amounts, how many fines have a map box or a photo,
     * and the matching whole percentages.
     */
    fun logFinesLoaded(documentType: DocumentType, documentNumber: String, plate: String?, data: Array<Fine>) {
        val properties = JSONObject()
        try {
            properties.put("Тип документа", when (documentType) {
                DocumentType.Vehicle -> "Транспортное средство"
                DocumentType.Driver -> "Водитель"
            })
            properties.put("Номер документа", documentNumber)
            // A null plate removes the key.
            properties.put("Номер ТС", plate)
            properties.put("Число штрафов", data.size)
            var sum = 0.0f
            for (fine in data) sum += fine.amount
            properties.put("Сумма штрафов", sum)
            val withMapCount = data.filter { it.mapBox != null }.size
            val withPhotoCount = data.filter { it.havePhoto }.size
            properties.put("Штрафов с картой", withMapCount)
            properties.put("Штрафов с фото", withPhotoCount)
            // Guards against dividing by zero. Three of seven fines with a map give 300 / 7 = 42.
            if (data.isNotEmpty()) {
                properties.put("Штрафов с картой, %", withMapCount * 100 / data.size)
                properties.put("Штрафов с фото, %", withPhotoCount * 100 / data.size)
            }
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Штрафы/Список штрафов/Загрузка завершена", properties)
    }

    fun logFinesLoadError(level: Int, message: String?) {
        val properties = JSONObject()
        try {
            properties.put("Уровень", level)
            // A null message removes the key.
            properties.put("Сообщение", message)
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Штрафы/Список штрафов/Ошибка при загрузке", properties)
    }

    fun logYandexAutoBluetoothConnected() {
        logEvent("Яндекс.Авто/Подключен по Bluetooth")
    }

    /**
     * valueMicros counts millionths of the currency unit, so 2,500 becomes 0.0025.
     */
    fun logAdRevenue(name: String, id: String, adValue: AdValue) {
        val properties = JSONObject()
        try {
            properties.put("Имя", name)
            properties.put("Id", id)
            properties.put("Валюта", adValue.currencyCode)
            properties.put("Сумма", adValue.valueMicros.toDouble() / 1000000.toDouble())
        } catch (e: JSONException) {
            Logger.log("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Реклама/Получен доход", properties)
    }

    // Stores the granted permissions as one comma-separated preference value.
    fun saveGrantedPermissions(activity: Context, permissions: Array<String>, grantResults: IntArray) {
        // grantResults is read at each index of permissions, so it must be at least as long. Only
        // PERMISSION_GRANTED entries are kept.
        val grantedPermissions = permissions.indices
                .filter { grantResults[it] == PackageManager.PERMISSION_GRANTED }
                .map { permissions[it] }
        var permissionsListText = ""
        // Joins with ", ": ["A", "B"] give "A, B", and an empty list stores an empty string.
        for (permission in grantedPermissions) {
            if (permissionsListText.isBlank()) permissionsListText = permission
            else permissionsListText += ", $permission"
        }
        SpeechSynth.getInstance(activity).edit().putString("permissionGranted", permissionsListText).apply()
    }

    // Stores the requested permissions as one comma-separated preference value.
    fun saveRequestedPermissions(activity: Context, permissions: List<String>) {
        // Same joining as for granted permissions, over every requested name.
        var permissionsListText = ""
        for (permission in permissions) {
            if (permissionsListText.isBlank()) permissionsListText = permission
            else permissionsListText += ", $permission"
        }
        SpeechSynth.getInstance(activity).edit().putString("permissionRequested", permissionsListText).apply()
    }

    // На экране видео: воспроизведение из списка
    fun logVideoListPlaybackStarted(
            path: String,
            videoListItemIndex: Int) {
        // addVideoMetadata catches its own failures, so the list position is added even when the
        // metadata could not be read.
        val videoJson = JSONObject().apply {
            try {
                addVideoMetadata(path, this)

                put("Позиция в списке", videoListItemIndex)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEvent(
                "Видео/Список/Начали воспроизведение",
                videoJson
        )
    }

    // Нажал кнопку остановки сервиса в уведомлении
    fun logNotificationStopPressed() {
        logEvent("Уведомление о работе/Нажал Стоп")
    }

    /**
     * Splits a stored list on commas and strips the android.permission. prefix from each part, so
     * "android.permission.CAMERA" gives "CAMERA". An empty input yields one empty string.
     */
    fun parsePermissions(permissions: String): List<String> =
            permissions.split(',')
                    .map { it.removePrefix("android.permission.") }
                    .toList()

    /**
     * Prefix shared by two Yandex.Auto Bluetooth events; logYandexAutoBluetoothConnected writes
     * the same text literally.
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
        logEvent("Премиум/Пуш после отписки/Показан", json)
    }

    /**
     * Fines entry opened. Report-based keys come from addFinesProperties, which logs an error and
     * adds nothing for a null report; the screen key is added either way.
     */
    fun logFinesEntryOpened(context: Context, report: RideReport?, from: String) {
        val json = JSONObject().apply {
            try {
                addFinesProperties(this, report, RideStats.getInstance(context))

                put("Экран", from)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEvent("Штрафы/Точка входа/Открыта", json)
    }

    /**
     * A null from removes the key, so the event may carry no properties.
     */
    fun logFinesPaymentOpened(from: String?) {
        val json = JSONObject().apply {
            try {
                put("Откуда", from)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEvent("Штрафы/Оплата/Открыл", json)
    }

    fun logFinesPaymentHiddenFromScreen(timeOnPage: Long) {
        val json = JSONObject().apply {
            try {
                put("Время на странице, с", timeOnPage)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEvent("Штрафы/Оплата/Скрыто с экрана", json)
    }

    /**
     * Prefixes the settings section, so "Звук/Проверил" becomes "Настройки/Звук/Проверил".
     */
    fun logSettingsEvent(value: String) {
        val settingsEventPrefix = "Настройки/"
        logEvent(settingsEventPrefix + value)
    }

    fun logObjectTypesFormOpened() {
        logEvent("Настройки/Типы объектов/Открыл форму")
    }

    fun logNoCameraDialogShown(context: Context, from: String) {
        logEventFrom(context, "Диалог Нет камеры", from)
    }

    fun logRadarWarningsDisabled() {
        logEvent("Радар/Статья Предупреждения выключены/Открыл")
    }

    fun logPremiumOrderNotCreated(errorCode: Long?) {
        val json = JSONObject().apply {
            try {
                // A null error code removes the key.
                put("Ошибка", errorCode)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEvent("Премиум/Покупка/Заказ не создан", json)
    }

    /** A buy button of an older purchase screen: the product's section, from the screen named. */
    fun sendEvent(section: String, from: String, context: Context) {
        // The section string builds the event name; from goes out as the From parameter with empty
        // properties.
        logEventWithSource(context, "$section/Нажал купить", from, null, JSONObject())
    }

    /** A purchase the store completed on an older purchase screen. */
    fun sendPurchaseEvent(context: Context, purchase: PurchaseItem, signature: String, data: String) {
        // Purchase completed on the old screen. Signed means only that the signature string is
        // non-empty, and data is sent as the token.
        val json = JSONObject()
        try {
            json.put("Покупка", purchase.name())
            json.put("Цена", purchase.price(context))
            json.put("Валюта", purchase.currency(context))
            json.put("Подписана", signature.isNotEmpty())
            json.put("Токен", data)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }
        logEvent("Премиум/Покупка/Куплено", json)
    }

    fun logPremiumAlreadyOwned(skuList: List<String>) {
        val json = JSONObject().apply {
            try {
                put("Действующие покупки", skuList)
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        logEvent("Премиум/Покупка/Уже есть", json)
    }

    //region Сервис
    fun logServiceDisabled(serviceEmpty: Boolean, serviceRunning: Boolean, name: ComponentName,
            rawElapsed: Long) {
        // Service disabled. The elapsed time is added only when non-zero, and the event is sent
        // only with the full-log flag.
        val json = JSONObject().apply {
            try {
                put("Компонент", name)
                put("Текущий сервис пустой", serviceEmpty)
                put("Флаг, что сервис работает", serviceRunning)
                if (rawElapsed != 0L) {
                    put("Прошло с запроса перезапуска, с", rawElapsed)
                }
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        if (isRideServiceFullLogEnabled())
            logEventAndSync("Радар/Инициализация/Сервис отключен", json)
    }

    /**
     * Service start. fastStart is added only when it is neither null nor blank; the event is gated
     * by the full-log flag.
     */
    fun logServiceStarted(intentEmpty: Boolean, from: String,
            fastStart: String?, serviceEmpty: Boolean) {
        val json = JSONObject().apply {
            try {
                put("Интент пустой", intentEmpty)
                put("Как запущен", from)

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

    /**
     * Sent only with the full-log flag, like the other service lifecycle events.
     */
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
        // Storage state when the no-space dialog appears: quality, limit, available, free and
        // required megabytes, folder, internal or SD card, and every storage location.
        val videoStorage = VideoSettings.getInstance(context)
        val json = JSONObject().apply {
            try {
                put("Качество", videoStorage.videoQuality())

                val videoStorageLimit = videoStorage.storageLimit()
                // -1 means no limit; any other value is shown in gigabytes, such as "8 Гб".
                put("Лимит",
                        if (videoStorageLimit == -1) "Без ограничений"
                        else "$videoStorageLimit Гб")

                val bytesInKbyte = 1024L
                // Bytes are divided by 1024 twice, giving whole megabytes: 3,145,728 bytes become
                // 3.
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
                // A folder under the primary external storage directory counts as internal; any
                // other path is reported as an SD card.
                put("Хранилище", if (videoFolder.startsWith(internalStoragePath)) "Внутреннее" else "SD–карта")

                val storageList = RecorderSettings.storageLocations(context, true)
                for (loc in storageList) {
                    // Locations accumulate under one key: a single location stays a string,
                    // several form an array.
                    accumulate("Доступные хранилища", loc.toString())
                }
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        // from is sent both as a property above and as the From parameter.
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
        // Counts merge points by the prefix of their change log. Rate+, Rate- and Edit are checked
        // in that order, and the first match wins. New counts only for an AddPoint and is split
        // into ambushes and other objects.
        val json = JSONObject().apply {
            try {
                var findedObjectsCount = 0L
                var findedAmbushCount = 0L
                var updatesCount = 0L
                var confirmsCount = 0L
                var deletesCount = 0L

                for (point in mergePoints) {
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

                // Zero counts are left out, so a sync with no changes has none of these five keys.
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
                // A level is enough when the current value does not exceed the threshold: a
                // current value of 2 against a camera level of 3 gives true.
                put("Уровень для камер достаточен", currentObjectProblems <= currentCameraProblems)
                put("Уровень для засад достаточен", currentObjectProblems <= currentAmbushesProblems)
                put("Длительность поездок, мин", duration.standardMinutes)
                put("Покупка", purchase)
                put("Верификация покупки на устройстве", GoogleProxy.remoteConfig().getValue("radarbase_purchase_verification"))
                put("Запрос", jsonVerificationPurchase)
                put("Ответ", response)
                put("Источник", source)
                put("RadarBase Device ID", DeviceIdProvider.getInstance(context).deviceId())
            } catch (ex: JSONException) {
                Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
            }
        }

        // Sent with value 0 through logEventWithProperties.
        logEventWithProperties("Объект/Синхронизация/Выполнена", 0L, json)
    }

    /**
     * Saves the id under radarBaseSync through DeviceIdProvider's editor and sets it as the
     * Firebase base_device_id user property.
     */
    fun saveRadarBaseDeviceId(context: Context, s: String) {
        val prefs = DeviceIdProvider.getInstance(context).edit()
        prefs.putString("radarBaseSync", s).apply()
        getFirebaseAnalytics(context).setUserProperty("base_device_id", s)
    }

    /** Из чего получены данные в момент обновления базы */
    enum class DataSource {
        /**
         * Every constant is mapped to a label in reportBaseUpdate's exhaustive when, so a new
         * constant needs a label there.
         */
        Unknown,

        /** База из ресурсов */
        Assets,

        /** База из кеша */
        Cache,

        /** База из интернета */
        Internet,
    }

    /**
     * Code 1 returns at once. Codes 2 to 6, 10 and 11 map to labels that end the event name, and
     * any other code returns without sending.
     */
    fun reportAppUpdate(code: Int, currentVersionName: String, availableVersion: Int) {
        if (listOf(1).contains(code)) return

        val json = JSONObject()
        try {
            json.put("Текущая версия", currentVersionName)
            json.put("Доступная версия", availableVersion)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val updateState = when (code) {
            1 -> "Запрашивается"
            2 -> "Загружается"
            3 -> "Устанавливается"
            4 -> "Установлено"
            5 -> "Не получилось"
            6 -> "Отменено"
            10 -> "Требуется UI Intent"
            11 -> "Загружено"

            else -> return
        }

        val event = "Обновление приложения/$updateState"
        logEvent(event, json)
    }

    fun reportWebResourceError(request: WebResourceRequest, error: WebResourceError) {
        val json = JSONObject()
        try {
            json.put("URL", request.url)
            // The error code and description need API 23, so older devices send only the URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                json.put("Код ошибки", error.errorCode)
                json.put("Описание", error.description.toString())
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Штрафы/Оплата/Ошибка загрузки"
        logEvent(event, json)
    }

    fun reportCountryCodeError(newCountryCode: String) {
        val json = JSONObject()
        try {
            json.put("Код страны", newCountryCode)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Ошибка/Не удалось определить валюту"
        logEvent(event, json)
    }

    fun reportPositionReceived(duration: Duration, useLauncher: String) {
        val json = JSONObject()
        try {
            // An empty launcher string omits the key; the wait is sent in whole seconds.
            if (useLauncher.length > 0) json.put("Лаунчер", useLauncher)
            json.put("Ожидание, с", duration.standardSeconds)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Радар/Инициализация/Получили позицию"
        logEventAndSync(event, json)
    }

    /**
     * Settings opened. When fines are shown, it also reports the fines entry through
     * trackFinesEntryShown with the Настройки source. That source skips the report keys, so the
     * null report there is never read.
     */
    fun reportSettingsOpened(context: Context, title: String?, antiradar: String?,
                             hasFines: Boolean, hasOsago: Boolean) {
        val json = JSONObject()
        try {
            json.put("Заголовок", title)
            json.put("Антирадар", antiradar)
            val stats = RideStats.get(context)
            json.put("Локаль, выбранная", stats.selectedLocale())
            json.put("Локаль, текущая", AppSettings.getLocale(context).toLanguageTag())
            json.put("Локаль, дефолтная", Locale.getDefault().toLanguageTag())
            json.put("Штрафы", if (hasFines) "Показано" else "Не показано")
            // Each flag is turned into a shown or not-shown label.
            json.put("ОСАГО", if (!hasOsago) "Не показано" else "Показано")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Настройки/Открыл форму"
        logEventAndSync(event, json)

        if (hasFines) {
            trackFinesEntryShown(context, null, "Настройки")
        }
    }

    fun reportPremiumPurchaseNotFound(sku: String) {
        val json = JSONObject()
        try {
            json.put("sku", sku)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Премиум/Покупка/Не найдена"
        logEvent(event, json)
    }

    /**
     * Camera base update: current base centre and dates, the offered base when the report says it
     * was not updated, source and reason, counts and timings, and device and ride statistics. The
     * event name ends in Обновлена or Не обновлена.
     */
    fun reportBaseUpdate(context: Context, updateTime: Duration, tripStart: Long, country: String, objectCount: Int, attempt: Int, check: LocationTracker.Check, report: Storage.Report, source: String, offline: Boolean, res: RecommendedBase, reason: String) {
        val json = JSONObject()
        try {
            val stats = RideStats.get(context)
            json.put("Центр базы, широта", stats.baseCenterLatitude())
            json.put("Центр базы, долгота", stats.baseCenterLongitude())
            json.put("Дата базы", formatTimestamp(stats.baseDate()))
            json.put("Дата последней ошибки обновления", formatTimestamp(stats.lastUpdateErrorDate()))
            // The offered base's keys are sent only when the update did not happen.
            if (report.isNotUpdated()) {
                json.put("Центр предлагаемой базы, широта", res.centerLatitude())
                json.put("Центр предлагаемой базы, долгота", res.centerLongitude())
                json.put("Дата предлагаемой базы", formatTimestamp(res.date()))
                json.put("Ключ предлагаемой базы", res.key())
                json.put("Камер в текущей стране", res.cameraCount())
            }
            json.put("Оффлайн", offline)
            json.put("Базовый URL", ApiUrls.resolve("[country]", ""))
            json.put("Источник", source)
            json.put("Причина", reason)

            // Exhaustive over DataSource, so a new source needs a label here.
            val dataSource = when(res.dataSource()) {
                DataSource.Unknown -> "Не определён"
                DataSource.Assets -> "Ресурсы"
                DataSource.Cache -> "Кеш"
                DataSource.Internet -> "Интернет"
            }
            json.put("Источник данных", dataSource)
            json.put("Страна", country)
            json.put("Объектов", objectCount)
            json.put("Время обновления, с.", updateTime.standardSeconds)
            // The key is left out when sinceLastUpdate() is null or its whole hours are zero.
            report.sinceLastUpdate()?.also { duration ->
                if (duration.standardHours != 0L) {
                    json.put("Время с последнего обновления, ч.", report.sinceLastUpdate()!!.standardHours)
                }
            }
            json.put("Время с начала поездки, мин.", tripStart)
            json.put("Попытка загрузки", attempt)
            json.put("Тестовый объект", check.testObject())
            check.testLatitude()?.also { json.put("Тестовый объект, широта", it.toDouble()) }
            check.testLongitude()?.also { json.put("Тестовый объект, долгота", it.toDouble()) }
            // Zero counters are skipped; only non-zero ones appear.
            report.failedToSave().takeIf { it != 0L }?.also {
                json.put("Не удалось сохранить объектов", it)
            }
            report.userChangesApplied().takeIf { it != 0L }?.also {
                json.put("Наложено пользовательских изменений", it)
            }
            report.tempObjectsRemoved().takeIf { it != 0L }?.also { json.put("Удалено временных объектов", it) }
            // The saved count is sent only when it differs from objectCount.
            if (report.savedCount() != objectCount) json.put("Успешных сохранений", report.savedCount())
            json.put("Ключ", stats.key())
            json.put("Премиум", Premium.manager().isPremium(context))
            json.put("Есть мобильный интернет", AppSettings.hasMobileInternet(context))

            // Device properties and ride statistics are added last. A JSONException inside them
            // drops only the keys after the failure, and the event is still sent.
            json.addDeviceProperties(context, stats)
            addRideStatistics(json, stats, StatisticsPrefs.get(context))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        var event = "Радар/База"
        // The suffix depends on the same isNotUpdated check that gates the offered-base keys.
        event += "/" + if (report.isNotUpdated()) "Не обновлена" else "Обновлена"

        logEventAndSync(event, json)
    }

    fun reportHttpError(request: WebResourceRequest, error: WebResourceResponse) {
        val json = JSONObject()
        try {
            json.put("URL", request.url)
            json.put("Код ошибки", error.statusCode)
            json.put("Описание", error.reasonPhrase)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Штрафы/Оплата/Ошибка HTTP"
        logEvent(event, json)
    }

    /**
     * The premium flag chooses the event name. Firebase gets onboarding_buy_clicked with the
     * purchase.
     */
    fun reportOnboardingBuyClick(context: Context, premium: Boolean, purchase: String) {
        val json = JSONObject()
        val bundle = Bundle()
        try {
            json.put("Покупка", purchase)
            bundle.putString("purchase", purchase)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Онбординг/" + (if (premium) "Премиум" else "Бесплатно") + "/Нажал на покупку"
        logEvent(event, json)

        getFirebaseAnalytics(context).logEvent("onboarding_buy_clicked", bundle)
    }

    fun reportWaitingForPosition(from: String, useLauncher: String) {
        val json = JSONObject()
        try {
            json.put("Как запущен", from)
            if (useLauncher.length > 0) json.put("Лаунчер", useLauncher)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Радар/Инициализация/Начали ждать позицию"
        logEventAndSync(event, json)
    }

    fun reportLanguageChanged(old: String, new: String, selected: String, device: String) {
        val json = JSONObject()
        try {
            json.put("Язык, старый", old)
            json.put("Язык, новый", new)
            json.put("Локаль, выбранная", selected)
            json.put("Локаль, предыдущая", device)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        val event = "Настройки/Язык/Изменил"
        logEvent(event, json)
    }

    /**
     * Event names kept as constants and used by the methods below; changing the text starts a new
     * series.
     */
    const val PREMIUM_PURCHASE_REGISTRATION_FAILED = "Премиум/Покупка/Регистрация не удалась"

    const val PREMIUM_ERROR_DAYS_LEFT_CALCULATION = "Ошибка/Премиум/Число оставшихся дней ушло в минус"

    const val FINES_PAGE_LOADED = "Штрафы/Оплата/Загружена страница"

    const val FINES_PAGE_SSL_ERROR = "Штрафы/Оплата/Ошибка SSL"

    const val SETTINGS_LANGUAGE_OPENED = "Настройки/Язык/Открыл"

    const val RADAR_BASE_UPDATE_EMPTY = "Радар/База/Обновление пустое"

    /**
     * A null code is sent as the text Null; otherwise the enum constant name is sent.
     */
    fun logPurchaseRegistrationFailed(code: PurchaseErrorCode?) {
        val json = JSONObject()
        try {
            var errorName: String? = null
            json.put("Ошибка", if (code == null || code.name.also { errorName = it } == null) "Null" else errorName)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent(PREMIUM_PURCHASE_REGISTRATION_FAILED, json)
    }

    /**
     * Null arguments remove their keys.
     */
    fun logRadarBaseUpdateEmpty(url: String?, changedUrls: List<String>?) {
        val json = JSONObject()
        try {
            json.put("Первый url", url)
            json.put("Загружаемые страны", changedUrls)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent(RADAR_BASE_UPDATE_EMPTY, json)
    }

    /**
     * duration is sent as milliseconds.
     */
    fun logFinePageLoaded(url: String, duration: Long) {
        val json = JSONObject()
        try {
            json.put("URL", url)
            json.put("Время загрузки, мс", duration)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent(FINES_PAGE_LOADED, json)
    }

    /**
     * Firebase gets onboarding_close with the place under an English key.
     */
    fun logOnboardingClosed(c: Context, from: String) {
        val propertiesJson = JSONObject()
        val propertiesBundle = Bundle()
        try {
            propertiesJson.put("Где", from)
            propertiesBundle.putString("where", from)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent("Онбординг/Закрыл", propertiesJson)
        getFirebaseAnalytics(c).logEvent("onboarding_close", propertiesBundle)
    }

    fun logPremiumFormOpened(c: Context, prefs: StatisticsPrefs, from: String, errorProduct: Boolean) {
        // This is read once and passed to addDiscountProperties along with the errorProduct
        // flag.
        val appLaunched = AppSettings.getDiscountPercent(c) > 0

        val purchasePropertiesJson = JSONObject()
        try {
            purchasePropertiesJson.put("Из", from)
            addDiscountProperties(purchasePropertiesJson, c, appLaunched, errorProduct)
            val economy = Economy(prefs)
            addEconomyProperties(economy, purchasePropertiesJson, null)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEventWithSource(c, "Премиум/Статус/Открыл форму", from, null, purchasePropertiesJson)
    }

    /**
     * The free update screen's premium offer opened: from where, whether it offers free premium,
     * and the sale, with the user's economy.
     */
    fun trackUpdate(prefs: StatisticsPrefs, from: String?, freePremiumOffered: Boolean, sale: Sale, c: Context) {
        val json = JSONObject()
        try {
            json.put("Из", from)
            json.put("Предлагаем бесплатный премиум", freePremiumOffered)
            json.put("Скидка", getSaleLabel(sale))
            addEconomyProperties(Economy(prefs), json, null)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }
        // A null from is sent as an empty From value; in the properties it removes the key.
        logEventWithSource(c, "Премиум/Покупка/Открыл форму", from ?: "", null, json)
    }

    fun logLanguageSettingsOpened(selected: String, device: String, default: String) {
        val json = JSONObject()
        try {
            json.put("Локаль, выбранная", selected)
            json.put("Локаль, текущая", device)
            json.put("Локаль, дефолтная", default)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent(SETTINGS_LANGUAGE_OPENED, json)
    }

    /**
     * Quick launch setting change with the old and new values and the type's label.
     */
    fun logQuickLaunchSettingChanged(oldValue: String, newValue: String, type: QuickLaunchType, from: String) {
        val eventProperties = JSONObject()
        try {
            eventProperties.put("Было", oldValue)
            eventProperties.put("Стало", newValue)
            eventProperties.put("Тип", type.label)
            eventProperties.put("Из", from)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent("Настройки/Быстрый запуск/Выбор изменён", eventProperties)
    }

    /**
     * Builds the properties shared by push events: trigger, popup counts by cause and their total,
     * hours since first launch, and onboarding state. For the Bluetooth trigger it also adds
     * minutes since the activity detector started.
     */
    fun buildLaunchEventProperties(
        context: Context,
        trigger: String?,
        timeFromFirstLaunch: Long,
        timeFromActivityDetection: Long
    ): JSONObject {
        val json = JSONObject()
        try {
            val counts = PopupCounts.from(context)
            val popupBluetoothCount = counts.bluetoothPopupCount()
            val popupAppCount = counts.appPopupCount()
            val popupRegularCount = counts.timerPopupCount()
            json.put("Триггер", trigger)
            json.put("Показов от Bluetooth", popupBluetoothCount)
            json.put("Показов от приложения", popupAppCount)
            json.put("Показов по таймеру", popupRegularCount)
            // The total is the sum of the three counts: 2 Bluetooth, 1 app and 3 timer popups give
            // 6.
            json.put("Показов", popupBluetoothCount + popupAppCount + popupRegularCount)
            // timeFromFirstLaunch is taken as a length in milliseconds, so 90,000,000 gives 25
            // hours.
            json.put("Время с первого запуска, ч.", Duration(timeFromFirstLaunch).standardHours)
            json.put("Онбординг завершён", RideStats.getInstance(context).isOnboardingFinished())

            // Only the exact trigger string Bluetooth adds the detector time.
            if (trigger == "Bluetooth") {
                json.put("Время с запуска детектора активности, м.", Duration(timeFromActivityDetection).standardMinutes)
            }
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        return json
    }

    fun logBluetoothDeviceSuggestion(name: String, address: String) {
        val eventProperties = JSONObject()
        try {
            eventProperties.put("Триггер", "Подключение по Bluetooth")
            eventProperties.put("Имя устройства", name)
            eventProperties.put("Адрес устройства", address)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent("Быстрый запуск/Предложение включить/Показано", eventProperties)
    }

    /**
     * primaryError is SslError's primary error code.
     */
    fun logFineSslError(error: SslError) {
        val json = JSONObject()
        try {
            json.put("URL", error.url)
            json.put("Код ошибки", error.primaryError)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent(FINES_PAGE_SSL_ERROR, json)
    }

    /**
     * Onboarding distance answer. An index outside 0 to 4 throws IllegalStateException before
     * anything is sent.
     */
    fun logDistanceAnswer(c: Context, answerIndex: Int) {
        val json = JSONObject()
        val bundle = Bundle()
        val answer = when (answerIndex) {
            0 -> "Менее 20 км"
            1 -> "От 20 до 29 км"
            2 -> "От 30 до 59 км"
            3 -> "От 60 до 100 км"
            4 -> "Более 100 км"
            else -> throw IllegalStateException()
        }
        try {
            json.put("Ответ", answer)
            bundle.putString("answer", answer)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent("Онбординг/Дистанция/Ответил", json)
        getFirebaseAnalytics(c).logEvent("onboarding_distance_answer", bundle)
    }

    fun logPremiumDaysLeftNegative() {
        logSimpleEvent(PREMIUM_ERROR_DAYS_LEFT_CALCULATION)
    }

    // Дополняет свойства события сведениями об устройстве и приложении
    fun JSONObject.addDeviceProperties(context: Context, utils: RideStats): JSONObject {
        val deviceInfo = DeviceInfo.from(context)
        if (utils.isGoDevice()) {
            put("GO устройство", deviceInfo.goDeviceName())
        }
        if (utils.ramMb() != 0L) {
            put("ram, mb", utils.ramMb())
        }
        put("Установлен AGAMA", deviceInfo.isAgamaInstalled())
        put("Установлен Car Launcher", deviceInfo.isCarLauncherInstalled())
        put("Установлен Car Launcher Free", deviceInfo.isCarLauncherFreeInstalled())
        put("Установлен взломщик покупок", deviceInfo.isPurchaseCrackerInstalled())
        put("FCM Token", PushPrefs.getInstance(context).fcmToken())
        put("RadarBase Device ID", DeviceIdProvider.getInstance(context).deviceId())
        put("Планшет", deviceInfo.isTablet())
        put("Экран: ширина", deviceInfo.screenWidth())
        put("Экран: высота", deviceInfo.screenHeight())
        put("Парные камеры", Cameras.manager().pairedCameras(context))
        put("Версия Android SDK", deviceInfo.sdkVersion())
        put("Масштаб шрифта", deviceInfo.fontScale())
        if (deviceInfo.isHeadUnit()) {
            put("Тип устройства", "Магнитола")
        }
        // Both permission lists come from stored comma-joined strings that parsePermissions turns
        // into lists.
        put("Разрешения, запрошены", parsePermissions(deviceInfo.requestedPermissions()))
        put("Разрешения, получены", parsePermissions(deviceInfo.grantedPermissions()))
        return put("OpenGL ES", utils.openGlVersion())
    }

    fun logQuickLaunchSuggestionAnswer(name: String, address: String, agree: Boolean) {
        val eventProperties = JSONObject()
        try {
            eventProperties.put("Ответ", if (agree) "Да" else "Нет")
            eventProperties.put("Имя устройства", name)
            eventProperties.put("Адрес устройства", address)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent("Быстрый запуск/Предложение включить/Ответ", eventProperties)
    }

    /**
     * Fine payment step. Each step becomes its own event. On the successful step, revenue is also
     * reported to EventTracker and Yandex Metrica.
     */
    fun logFinePayment(c: Context, step: String, fine: Fine, debugMessage: String?, from: String) {
        val json = JSONObject()
        try {
            addFineProperties(json, fine)
            if (debugMessage != null) {
                json.put("Тип пуша", debugMessage)
            }
            json.put("Откуда", from)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent("Штрафы/Оплата/$step", json)
        if (step == FinesPayActivity.paymentSuccessfulStep) {
            // The RUB rate comes from CurrencyConverter when the region check passes; otherwise a
            // fixed factor is used.
            val rub = if (RegionChecker.isAvailable()) CurrencyConverter.rate(c, "RUB") else 0.013333333333333334

            // This is the commission multiplied by the RUB rate, and it is the price sent through
            // EventTracker.logRevenue. The Metrica calls below report the commission in RUB,
            // unconverted.
            var amount = rub * fine.commission
            val revenue = RevenueEvent()
            revenue.setProductId("fine")
            revenue.setPrice(amount)
            revenue.setQuantity(1)
            EventTracker.getInstance().logRevenue(revenue)

            // Metrica failures are caught and only logged, so they cannot undo or block the
            // revenue already sent through EventTracker.
            try {
                val properties = HashMap<String, Any?>()
                properties["Доход"] = fine.commission
                properties["Валюта"] = "RUB"
                YandexMetrica.reportEvent("Оплата штрафа", properties)

                // Сумма передаётся в миллионных долях рубля
                amount = (fine.commission * 1_000_000).toDouble()
                // Example: a commission of 50 is sent as 50,000,000 micros.
                YandexMetrica.reportRevenue(Revenue.newBuilderWithMicros(amount.toLong(), Currency.getInstance("RUB"))
                        .withProductID("fine")
                        .withQuantity(1)
                        .build())
            } catch (ex: Exception) {
                Logger.e("AppAnalytics", "Metrica purchase log", ex)
            }
        }
    }

    fun logRidesAnswer(c: Context, answer: OnboardingActivity.RidesAnswer) {
        val json = JSONObject()
        val bundle = Bundle()
        try {
            json.put("Ответ", answer.label)
            bundle.putString("answer", answer.label)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent("Онбординг/Поездки/Ответил", json)
        getFirebaseAnalytics(c).logEvent("onboarding_rides_answer", bundle)
    }

    /**
     * onboardingCompleted chooses the screen label.
     */
    fun logQuickLaunchStart(prefName: String, serviceRunning: Boolean, recording: Boolean, onboardingCompleted: Boolean, from: String) {
        val startJson = JSONObject()
        try {
            startJson.put("Действие", prefName)
            startJson.put("Сервис работает", serviceRunning)
            startJson.put("Запись", recording)
            startJson.put("Экран", if (onboardingCompleted) "Радар" else " Регистратор")
            startJson.put("Из", from)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent("Быстрый запуск/Начали", startJson)
    }

    /**
     * 0 means kilometres; any other value is reported as miles.
     */
    fun trackUnitsChanged(i: Int) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put(
                "Значение",
                if (i == 0) "Километры" else "Мили"
            )
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Настройки/Единицы/Изменил",
            amplitudeEventProperties
        )
    }

    /**
     * Adds money, count, points and ban months of the economy to the JSON and, when a Bundle is
     * given, to Firebase. An empty economy adds nothing, and JSONException goes to the caller.
     */
    fun addEconomyProperties(
        economy: Economy,
        amplitudeEventProperties: JSONObject,
        firebaseEventProperties: Bundle?
    ) {
        if (economy.isEmpty) {
            return
        }

        // A non-empty economy must carry a currency, or !! throws.
        val economyInCurrency: Currency = economy.currency!!
        var currencyCode = economyInCurrency.currencyCode
        // RUB is shown as руб., and USD or EUR go through AppDetector.toRubles; other codes are
        // used as they are.
        when (currencyCode) {
            "RUB" -> currencyCode = "руб."
            "USD", "EUR" -> currencyCode = AppDetector.toRubles(currencyCode)
        }

        val moneyKey = "Экономия, $currencyCode"
        amplitudeEventProperties.put(moneyKey, economy.money)
        // The Firebase key uses the renamed code, so RUB gives economy_руб.
        firebaseEventProperties?.putInt("economy_$currencyCode", economy.money)

        val key1 = "Экономия, раз"
        amplitudeEventProperties.put(key1, economy.count)
        firebaseEventProperties?.putInt("economy_count", economy.count)

        val key2 = "Экономия, баллы"
        amplitudeEventProperties.put(key2, economy.points)
        firebaseEventProperties?.putInt("economy_points", economy.points)

        // Whole months as days divided by 30: 45 days of ban give 1.
        val months = (economy.banDuration.standardDays / 30).toLong()
        val key3 = "Экономия, месяцы лишения"
        amplitudeEventProperties.put(key3, months)
        firebaseEventProperties?.putLong("economy_ban_month", months)
    }

    fun trackRadarSoundProfile(profile: String, enabled: Boolean) {
        // subject ends with a space, so the profile name follows it inside the event name.
        val subject = if (enabled) "Подключен " else "Отключен "
        logSimpleEvent("Радар/Звук/" + subject + profile)
    }

    fun trackFinesPremiumFirstShown() {
        logEvent(
            "Штрафы/За премиум/Первый показ",
            JSONObject()
        )
    }

    /**
     * Firebase gets onboarding_rides_open with the country under an English key.
     */
    fun trackOnboardingRidesOpened(context: Context) {
        val amplitudeEventProperties = JSONObject()
        val firebaseEventProperties = Bundle()
        try {
            val country = AppDetector.getCountry(context)
            val key = "Страна"
            amplitudeEventProperties.put(key, country)
            firebaseEventProperties.putString("country", country)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Онбординг/Поездки/Показано",
            amplitudeEventProperties
        )
        getFirebaseAnalytics(context).logEvent("onboarding_rides_open", firebaseEventProperties)
    }

    fun trackQuickStartDeviceDialogOpened() {
        logEvent("Настройки/Быстрый запуск/Диалог Подключите устройство")
    }

    /**
     * Share dialog for ride results. Also tells Branch that share_open happened.
     */
    fun trackRideShareDialogOpened(
        context: Context,
        report: RideReport?,
        countryCode: String
    ) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Страна", countryCode)
            addFinesProperties(
                amplitudeEventProperties,
                report,
                RideStats.getInstance(context)
            )
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Шаринг/Результаты поездки/Открыли диалог",
            amplitudeEventProperties
        )
        Branch.getInstance(context).userCompletedAction("share_open")
    }

    /**
     * Adds the fine's identifiers, dates, amounts, place and document type. Map bounds are joined
     * as "neLat, neLon; swLat, swLon", and coordinates are added only when present. JSONException
     * goes to the caller.
     */
    fun addFineProperties(json: JSONObject, fine: Fine) {
        json.put("УИН", fine.uin)
        json.put("КоАП", fine.koap)
        json.put("Дата нарушения", fine.fineDate.toString())
        json.put("Дата постановления", fine.orderDate)
        json.put("Сумма, ₽", fine.amount)
        json.put("Комиссия, ₽", fine.commission)
        json.put("Скидка, ₽", fine.saleActive)
        json.put("Описание", fine.description)
        json.put("Подразделение", fine.division)
        val documentType: String = when (fine.documentType) {
            DocumentType.Vehicle -> "Транспортное средство"
            DocumentType.Driver -> "Водитель"
        }
        json.put("Тип документа", documentType)
        json.put("Фото", fine.havePhoto)
        val mapBox = fine.mapBox
        if (mapBox != null) {
            val latLongCoordinates = "" +
                    mapBox.neLatitude + ", " + mapBox.neLongitude + "; " +
                    mapBox.swLatitude + ", " + mapBox.swLongitude
            json.put("Карта", latLongCoordinates)
        }
        val latitude = fine.latitude
        if (latitude != null) json.put("Широта", latitude.toDouble())
        val longitude = fine.longitude
        if (longitude != null) json.put("Долгота", longitude.toDouble())
    }

    /**
     * Quick start stop, with the same four keys as the record-finished event.
     */
    fun trackQuickStartStop(
        serviceWorking: Boolean,
        recording: Boolean,
        radarScreen: Boolean,
        from: String
    ) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Сервис работает", serviceWorking)
            amplitudeEventProperties.put("Запись", recording)
            amplitudeEventProperties.put(
                "Экран",
                if (radarScreen) "Радар" else " Регистратор"
            )
            amplitudeEventProperties.put("Из", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Быстрый запуск/Стоп",
            amplitudeEventProperties
        )
    }

    fun trackDocumentInputError(reason: String) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Ошибка", reason)
            amplitudeEventProperties.put("Экран", "Главная")
            amplitudeEventProperties.put("Где", "Шторка с премиумом за проверку")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Штрафы//Документ/Ошибка ввода",
            amplitudeEventProperties
        )
    }

    fun trackOnboardingStatistics(economyFree: String, economyPremium: String) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Экономия, бесплатная версия", economyFree)
            amplitudeEventProperties.put("Экономия, пермиум", economyPremium)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Онбординг/Статистика/Открыл",
            amplitudeEventProperties
        )
    }

    /**
     * Skips the first menu option and sends the rest: ["Any", "Car", "Phone"] give a count of 2
     * with Car and Phone. Lists of size 0 or 1 give 0.
     */
    fun trackDeviceChooserOpened(menuOptions: List<String>) {
        val linkedDevices = ArrayList<String>()
        for (i in 1 until menuOptions.size) {
            val menuOption = menuOptions[i]
            linkedDevices.add(menuOption)
        }

        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Число устройств", linkedDevices.size)
            amplitudeEventProperties.put("Подключенные устройства", linkedDevices)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Настройки/Быстрый запуск/Диалог Выберите устройство",
            amplitudeEventProperties
        )
    }

    fun trackSocialGroupClicked(from: String, name: String, hasApp: Boolean) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Из", from)
            amplitudeEventProperties.put("Сеть", name)
            amplitudeEventProperties.put(
                "Есть приложение", hasApp
            )
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Социалка/Группы/Нажал",
            amplitudeEventProperties
        )
    }

    /**
     * Adds the current UI, recording, charging and battery percent. The level is multiplied by 100
     * and truncated, so 0.456 gives 45. JSONException goes to the caller.
     */
    fun addDeviceStateProperties(json: JSONObject, context: Context) {
        json.put("Интерфейс", getUiStateLabel(AppSettings.getUiStateHolder().getCurrentUiState()))
        val recording = RecordingSettings.getInstance(context).isEnabled()
        json.put("Запись", if (recording) "Включена" else "Выключена")
        val charging = BatteryInfo.isCharging(context)
        json.put("Зарядка", if (charging) "Есть" else "Нет")
        val battery = BatteryInfo.getLevel(context)
        json.put("Заряд", (battery * 100).toInt())
    }

    /**
     * Same keys as trackQuickStartStop under the record-finished event name, which
     * logQuickStartStopped also uses.
     */
    fun trackQuickStartRecordFinished(
        serviceWorking: Boolean,
        recording: Boolean,
        radarScreen: Boolean,
        from: String
    ) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Сервис работает", serviceWorking)
            amplitudeEventProperties.put("Запись", recording)
            amplitudeEventProperties.put(
                "Экран",
                if (radarScreen) "Радар" else " Регистратор"
            )
            amplitudeEventProperties.put("Из", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Быстрый запуск/Стоп/Запись завершена",
            amplitudeEventProperties
        )
    }

    fun trackFinesPremiumPanelExpanded() {
        logEvent(
            "Штрафы/За премиум/Шторка раскрыта",
            JSONObject()
        )
    }

    fun trackOnboardingTrialOpened() {
        logEvent("Онбординг/Триал/Открыл")
    }

    fun trackQuickStartDialogOpened(from: String) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Из", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Настройки/Быстрый запуск/Открыли диалог",
            amplitudeEventProperties
        )
    }

    /**
     * Reports both locales in full and split into country and language.
     */
    fun trackTtsLanguageChanged(old: Locale, newLocale: Locale, replacedOnTheFly: Boolean) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Локаль была", old.toString())
            amplitudeEventProperties.put("Локаль стала", newLocale.toString())
            amplitudeEventProperties.put("Страна была", old.country)
            amplitudeEventProperties.put("Страна стала", newLocale.country)
            amplitudeEventProperties.put("Язык был", old.language)
            amplitudeEventProperties.put("Язык стал", newLocale.language)
            amplitudeEventProperties.put("Замена на лету", replacedOnTheFly)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Настройки/Звук/Язык TTS изменён",
            amplitudeEventProperties
        )
    }

    /**
     * Unsupported takes precedence over the setting: an unsupported device gives Запрещены
     * whatever the enabled flag says.
     */
    fun addFuelProperties(json: JSONObject, context: Context): JSONObject {
        val state: String = when {
            !Fuel.isSupported(context) -> "Запрещены"
            Fuel.isEnabled(context) -> "Включены"
            else -> "Выключены"
        }
        return json.put("Заправки", state)
    }

    fun trackQuickStartOfferShown() {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Триггер", "Включение устройства")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Быстрый запуск/Предложение включить/Показано",
            amplitudeEventProperties
        )
    }

    /**
     * Fines push opened, with the document's long type label.
     */
    fun trackNotification(notification: String, type: String, documentType: DocumentType, documentId: Long) {
        val properties = JSONObject()
        try {
            properties.put("notification", notification)
            properties.put("Тип", type)
            properties.put("Документ", documentId)
            properties.put("Тип документа", when(documentType) {
                DocumentType.Vehicle -> "Транспортное средство"
                DocumentType.Driver -> "Водитель"
            })
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Штрафы/Пуш/Открыл", properties)
    }

    /**
     * Sends empty properties and an empty Bundle.
     */
    fun trackOnboardingFreeOpened(c: Context) {
        val properties = JSONObject()
        val bundle = Bundle()
        logEvent("Онбординг/Бесплатно/Открыл", properties)
        getFirebaseAnalytics(c).logEvent("onboarding_free_open", bundle)
    }

    fun trackQuickStartOpened(from: String) {
        val properties = JSONObject()
        try {
            properties.put("Из", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Настройки/Быстрый запуск/Открыли экран", properties)
    }

    /**
     * Each queued id is turned into its resource entry name, so every id must be a valid resource
     * or getResourceEntryName throws.
     */
    fun trackSoundQueueOverflow(c: Context, playQueue: LinkedList<Int>) {
        val properties = JSONObject()
        try {
            AnalyticsHelper.addAudioSettings(c, properties)
            properties.put("Размер очереди", playQueue.size)
            val resources = c.resources
            for (resId in playQueue) {
                properties.accumulate("Очередь", resources.getResourceEntryName(resId))
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Радар/Звук/Очередь переполнена", properties)
    }

    /**
     * Without a report, only the algorithm and a not-in-ride status are added, and the Bundle is
     * untouched. With a report, ride figures, fines and lost economy follow, and the Bundle gets
     * the algorithm.
     */
    fun addRideReportProperties(report: RideReport?, properties: JSONObject, bundle: Bundle) {
        properties.put("Алгоритм", "Направление")
        if (report == null) {
            properties.put("Статус поездки", "Не в поездке")
            return
        }

        properties.put("Статус поездки", "В поездке")

        properties.put("Длительность поездки, мин.", report.duration.standardMinutes)
        properties.put("Дистанция поездки, м.", report.distance)
        properties.put("Средняя скорость поездки, км/ч", report.averageSpeed)
        properties.put("Предупреждений в поездке", report.warnings)
        properties.put("Предупреждений, пропущено", report.missedWarnings)

        properties.put("Штрафов", report.fines.count)
        properties.put("Штрафов, ${report.fines.currency}", report.fines.amount)
        properties.put("Штрафов, пункты", report.fines.points)
        // Deprivation months as whole days divided by 30.
        properties.put("Штрафов, месяцы лишения", report.fines.deprivation.standardDays / 30)

        properties.put("Упущенная экономия", report.lostEconomy.count)
        properties.put("Упущенная экономия, ${report.lostEconomy.currency}", report.lostEconomy.amount)
        properties.put("Упущенная экономия, пункты", report.lostEconomy.points)
        properties.put("Упущенная экономия, месяцы лишения", report.lostEconomy.deprivation.standardDays / 30)

        bundle.putString("algorithm", "Направление")
    }

    /**
     * Remote flag that gates the ride service's detailed lifecycle events.
     */
    fun isRideServiceFullLogEnabled(): Boolean {
        return GoogleProxy.config.getBoolean("ride_service_full_log")
    }

    fun trackQuickLaunchAnswer(answer: Boolean) {
        val properties = JSONObject()
        try {
            properties.put("Ответ", if (answer) "Да" else "Нет")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Быстрый запуск/Предложение включить/Ответ", properties)
    }

    /**
     * The Настройки source skips addFinesProperties, so a null report is harmless there. Other
     * sources with a null report get only the screen key and an error log.
     */
    fun trackFinesEntryShown(c: Context, report: RideReport?, from: String) {
        val properties = JSONObject()
        try {
            if (from != "Настройки") {
                addFinesProperties(properties, report, RideStats.from(c))
            }
            properties.put("Экран", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventAndSync("Штрафы/Точка входа/Показана", properties)
    }

    /**
     * A discount above zero is passed as hasStrike, which decides whether the promotion label is
     * added.
     */
    fun trackPremiumOnboardingOpened(c: Context, byButton: Boolean, hasDiscount: Boolean) {
        val isDetectionEnabled = AppSettings.getDiscountPercent(c) > 0
        val properties = JSONObject()
        val bundle = Bundle()
        try {
            val pressed = if (byButton) "Кнопка" else "Карточка"
            properties.put("Нажал на", pressed)
            addDiscountProperties(properties, c, isDetectionEnabled, hasDiscount)
            bundle.putString("pressed", pressed)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Онбординг/Премиум/Открыл", properties)
        getFirebaseAnalytics(c).logEvent("onboarding_premium_open", bundle)
    }

    fun trackCameraBaseOpened(isTablet: Boolean, languageTag: String) {
        val properties = JSONObject()
        try {
            properties.put("Планшет", isTablet)
            properties.put("Локаль", languageTag)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Настройки/База камер/Открыл", properties)
    }

    /**
     * When the volume did not change, no properties are added, but the event is still sent. The
     * new volume is the event value.
     */
    fun trackVolumeChanged(c: Context, oldVolume: Int, newVolume: Int) {
        val properties = JSONObject()
        if (oldVolume != newVolume) {
            try {
                properties.put("Старое, %", oldVolume)
                properties.put("Новое, %", newVolume)
                // Signed difference: going from 60 to 45 gives -15.
                properties.put("Разница, %", newVolume - oldVolume)
                addAudioSettings(c, properties)
            } catch (e: JSONException) {
                Logger.error("AnalyticsHelper", "Amplitude JSON", e)
            }
        }
        logEventWithProperties("Настройки/Звук/Изменил громкость и проверил", newVolume.toLong(), properties)
    }

    /**
     * Adds report figures, ride counts, the day number since stats.startTime, and lost and current
     * economy. A null report logs an error with a new NullPointerException and adds nothing.
     */
    fun addFinesProperties(properties: JSONObject, report: RideReport?, stats: RideStats) {
        if (report == null) {
            Logger.error("AnalyticsHelper", "report is null", NullPointerException())
            return
        }

        properties.put("Предупреждений", report.warnings)
        properties.put("Предупреждений, пропущено", report.missedWarnings)

        properties.put("Штрафов", report.fines.count)
        properties.put("Штрафов, ${report.fines.currency}", report.fines.amount)
        properties.put("Штрафов, пункты", report.fines.points)
        properties.put("Штрафов, месяцы лишения", report.fines.deprivation.standardDays / 30)

        properties.put("Средняя скорость, км/ч", report.averageSpeed)
        properties.put("Расстояние, км", report.distance / 1000)
        properties.put("Длительность в отчёте, мин", report.duration.standardMinutes)

        properties.put("Поезок ⩾ 3 минут", stats.longRidesCount)
        // Whole days from the stats start time to now.
        properties.put("День", Duration(stats.startTime, DateTime.now().millis).standardDays)

        properties.put("Упущенная экономия", report.lostEconomy.count)
        properties.put("Упущенная экономия, ${report.lostEconomy.currency}", report.lostEconomy.amount)
        properties.put("Упущенная экономия, пункты", report.lostEconomy.points)
        properties.put("Упущенная экономия, месяцы лишения", report.lostEconomy.deprivation.standardDays / 30)

        addEconomyProperties(report.economy, properties, null)
    }

    /**
     * Remote flag that gates the activity detector's start and stop events.
     */
    fun isActivationDetectionLogEnabled(): Boolean {
        return GoogleProxy.config.getBoolean("activation_activity_detection_log")
    }

    /**
     * Same discount logic as trackPremiumOnboardingOpened, plus the user's economy.
     */
    fun trackPremiumPurchaseFormOpened(c: Context, prefs: StatisticsPrefs, byButton: Boolean, from: String, hasDiscount: Boolean) {
        val isDetectionEnabled = AppSettings.getDiscountPercent(c) > 0
        val properties = JSONObject()
        try {
            properties.put("Из", from)
            properties.put("Предлагаем триал", byButton)
            addDiscountProperties(properties, c, isDetectionEnabled, hasDiscount)
            addEconomyProperties(Economy(prefs), properties, null)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithSource(c, "Премиум/Покупка/Открыл форму", from, null, properties)
    }

    fun trackFinesSupportOpened(from: String) {
        val properties = JSONObject()
        try {
            properties.put("Откуда", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Штрафы/Поддержка/Открыл", properties)
    }

    fun trackDemoLinkOpened(c: Context, from: String) {
        logEventFrom(c, "Активация/Демо в настройках/Открыл ссылку", from)
    }

    /**
     * Both keys, including from, are added only when status is non-blank. Otherwise the event goes
     * out with no properties.
     */
    fun trackRadarFormOpened(from: String, status: String?) {
        val properties = JSONObject()
        if (!status.isNullOrBlank()) {
            try {
                properties.put("Откуда", from)
                properties.put("Статус уведомления", status)
            } catch (e: JSONException) {
                Logger.error("AnalyticsHelper", "Amplitude JSON", e)
            }
        }
        logEvent("Радар/Открыл форму", properties)
    }

    fun trackSpeedDrop(c: Context, alertZoneSpeeding: Int, controlZoneSpeeding: Int, economy: Economy, pointId: Long, speedLimit: Int) {
        val properties = JSONObject()
        val bundle = Bundle()
        try {
            // -1000 marks a speeding value that is not available
            if (alertZoneSpeeding != -1000) {
                properties.put("Превышение в зоне предупреждения, км/ч", alertZoneSpeeding)
                bundle.putInt("alert_zone_speeding", alertZoneSpeeding)
            }
            if (controlZoneSpeeding != -1000) {
                properties.put("Превышение в зоне контроля, км/ч", controlZoneSpeeding)
                bundle.putInt("control_zone_speeding", controlZoneSpeeding)
            }
            // Drop is alert speeding minus control speeding: 25 and 10 give 15.
            if (alertZoneSpeeding != -1000 && controlZoneSpeeding != -1000) {
                val drop = alertZoneSpeeding - controlZoneSpeeding
                properties.put("Разница превышений, км/ч", drop)
                bundle.putInt("speed_drop", drop)
            }
            properties.put("ID объекта", pointId)
            properties.put("Ограничение скорости", speedLimit)
            bundle.putLong("point_id", pointId)
            addEconomyProperties(economy, properties, bundle)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Предупреждение/Сбросил скорость", alertZoneSpeeding.toLong() - controlZoneSpeeding, properties)
        getFirebaseAnalytics(c).logEvent("ride_speed_drop", bundle)
        // Branch also records an economy action for every speed drop.
        Branch.getInstance(c).userCompletedAction("economy")
    }

 	/**
 	 * Adds ride-mix percentages and all-time totals. The percentages divide by the ride count as
 	 * doubles. Zero rides give NaN, which JSONObject.put rejects with JSONException, so no keys
 	 * are added and the caller's catch takes over.
 	 */
 	fun addRideStatistics(json: JSONObject, rideStats: RideStats, statsPrefs: StatisticsPrefs): Unit = json.run {
	val tripsCount = rideStats.rideCount()
	// Example: 3 short rides out of 12 give 25.0.
	put("Короткие поездки, %", 100.0 * rideStats.shortRideCount() / tripsCount)
	put("Средние поездки, %", 100.0 * rideStats.mediumRideCount() / tripsCount)
	put("Длительные поездки, %", 100.0 * rideStats.longRideCount() / tripsCount)
	put("Поездки", tripsCount)
	// Plus one, so a ride earlier today reports day 1.
	put("День последней поездки", Duration(rideStats.lastRideTime(), DateTime.now().millis).standardDays + 1)
	val tripsDuration = statsPrefs.rideDuration()
	put("Длительность поездок, мин.", tripsDuration)
	val tripsDistance = statsPrefs.distance() / 1000
	put("Проехал, км.", tripsDistance)
	// Whole months of saved deprivation time, as days divided by 30.
	val remindMonths = Duration(statsPrefs.savedDeprivationTime()).standardDays / 30
	val warningsCount = statsPrefs.warningCount()
	put("Предупреждений", warningsCount)
	val exceedCount = statsPrefs.bigSpeedingCount()
	put("Превышений больше 20 км/ч на момент предупреждения", exceedCount)
	val currencySymbol = AppDetector.currencySymbol(statsPrefs.currency())
	val economy = statsPrefs.savedMoney()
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

	/**
	 * A null error code is sent as the text Null; otherwise its enum name.
	 */
	fun trackPurchaseCancelFailed(purchaseErrorCode: PurchaseErrorCode?) {
        val properties = JSONObject()
        try {
            val statusString = if (purchaseErrorCode != null) purchaseErrorCode.name else "Null"
            properties.put("Ошибка", statusString)
        } catch (ex: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
        }
		logEvent("Премиум/Покупка/Отмена подписки не удалась", properties)
    }

	fun trackPremiumDiscountPushShown(title: String, body: String) {
		val json = JSONObject()
		try {
            json.put("Заг", title)
            json.put("Подзаг", body)
        } catch (ex: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
        }
		logEvent("Премиум/Скидка в первую неделю/Пуш показан", json)
	}

	fun trackPremiumDiscountPushOpened() {
		logEvent("Премиум/Скидка в первую неделю/Пуш открыт")
	}

	/**
	 * Sends the days left as a number next to the push texts.
	 */
	fun trackPaidPeriodPushShown(title: String, body: String, mPaidDaysLeft: Int) {
		val json = JSONObject()
		try {
			json.put("Заголовок", title)
			json.put("Подзаголовок", body)
			json.put("Осталось дней", mPaidDaysLeft)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEvent("Премиум/Пуш о бесплатном периоде/Показан", json)
	}

	fun trackOppoSettingsOpened() {
		logEvent("Радар/Диалог Настройки на Oppo/Открыт")
	}

	fun trackOppoSettingsInSettingsOpened() {
		logEvent("Радар/Диалог Настройки на Oppo/В настройки")
	}

	fun trackVideoListOpened() {
		logEvent("Видео/Список/Открыли список")
	}

	/**
	 * Builds a one-key error object. A JSONException is logged under the caller's tag, and the
	 * object is returned anyway.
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

	/**
	 * addPurchaseStatistics takes its arguments by position: rating, ratingDate, rideReports,
	 * exceedCount and currencySymbol fill its request number, days, premium, hour and when-asked
	 * parameters.
	 */
	fun trackRatingDialogShown(rating: Int, ratingDate: Long, rideReports: String,
	                           statsPrefs: StatisticsPrefs, exceedCount: Int,
	                           currencySymbol: String?) {
		val json = JSONObject()
		try {
			addPurchaseStatistics(rating, ratingDate, rideReports, statsPrefs, exceedCount, currencySymbol, json)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEvent("Оценка/Диалог оценки/Показан", json)
	}

	/**
	 * The submitted rating is its own key; mainRating goes into addPurchaseStatistics' request
	 * number position.
	 */
	fun trackRatingSubmitted(rating: Int,
	                           mainRating: Int, ratingDate: Long, rideReports: String,
	                           statsPrefs: StatisticsPrefs, exceedCount: Int,
	                           currencySymbol: String?) {
		val json = JSONObject()
		try {
			json.put("Оценка", rating)
			addPurchaseStatistics(mainRating, ratingDate, rideReports, statsPrefs, exceedCount, currencySymbol, json)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEvent("Оценка/Поставлена", json)
	}

	fun trackRatingDialogHidden(rating: Int, ratingDate: Long, rideReports: String,
	                           statsPrefs: StatisticsPrefs, exceedCount: Int,
	                           currencySymbol: String?) {
		val json = JSONObject()
		try {
			addPurchaseStatistics(rating, ratingDate, rideReports, statsPrefs, exceedCount, currencySymbol, json)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEvent("Оценка/Диалог оценки/Скрыт", json)
	}

	/**
	 * The user was asked to rate the app ([from] is where, e.g. the last page of the "what is new"
	 * dialog).
	 */
	fun trackRate(requestNumber: Int, daysFromLastRequest: Long, premium: String, market: String,
	              hour: Int, from: String) {
		val json = JSONObject()
		try {
			json.put("Просьба номер", requestNumber)
			json.put("Дней с прошлой просьбы", daysFromLastRequest)
			json.put("Премиум", premium)
			json.put("Магазин", market)
			json.put("Час дня", hour)
			json.put("Откуда", from)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEvent("Оценка/Просьба оценить/Показана", json)
	}

	/** A page of the "what is new" dialog was shown: its number [index] and its [title]. */
	fun trackLogDetails(title: String, index: Int, sessionCount: Int, brand: String, premium: String,
	                    isTablet: Boolean, isHeadUnit: Boolean) {
		val json = JSONObject()
		try {
			json.put("Заголовок", title)
			json.put("Страница", index)
			json.put("Запусков", sessionCount)
			json.put("Бренд", brand)
			json.put("Премиум", premium)
			json.put("Планшет", isTablet)
			// As in the device properties, the device type is set only for head units.
			if (isHeadUnit) json.put("Тип устройства", "Магнитола")
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEvent("Что нового/Страница показана", json)
	}

	/**
	 * Same metadata and list position as playback start, sent when playback failed.
	 */
	fun trackVideoPlayFailed(path: String, position: Int) {
		val json = JSONObject()
		try {
			addVideoMetadata(path, json)
			json.put("Позиция в списке", position)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEvent("Видео/Список/Не получилось воспроизвести", json)
	}

	/**
	 * Sent through logEventAndSync with the start source and paired-camera state.
	 */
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

	/**
	 * Cancelled duplicate start. Quick start is added only when non-blank and the restart time
	 * only when non-zero.
	 */
	fun trackRadarStartupCancelled(from: String, quickStart: String?, startAtServiceEnds: Boolean,
	                              screenOrientation: Int, canRecord:Boolean, recordOn: Boolean, hasReactedAfterRecord: Boolean,
	                              onServiceTryingTime: Long) {
		
		val json = JSONObject()
		try {
			json.put("Как запущен", from)
			if (quickStart != null && !TextHelper.isBlank(quickStart)) {
				json.put("Быстрый запуск", quickStart)
			}
			json.put("Сервис поездки включен", startAtServiceEnds)
			json.put("Можно включать запись", canRecord)
			json.put("Запись", if (recordOn) "Включена" else "Выключена")
			json.put("Действие после начала записи", hasReactedAfterRecord)
			json.put("Ориентация экрана", screenOrientation)
			if (onServiceTryingTime != 0L)
				json.put("Прошло с запроса перезапуска, с", onServiceTryingTime)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEventAndSync("Радар/Инициализация/Запуск дублирующего сервиса отменён", json)
	}

	/**
	 * Adds the sensor orientation to both targets only when the recorder reports one.
	 */
	fun addSensorOrientation(json: JSONObject, bun: Bundle): Unit {
		val sensorOrientation = AppSettings.recorder().sensorOrientation()
		if (sensorOrientation != null) {
			json.put("Ориентация сенсора", sensorOrientation.toInt())
			bun.putInt("record_sensor_orientation", sensorOrientation)
		}
	}

	/**
	 * Sound mode label: SCO and A2DP together, either one alone, or else speaker or silence from
	 * the sound mode. Bluetooth, call and volume settings follow. JSONException goes to the
	 * caller.
	 */
	fun addAudioSettings(context: Context, json: JSONObject) {
		val swPrefs: SoundSettings = AppSettings.soundSettings()
		
		val SoundModeName = if (swPrefs.soundMode() != SoundMode.Off) "Динамик" else "Тишина"
		val isUsingBtSco = swPrefs.isScoEnabled(context)
		val isUsingBtA2dp = swPrefs.isA2dpEnabled(context)
		// Example: SCO on and A2DP off give SCO whatever the sound mode is; both off with mode Off
		// give Тишина.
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

	fun getFirebaseAnalytics(context: Context): FirebaseAnalytics {
		return FirebaseAnalytics.getInstance(context)
	}

	/**
	 * Point confirmed. canSend is sent to the tracker as whether it equals 1 and to Firebase as
	 * the raw int.
	 */
	fun trackRidePointConfirmed(context: Context, warning: RadarWarning, report: RideReport?, from: String) {
		val json = JSONObject()
		val bun = Bundle()
		try {
			val rideStats = RideStats.getInstance(context)
			val canSend = rideStats.canSend()
			val status = rideStats.status()
			val requiredLevel = GoogleProxy.remoteConfig().getLong("radarbase_level").toInt()
			json.put("Можно отправлять", canSend == 1)
			bun.putInt("can_send", canSend)
			json.put("Статус", status)
			bun.putInt("status", status)
			json.put("Необходимый уровень", requiredLevel)
			bun.putInt("required_level", requiredLevel)
			json.put("Откуда", from)
			bun.putString("from", from)
			json.put("RadarBase Device ID", DeviceIdProvider.getInstance(context).deviceId())
			putWarningData(context, warning, json, bun)
			addRideReportProperties(report, json, bun)
			// from is written twice, as Откуда and as Экран.
			json.put("Экран", from)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEventWithProperties("Объект/Подтверждение/Сделал", 0L, json)
		getFirebaseAnalytics(context).logEvent("ride_point_confirm", bun)
	}

	fun trackStartRideHintRemoved(clickedOn: String) {
		val json = JSONObject()
		try {
			json.put("Способ", clickedOn)
		} catch (ex: JSONException) {
			Logger.error("AnalyticsHelper", "Amplitude JSON", ex)
		}
		logEvent("Радар/Инициализация/Убрано Начните поездку", json)
	}

    /**
     * Reads metadata from the file and adds it as strings. Any exception, including a missing
     * duration hitting !!, is logged; when it happens before the puts, no keys are added.
     */
    fun addVideoMetadata(videoPath: String, json: JSONObject) {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(videoPath)
            // Milliseconds to whole seconds: "65432" gives 65.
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
            json.put("Длительность, с.", duration)
            json.put("MIME тип", mimeType)
            json.put("Высота", height)
            json.put("Ширина", width)
            json.put("Ориентация, градусы", rotation)
            json.put("Битрейт, б/с", bitrate)
            json.put("Есть аудио", hasAudio)
            json.put("Местоположение", location)
            json.put("Дата", date)
            // Capture framerate needs API 23 and frame count API 28; older devices omit them.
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
        } finally {
            // release is wrapped so that a failure there cannot escape this method.
            runCatching { mediaMetadataRetriever.release() }
        }
    }

    fun getApiKey(): String {
        return "YOUR_API_KEY"
    }

    /**
     * Country change. Also sets the Firebase country user property to the new code.
     */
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
        logEvent("Смена страны", properties)
        getFirebaseAnalytics(context).logEvent("country_change", metricsProperties)
        getFirebaseAnalytics(context).setUserProperty("country", newCountryCode)
    }

    fun logFuelPayClicked(chargeUrl: Uri, packageName: String?) {
        val properties = JSONObject()
        try {
            properties.put("Ссылка", chargeUrl.toString())
            // без пакета открывается полный браузер, иначе CustomTab
            properties.put("Тип браузера", if (packageName == null) "Полный" else "CustomTab")
            // A null package removes the key.
            properties.put("Пакет", packageName)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("Заправка/Объём/Нажал Оплатить", properties)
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
        logEvent("ОСАГО/Адрес/Открыл", properties)
    }

    /**
     * minutes, period, premium, source and from fill addPurchaseStatistics' request number, days
     * since the last request, premium, hour and when-asked parameters by position.
     */
    fun logStoreDialogHidden(
        rating: Int, minutes: Int, period: Long,
        premium: String, report: StatisticsPrefs,
        source: Int, from: String?
    ) {
        val json = JSONObject()
        try {
            json.put("Оценка", rating)
            addPurchaseStatistics(minutes, period, premium, report, source, from, json)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("Оценка/Диалог магазина/Скрыт", json)
    }

    fun logRadarInitialized(context: Context) {
        logEvent("Радар/Инициализация/Экран начните поездку", JSONObject())
    }

    /**
     * Adds voice name, alert switch and performer to both JSON and Bundle. The TTS engine name
     * goes to the JSON only. JSONException goes to the caller.
     */
    fun putVoiceSettings(
        context: Context,
        json: JSONObject,
        props: Bundle
    ) {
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
        logEvent("Определение страны без координат", properties)
    }

    fun logFuelStationOpened(stationId: String) {
        val properties = JSONObject()
        try {
            properties.put("Заправка", stationId)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("Заправка/Колонки/Открыл", properties)
    }

    /**
     * Opening the insurer's payment page. Records OsagoStep.OpenPay, the highest step.
     */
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
        logEvent("ОСАГО/Покупка/Открыл", properties)
        trackOsagoStep(context, OsagoStep.OpenPay)
    }

    /**
     * A zero rating leaves the key out.
     */
    fun logStoreOpened(
        rating: Int, minutes: Int, period: Long,
        premium: String, report: StatisticsPrefs,
        source: Int, storeOpened: Boolean, from: String?
    ) {
        val json = JSONObject()
        try {
            if (rating != 0) {
                json.put("Оценка", rating)
            }
            json.put("Магазин открыт", storeOpened)
            addPurchaseStatistics(minutes, period, premium, report, source, from, json)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEvent("Оценка/Диалог магазина/Пошли в магазин", json)
    }

    /**
     * Ride finished. With a non-zero duration, adds ride, device and fines properties and updates
     * the ride counters. The GPS timeout is always added. Minutes driven become the event value,
     * or null for a zero duration.
     */
    fun logRideEnded(
        context: Context, from: String, drivingTime: Duration, charging: Boolean,
        recordingEnabled: Boolean, report: RideReport?, uiState: CurrentUiState
    ) {
        val json = JSONObject()
        var drivingTimeInRussian: Long? = null
        if (drivingTime != Duration.ZERO) {
            val rideStats = RideStats.getInstance(context)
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
                json.addDeviceProperties(context, rideStats)
                addFinesProperties(json, report, rideStats)
            } catch (e: JSONException) {
                Logger.error(TAG, "Amplitude JSON", e)
            }

            // сделано столько поездок  вообще и разной длительности (более 3х минут.)
            if (drivingTimeInRussian >= 3L) {
                // Rides of 3 minutes or more count: under 30 is short, 30 to 59 medium, and 60 and
                // up long. So 45 minutes increments ridesCounter and mediumRidesCounter.
                val editor = rideStats.preferencesEditor()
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
        // from is sent as the From parameter together with the duration value.
        logEventWithSource(context, "Поездка/Завершили", from, drivingTimeInRussian, json)
    }

    /**
     * Adds the warning's point, distances, speeds, and audio and voice settings. The Bundle gets
     * the subset Firebase uses. JSONException goes to the caller.
     */
    fun putWarningData(
        context: Context,
        warning: RadarWarning,
        json: JSONObject,
        props: Bundle
    ) {
        val targetType = getPointTypeName(warning.pointType)
        val source = getRadarSourceLabel(warning.point.source)
        val direction = getPointDirectionLabel(warning.point.dirType)
        json.put("Id", warning.point.id)
        json.put("Тип", targetType)
        props.putString("type", targetType)
        json.put("Источник", source)
        props.putString("source", source)
        json.put("Направление", direction)
        props.putString("direction_type", direction)
        json.put("Широта", warning.point.latitude)
        json.put("Долгота", warning.point.longitude)
        json.put(
            "Дистанция до объекта, м",
            warning.distanceToObject
        )
        props.putInt("distance", warning.distanceToObject)
        json.put(
            "Дистанция объекта, м",
            warning.point.distance
        )
        props.putInt("point_distance", warning.point.distance)
        json.put(
            "Дистанция луча, м",
            warning.beamDistance
        )
        // Sends the remaining share, so a percentOfRoute of 30 is logged as 70.
        json.put(
            "Дистанция до объекта, % от всей",
            100 - warning.percentOfRoute
        )
        json.put(
            "Ограничение, км/ч",
            warning.point.speed
        )
        props.putInt("speed_limit", warning.point.speed)
        json.put("Скорость, км/ч", warning.currentSpeed)
        props.putInt("speed", warning.currentSpeed)
        addAudioSettings(context, json)
        putVoiceSettings(context, json, props)
    }

    /**
     * Formats epoch milliseconds in the default time zone with a numeric offset, as dd.MM.yyyy
     * HH:mm:ss +03:00.
     */
    fun formatTimestamp(timestamp: Long): String {
        return DateTime(timestamp).toString("dd.MM.yyyy HH:mm:ss ZZ")
    }

    /**
     * Point rejected. Unlike trackRidePointConfirmed, the raw canSend int goes into the JSON, and
     * status comes from radarStatus.
     */
    fun logPointRejected(context: Context, warning: RadarWarning, report: RideReport?, from: String) {
        val json = JSONObject()
        val props = Bundle()
        try {
            val rideStats = RideStats.getInstance(context)
            val canReport = rideStats.canSend()
            val status = rideStats.radarStatus()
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
            addRideReportProperties(report, json, props)
            json.put("Экран", from)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        logEventWithProperties("Объект/Удаление/Сделал", 0L, json)
        val firebaseAnalytics = getFirebaseAnalytics(context)
        firebaseAnalytics.logEvent("ride_point_reject", props)
    }

    fun trackRefuelingSettingChanged(isEnabled: Boolean) {
        val event =
            "Настройки/Заправки/" + if (isEnabled) "Включены" else "Выключены"
        val properties = JSONObject()
        logEvent(event, properties)
    }

    /**
     * loadTime is divided by 1,000,000 with integer division: 2,500,000 gives 2.
     */
    fun trackOsagoPurchaseBack(
        offer: ReCalcInsurerResult,
        loadUrl: String,
        insurer: InsureCompany,
        loadTime: Long
    ) {
        val properties = JSONObject()
        try {
            properties.put("Страховщик", insurer.name)
            properties.put("Цена", offer.price)
            properties.put("Бонус", offer.bonus)
            properties.put("Ссылка, в предложении", offer.payUrl)
            properties.put("Ссылка, открываем", loadUrl)
            properties.put("Время на странице, с", loadTime / 1000000)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Покупка/Назад", properties)
    }

    fun trackRefuelRatingExit(stationId: String, columnId: String, fuelId: String, rating: Int) {
        val properties = JSONObject()
        try {
            properties.put("Станция, id", stationId)
            properties.put("Колонка, id", columnId)
            properties.put("Топливо, id", fuelId)
            // A rating of zero or less is left out.
            if (rating > 0) {
                properties.put("Рейтинг", rating)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Заправка/Рейтинг/Выходим", properties)
    }

    fun trackRadarServiceStop(from: String, currentServiceEmpty: Boolean, serviceRunningFlag: Boolean) {
        val properties = JSONObject()
        try {
            properties.put("Как запущен", from)
            properties.put("Текущий сервис пустой", currentServiceEmpty)
            properties.put("Флаг, что сервис работает", serviceRunningFlag)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        // The properties are built in every case, but this event is only sent when full
        // ride-service logging is enabled, and it goes through logEventAndSync rather than
        // logEvent.
        if (isRideServiceFullLogEnabled()) {
            logEventAndSync("Радар/Инициализация/Остановка сервиса", properties)
        }
    }

    /**
     * Adds request number, days since the last request, premium, when-asked, economy, warnings,
     * speeding, average speed, distance, duration and hour. JSONException goes to the caller.
     */
    fun addPurchaseStatistics(
        requestNumber: Int, daysFromLastShowPurchase: Long, from: String,
        prefs: StatisticsPrefs, hour: Int, days: String?, properties: JSONObject
    ) {
        properties.put("Просьба номер", requestNumber)
        // Values of 1,825 days or more are left out.
        if (daysFromLastShowPurchase < 5 * 365)
            properties.put("Дней с прошлой просьбы", daysFromLastShowPurchase)
        properties.put("Когда просим", days)
        properties.put("Премиум", from)
        addEconomyProperties(Economy(prefs), properties, null)
        properties.put("Предупреждений", prefs.getWarningCount())
        properties.put("Превышений", prefs.getOverspeedCount())
        val km = prefs.getDistance()
        // Example for the speed below: 30,000 m over 30 minutes gives 30000 * 0.06 / 30 = 60 km/h.
        val minutes = prefs.getDuration()
        // meters per minute to km/h
        properties.put("Средняя скорость, км/ч", (km * 0.06f / minutes).toInt())
        properties.put("Расстояние, км", km / 1000)
        properties.put("Длительность, мин", minutes)
        properties.put("Час дня", hour)
    }

    /**
     * Exhaustive when: a new LocationStatus needs a label here before the code compiles.
     */
    fun getLocationStatusLabel(status: LocationStatus): String {
        val result = when (status) {
            LocationStatus.Start -> "Начали"
            LocationStatus.UseNetwork -> "Используем сеть"
            LocationStatus.UseGps -> "Используем GPS"
            LocationStatus.LostGps -> "Потеряли GPS"
            LocationStatus.Stop -> "Остановились"
        }
        return result

    }

    /**
     * Sound check. Reports locales, whether the voice is a robot or an actor, the TTS engine and
     * the audio settings.
     */
    fun trackSoundCheck(context: Context) {
        val robot = Voices.getCurrent().isRobot(context)
        val md = if (robot) "Робот" else "Актёр"
        val properties = JSONObject()
        try {
            properties.put("Локаль, выбранная", Loc.getInstance(context).getSelectedLocale())
            properties.put("Локаль, выбранная", Loc.getInstance(context).getSelectedLocale())
            properties.put("Локаль, текущая", AppSettings.getCurrentLocale(context).toLanguageTag())
            properties.put("Локаль, дефолтная", Locale.getDefault().toLanguageTag())
            properties.put("Исполнитель", md)
            properties.put("TTS", SpeechSynth.getInstance(context).getTtsEngine())
            addAudioSettings(context, properties)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent(
            "Настройки/Звук/Проверил",
            properties
        )

    }

    fun trackRefuelError(code: Int, errorMeaning: String) {
        val properties = JSONObject()
        try {
            properties.put("Код", code)
            properties.put("Значение", errorMeaning)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Заправка/Заправка/Ошибка", properties)
    }

    /**
     * Same keys as trackOsagoPurchaseBack, with the time divided the same way.
     */
    fun trackOsagoPurchaseHidden(
        offer: ReCalcInsurerResult,
        loadUrl: String,
        insurer: InsureCompany,
        loadTime: Long
    ) {
        val properties = JSONObject()
        try {
            properties.put("Страховщик", insurer.name)
            properties.put("Цена", offer.price)
            properties.put("Бонус", offer.bonus)
            properties.put("Ссылка, в предложении", offer.payUrl)
            properties.put("Ссылка, открываем", loadUrl)
            properties.put("Время на странице, с", loadTime / 1000000)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Покупка/Скрыто с экрана", properties)

    }

    fun trackRefuelRatingOpened(stationId: String, columnId: String, fuelId: String) {
        val properties = JSONObject()
        try {
            properties.put("Станция, id", stationId)
            properties.put("Колонка, id", columnId)
            properties.put("Топливо, id", fuelId)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Заправка/Рейтинг/Открыл", properties)
    }

    /**
     * Internal or SD card becomes part of the event name.
     */
    fun trackVideoStorageSelected(isInternal: Boolean) {
        val what = if (isInternal) "Внутреннее" else "SD–карта"
        val event = "Видео/Хранилище/Выбрано $what"
        logEvent(event)
    }

    /**
     * Adds the discount percent, the promotion label only when hasStrike is true, and the
     * after-unsubscribe discount value. JSONException goes to the caller.
     */
    fun addDiscountProperties(
        properties: JSONObject,
        context: Context,
        hasStrike: Boolean,
        hasDiscount: Boolean
    ) {
        val discount = app.ray.smartdriver.general.AppSettings.getDiscountPercent(context)
        properties.put("Скидка, %", discount)
        if (hasStrike) {
            val description = if (hasDiscount) "С безлимитом 5" else "Без безлимита 5"
            properties.put("Скидка по акции", description)
        }
        val minutes = app.ray.smartdriver.general.AppSettings.getDiscountAfterUnsubscribe(context)
        properties.put("Скидка после отписки", minutes)
    }

    /**
     * Exhaustive when over direction types; a new type needs a label here.
     */
    fun getPointDirectionLabel(pointDirType: RadarPoint.PointDirectionType): String {
        return when (pointDirType) {
            RadarPoint.PointDirectionType.Any -> "Во все стороны"
            RadarPoint.PointDirectionType.Front -> "Вперёд"
            RadarPoint.PointDirectionType.TwoFronts -> "Вперёд в обоих направлениях"
            RadarPoint.PointDirectionType.Back -> "Назад"
            RadarPoint.PointDirectionType.FrontAndBack -> "Вперёд и назад"
        }
    }

    /**
     * Stores the tablet flag and pixel size through SpeechSynth's editor and sets the Firebase
     * tablet user property to the text true or false.
     */
    fun saveScreenAndTabletProperties(context: Context) {
        val dm = DisplayMetrics()
        SystemServices.getWindowManager(context).getDefaultDisplay().getMetrics(dm)
        SpeechSynth.getInstance(context).edit()
            .putBoolean("tablet", AppSettings.isTablet(context))
            .putInt("screenHeight", dm.heightPixels)
            .putInt("screenWidth", dm.widthPixels)
            .apply()
        FirebaseAnalytics.getInstance(context).setUserProperty(
            "tablet",
            if (AppSettings.isTablet(context)) "true" else "false"
        )
    }

    fun trackRefuelMarkOpened(stationId: String, columnNumber: String) {
        val properties = JSONObject()
        try {
            properties.put("Заправка", stationId)
            properties.put("Колонка", columnNumber)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Заправка/Марки/Открыл", properties)
    }

    /**
     * Load time is divided the same way as in trackOsagoPurchaseBack.
     */
    fun trackOsagoPurchaseLoaded(
        offer: ReCalcInsurerResult,
        loadUrl: String,
        insurer: InsureCompany,
        loadTime: Long
    ) {
        val properties = JSONObject()
        try {
            properties.put("Страховщик", insurer.name)
            properties.put("Цена", offer.price)
            properties.put("Бонус", offer.bonus)
            properties.put("Ссылка, в предложении", offer.payUrl)
            properties.put("Ссылка, открываем", loadUrl)
            properties.put("Время загрузки, с", loadTime / 1000000)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Покупка/Загружено", properties)
    }

    fun trackRecordingDialogNotStarted(context: Context, from: String) {
        logEventFrom(context, "Диалог Не начата запись", from)
    }

    fun trackStoriesClosed(oldTime: Long, config: JSONObject) {
        val properties = JSONObject()
        try {
            properties.put("config", config)
            properties.put("Время на странице, с", oldTime)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Главная/Сторис/Закрыта", properties)
    }

    /**
     * Adds the OSAGO form's switches, start date and days until it, the request id when given, and
     * contact fields. A null date, phone or email removes its key.
     */
    fun addOsagoFormProperties(properties: JSONObject, form: Form, searchRequestID: String?) {
        properties.put("Полная проверка", !form.fastCheck)
        properties.put("Начинали с быстрой проверки", form.startAsFastCheck)
        properties.put("Водители без ограничений", form.multiDrive)
        properties.put("Страхователь является владельцем", form.insurerIsOwner)
        // Example: a start 36 hours ahead has 1 whole day and is sent as 2.
        val date = form.activateDate
        properties.put("Дата начала", if (date != null) date.toString("dd.MM.yyyy") else null)
        if (date != null) {
            // This is only computed when a date exists. One is added to the whole days.
            properties.put("Дата начала, дней до", Duration(DateTime.now(), date).standardDays + 1)
        }
        if (searchRequestID != null) {
            properties.put("ID запроса", searchRequestID)
        }
        properties.put("Телефон", form.phone)
        properties.put("Email", form.email)
    }

    /**
     * Exhaustive when over point sources.
     */
    fun getRadarSourceLabel(source: RadarPoint.Source): String {
        return when (source) {
            RadarPoint.Source.Internet -> "База"
            RadarPoint.Source.User -> "Пользователь"
            RadarPoint.Source.Firebase -> "Firebase"
        }
    }

    /**
     * Premium form from the promotion. The no-ads flag is passed as hasStrike; config and image
     * cache are added as they are.
     */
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

    /**
     * Fuel column check error. The stack trace is sent as one string and as a list of frames.
     */
    fun logException(e: Exception) {
        val json = JSONObject()
        try {
            json.put("message", e.message)
            json.put("stackTrace", e.stackTraceToString())
            json.put(
                "stackTrace by lines",
                e.stackTrace.map { it.toString() }.toList()
            )
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Заправка/Список/Ошибка проверки колонок", json)
    }

    /**
     * Records the fast or full check step after the event.
     */
    fun logOsagoFormOpened(context: Context, isFast: Boolean) {
        val json = JSONObject()
        try {
            json.put("Быстрая проверка", isFast)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Форма запроса/Открыл", json)
        if (isFast) {
            trackOsagoStep(context, OsagoStep.OpenFastCheck)
        } else {
            trackOsagoStep(context, OsagoStep.OpenFullCheck)
        }
    }

    /**
     * Recording start settings, sent to Firebase as record_init before the tracker event.
     */
    fun logRecordInit(context: Context) {
        val json = JSONObject()
        val logParams = Bundle()
        try {
            val ui = getUiStateLabel(AppSettings.getUiStateHolder().getCurrentUiState())
            json.put("Интерфейс", ui)
            logParams.putString("ui", ui)

            val recordSettings = RecordPreferences.getInstance(context)
            val quality = recordSettings.getQuality()
            json.put("Качество", quality)
            logParams.putInt("record_quality", quality)

            val viewfinder = recordSettings.isViewfinderEnabled()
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
        logEvent("Видео/Запись/Начинаем", json)
    }

    /**
     * Adds 1 to the Сторис: открыто user property before sending the event.
     */
    fun logStoriesLoaded(config: JSONObject, millisFromOpen: Long) {
        EventTracker.getInstance().identify(UserProperties().add("Сторис: открыто", 1))
        val json = JSONObject()
        try {
            json.put("config", config)
            json.put("Время с открытия, мс", millisFromOpen)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Главная/Сторис/Загружена", json)
    }

    /**
     * Writes the support id as a user property to each service that is enabled.
     */
    fun reportSupportId(context: Context) {
        val id = AnalyticsServices.getSupportId(context)
        if (AnalyticsServices.isEventTrackerEnabled()) {
            EventTracker.getInstance().identify(UserProperties().set("Ray Support ID", id))
        }
        if (AnalyticsServices.isMetricaEnabled()) {
            val profile: UserProfile = UserProfile.newBuilder()
                .apply(Attribute.customString("Ray Support ID").withValue(id))
                .build()
            YandexMetrica.reportUserProfile(profile)
        }
    }

    /**
     * Exhaustive when: every PointType needs a label here, and logRideStart lists enabled types
     * through it.
     */
    fun getPointTypeName(type: PointType): String {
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

    /**
     * Ride duration milestone. The tracker always gets the event. Names other than the
     * three-minute one also go to Firebase as ride_<period>. The 15-minute one also updates
     * Metrica counters, AppsFlyer and Facebook.
     */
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

            if (!fromAppName.isNullOrBlank()) {
                json.put("Экран", fromAppName)
                logParams.putString("screen", fromAppName)
            }

            val algorithm = if (isRoadAlgorithm) "Дорога" else "Направление"
            json.put("Алгоритм", algorithm)
            logParams.putString("algorithm", algorithm)

            json.put("Зарядка", if (isPowerConnected) "Есть" else "Нет")
            logParams.putBoolean("power_connected", isPowerConnected)

            val powerLevelPercent = (powerLevel * 100).toInt()
            json.put("Заряд", powerLevelPercent)
            logParams.putInt("power_level", powerLevelPercent)

            json.put("Дистанция", distance)
            logParams.putString("alert_distance", distance)

            json.put("Премиум", premium)
            logParams.putBoolean("premium", premium)

            json.put("Покупка", isPurchase)
            logParams.putBoolean("purchase", isPurchase)

            val baseDays = sinceBaseDate.standardDays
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

            // Coordinates are added only when a last position exists.
            ServiceLocator.getLocationTracker().getLastPosition()?.let { positionInfo ->
                json.put("Широта", positionInfo.latitude)
                json.put("Долгота", positionInfo.longitude)
            }

            json.put("Таймаут потери GPS", GpsMonitor.getGpsLossTimeout(context))

            // Connected takes precedence over paired.
            json.put("Яндекс.Авто", when {
                utils.isYandexAutoConnected() -> "Подключен по Bluetooth"
                utils.isYandexAutoPaired() -> "Связан по Bluetooth"
                else -> "Нет"
            })

            json.put("Последний лаунчер", LauncherReceiver.getLastLauncher(context))

            addFuelProperties(json, context)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        // Both branches send the same tracker event; only the else branch adds Firebase and
        // Metrica.
        if (name == "Поездка/3 минуты") {
            logEventWithProperties(name, 0L, json)
        } else {
            logEventWithProperties(name, 0L, json)
            // Names not in the list map to unknown, giving ride_unknown.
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
                // Also counted for the first month only when fewer than 30 whole days have passed
                // since first launch.
                if (durationFirstMonth.standardDays < 30L) {
                    profileBuilder.apply(Attribute.customCounter("Поездки в первый месяц от 15 минут").withDelta(1.0))
                }

                YandexMetrica.reportUserProfile(profileBuilder.build())
            }
        }

        if (name == "Поездка/15 минут") {
            val appsFlyerEvent = "ride_15m_any"
            AppsFlyerLib.getInstance().logEvent(context, appsFlyerEvent, HashMap())

            // The current ride is not yet stored among the tracks, hence the + 1
            val currentRideNumber = ServiceLocator.getDatabase().getTrackDao().getIdOfTracksLongerThen(15).size + 1
            val rideNumberAppsFlyerEvents = listOf(5, 10, 15)
            // Only the 5th, 10th and 15th such rides get a numbered event: 4 stored tracks make
            // this the 5th, giving ride_15m_5.
            if (rideNumberAppsFlyerEvents.contains(currentRideNumber)) {
                AppsFlyerLib.getInstance().logEvent(context, "ride_15m_$currentRideNumber", HashMap())
            }

            AppEventsLogger.newLogger(context).logEvent("ride_15min")
        }
    }

    /**
     * A null station removes every station key, leaving only the Как key.
     */
    fun logFuelStationOffer(station: FuelStation?) {
        val json = JSONObject()
        try {
            json.put("Id", station?.id)
            json.put("Широта", station?.latitude)
            json.put("Долгота", station?.longitude)
            json.put("Постоплата", station?.isPostpay)
            json.put("Топливо", station?.fuel)
            json.put("Как", "Шторка")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("Заправка/Предложение/Показано", json)
    }

    /**
     * errorCode 0 means a started recording and any other value a failure. It chooses both event
     * names, and the code is added only when non-zero.
     */
    fun logRecordEvent(context: Context, errorCode: Int) {
        val properties = JSONObject()
        val firebaseParams = Bundle()
        try {
            val uiState = getUiStateLabel(AppSettings.getUiStateHolder().getCurrentUiState())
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
            // Milliseconds to whole minutes: 300,000 ms give 5.
            properties.put("Длительность файла, мин.", VideoConfig
                    .current()
                    .getFileDurationMs()
                    .let { ms -> ms / 60 / 1000  }
                    .also { firebaseParams.putInt("file_duration_min", it) })
            // Bytes divided by 1024 twice, giving whole megabytes.
            properties.put("Свободное место, Мб", RecorderSettings
                    .getFreeSpace(context)
                    .let { it / 1024 / 1024 }
                    .also { firebaseParams.putLong("storage_free_space_mb", it) })
            properties.put("Необходимо, Мб", RecorderSettings
                    .getRequiredSpace(context)
                    .let { it / 1024 / 1024 })
            properties.put("Лимит", settings.getStorageLimitGb().let {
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
            properties.put(
                "Хранилище",
                if (folder.startsWith(internalStoragePath)) "Внутреннее"
                else "SD–карта"
            )
            if (errorCode != 0) {
                properties.put("Код ошибки", errorCode).also {
                    firebaseParams.putInt("record_error_code", errorCode)
                }
            }
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        getFirebaseAnalytics(context).logEvent("record_" + if (errorCode == 0) "start" else "error", firebaseParams)
        logEvent("Видео/Запись/" + if (errorCode == 0) "Начали" else "Ошибка", properties)
    }

    /**
     * OSAGO offers request error. Each returned error adds a code and message pair numbered by its
     * index, followed by the form's properties.
     */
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
            data?.errors?.forEachIndexed { index, error ->
                json
                        .put("Ошибка $index, код ", error.code)
                        .put("Ошибка $index, сообщение", error.message)
            }
            addOsagoFormProperties(json, form, requestId)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Предложения/Ошибка при запросе", json)
    }

    /**
     * Adds 1 to the Сторис: нажато user property.
     */
    fun logStoriesClick(context: Context, imageFilename: String, storyOpened: Boolean, config: JSONObject) {
        EventTracker.getInstance().identify(UserProperties().add("Сторис: нажато", 1))
        val rideStats = RideStats.getInstance(context)
        val json = JSONObject()
        try {
            json.put("config", config)
            json.put("image_cache", rideStats.getImageCache(imageFilename))
            json.put("Прочитана", storyOpened)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Главная/Сторис/Нажал", json)
        getFirebaseAnalytics(context).logEvent("stories_click", null)
    }

    fun trackOsagoStep(context: Context, step: OsagoStep) {
        // Only a step further than the stored one is reported
        OsagoPreferences.getInstance(context).let {
            // Ordinals only grow. After OpenFullCheck (12), a later OpenCity (4) changes nothing,
            // while OpenPay (15) is stored and sent.
            if (step.ordinal > it.getAnalyticsStep()) {
                // The Firebase user property holds the ordinal as text, for example "15".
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
        logEvent("Радар/Карта/Очистка кеша", json)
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
        logEvent("Радар/Карта/Очистка базы", json)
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
                json.accumulate("Камеры без проекции", it)
            }
            // Whole percent of cameras without a projection: 3 of 40 give 7, and -1 is sent when
            // there are no cameras.
            json.put("Доля камер без проекции", if (camerasCount != 0L)
                notProjectedCameras.size * 100 / camerasCount
            else
                -1L
            )
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Радар/Карта/Обновление кеша", json)
    }

    /**
     * Exhaustive when over Sale; a new discount level needs a label here.
     */
    fun getSaleLabel(sale: Sale): String {
        return when (sale) {
            Sale.Empty -> "Нет"
            Sale.Medium -> "50%"
            Sale.Super -> "90%"
        }
    }

    /**
     * The provider is upper-cased with the English locale, so gps gives GPS in the event name.
     */
    fun logLocationDisabled(provider: String) {
        logEvent("Радар/Местоположение/Отключен " + provider.uppercase(Locale.ENGLISH) + " в поездке")
    }

    /**
     * Same three stack trace forms as logException, under the fuel list load error event.
     */
    fun logException2(e: Exception) {
        val json = JSONObject()
        try {
            json.put("message", e.message)
            json.put("stackTrace", e.stackTraceToString())
            json.put("stackTrace by lines", e.stackTrace.map { it.toString() }.toList())
        } catch (er: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", er)
        }
        logEvent("Заправка/Список/Ошибка загрузки", json)
    }

    fun logOsagoRequest(form: Form, requestId: String) {
        val json = JSONObject()
        try {
            addOsagoFormProperties(json, form, requestId)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Предложения/Отправили запрос", json)
    }

    fun logPromoCodeInput(input: String) {
        val json = JSONObject()
        try {
            json.put("Введённый промокод", input)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Рефералка/Активация/Корректный ввод", json)
    }

    /**
     * from starts the event name; uiElement is added only when given.
     */
    fun logSubscriptionCancel(token: String, purchaseId: String, from: String, uiElement: String?, store: Store) {
        val json = JSONObject()
        try {
            json.put("Id покупки", purchaseId)
            json.put("Токен", token)
            json.put("Магазин", store.name)
            if (uiElement != null) json.put("Элемент UI", uiElement)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("$from/Отмена подписки", json)
    }

    /**
     * Exhaustive when over UI states; used wherever an Интерфейс key is sent.
     */
    fun getUiStateLabel(uiState: CurrentUiState): String {
        return when (uiState) {
            CurrentUiState.Radar -> "Радар"
            CurrentUiState.Recorder -> "Регистратор"
            CurrentUiState.Background -> "Фон"
            CurrentUiState.Launcher -> "Лаунчер"
            CurrentUiState.App -> "Приложение"
            CurrentUiState.Agama -> "Агама"
        }
    }

    fun logLocationEnabled(provider: String) {
        logEvent("Радар/Местоположение/Включен " + provider.uppercase(Locale.ENGLISH) + " в поездке")
    }

    /**
     * Same keys as logDataLoadCompleted, sent through logEventAndSync under a fuel event name.
     */
    fun logDataLoadComplete(prevLoadDate: DateTime, newLoadDate: DateTime, subdivisionCount: Int) {
        val json = JSONObject()
        try {
            json.put("Дата прошлых данных, timestamp", prevLoadDate.millis)
            json.put("Дата прошлых данных", prevLoadDate.toString())
            json.put("Дней с прошлых данных", Duration(prevLoadDate, newLoadDate).standardDays)
            json.put("Число подразделений", subdivisionCount)
        } catch (e: JSONException) {
            Logger.instance.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventAndSync("Заправка/Список/Загрузка завершена", json)
    }

    @SuppressLint("LogNotTimber")
    fun trackOsagoOpenOwner(context: Context, isFast: Boolean, isInsurer: Boolean, fromRequest: Boolean) {
        val properties = JSONObject()
        try {
            if (fromRequest) {
                properties.put("From", "Форма запроса")
            }
            properties.put("Тип", if (isFast) "Быстрая" else "Полная")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/" + (if(isInsurer) "Страхователь" else "Владелец") +  "/Открыл", properties)
        trackOsagoStep(context, if(isFast) OsagoStep.OpenFastCitizens else OsagoStep.OpenFullCitizens)
    }

    @SuppressLint("LogNotTimber")
    fun trackReferralActivationOpened(from: String) {
        val properties = JSONObject()
        try {
            properties.put("Из", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Рефералка/Активация/Открыт экран", properties)
    }

    @SuppressLint("LogNotTimber")
    fun trackSubscriptionManagementOpened(url: String, from: String, details: String?) {
        val properties = JSONObject()

        try {
            properties.put("url", url)
            if(details != null) {
                properties.put("Элемент UI", details)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent(from + "/Перешёл в управление подписками", properties)
    }

    /**
     * Maps each result's insurer id to a company name. Null or empty input returns null. Every id
     * must appear in insureCompanies, or first throws NoSuchElementException, which the callers'
     * JSONException handlers do not catch.
     */
    fun getInsurerNames(insureResult: List<ReCalcInsurerResult>?, insureCompanies: List<InsureCompany>): StringArray? {
        if (insureResult == null || insureResult.isEmpty()) return null
        val insurers = StringArray()
        if (insureResult != null) {
            for (insurerName in insureResult.map { insurerResult: ReCalcInsurerResult ->
                insureCompanies.first { insureCompany: InsureCompany -> insureCompany.id == insurerResult.insurer
                }.name
            }) {
                insurers.add(insurerName)
            }
        }
        return insurers
    }

    @SuppressLint("LogNotTimber")
    fun trackRideGpsFound(context: Context, lostDuration: Duration, lastPosInfo: PositionInfo?, useLauncher: String) {
        val lostGpsTimeMinutes = lostDuration.standardMinutes
        val properties = JSONObject()
        try {
            properties.put("Длительность потери, мин.", lostGpsTimeMinutes)
            if(lastPosInfo != null) {
                properties.put("Широта", lastPosInfo.latitude)
                properties.put("Долгота", lastPosInfo.longitude)
                properties.put("Скорость", lastPosInfo.speed.toLong())
                properties.put("Таймаут потери GPS", GpsMonitor.gpsLostTimeout(context))
                addDeviceStateProperties(properties, context)
                if(useLauncher.isNotEmpty()) {
                    properties.put("Локация из лаунчера", useLauncher)
                }
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Местоположение/Нашли GPS в поездке", lostGpsTimeMinutes, properties)

        getFirebaseAnalytics(context).logEvent("ride_gps_found", null)
    }

    @SuppressLint("LogNotTimber")
    fun trackFuelingDone(cost: Float, volume: Float) {
        val properties = JSONObject()
        try {
            properties.put("Стоимость, ₽", cost)
            properties.put("Объём, л.", volume)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Заправка/Заправка/Сделана", properties)
    }

    @SuppressLint("LogNotTimber")
    fun trackOsagoCityOpened(context: Context, isFast: Boolean) {
        val properties = JSONObject()
        try {
            properties.put("Тип", if (isFast) "Быстрая" else "Полная")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Город/Открыл", properties)
        trackOsagoStep(context, OsagoStep.OpenCity)
    }

    /**
     * Also sets user properties for the code and for whether it came before the first trip, plus a
     * Firebase invite_code user property.
     */
    @SuppressLint("LogNotTimber")
    fun trackPromoCodeActivated(context: Context, userId: String, deviceId: String,
                                promoCode: String, status: ReferralActivateRequest.Status,
                                wasTrip: Boolean, tripDate: String?, method: String?) {
        val properties = JSONObject()
        try {
            properties.put("User Id", userId)
            properties.put("Device Id", deviceId)
            properties.put("Код", promoCode)
            properties.put("Статус", status.name)
            properties.put("Была поездка", wasTrip)
            if (tripDate != null && tripDate.isNotBlank()) {
                properties.put("Когда", tripDate)
            }
            if (method != null && method.isNotBlank()) {
                properties.put("Из", method)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("Рефералка/Активация/Выполнена", properties)

        val eventBuilder = UserProperties().set("Активировал промокод", promoCode)
                .set("Активировал промокод до первой поездки", !wasTrip)
        EventTracker.getInstance().identify(eventBuilder)
        getFirebaseAnalytics(context).setUserProperty("invite_code", promoCode)
    }

    @SuppressLint("LogNotTimber")
    fun trackPremiumPushSubscriptionStopped(sku: String) {
        val properties = JSONObject()
        try {
            properties.put("productId", sku)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Премиум/Пуш об остановке подписки/Открыт", properties)
    }

    @SuppressLint("LogNotTimber")
    fun trackPremiumAlreadyOwned(errorCode: Int) {
        val properties = JSONObject()
        try {
            properties.put("Ошибка", errorCode)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Премиум/Покупка/Уже есть", properties)
    }

    /**
     * Трекнуть событие потери GPS во время поездки
     *
     * @param context контекст
     * @param drivingTimeToLost сколько находился в поездке до того как потерял GPS
     * @param lastPosInfo последние сохранённые данные о местоположении (до того как потерял GPS)
     * @param lastPositionTimeSecFromNow когда в последний раз обновлялось местоположение
     * @param useLauncher локация из лаунчера, если есть
     */
    @SuppressLint("LogNotTimber")
    fun trackRideGpsLost(context: Context, drivingTimeToLost: Duration, lastPosInfo: PositionInfo?,
                         lastPositionTimeSecFromNow: Long, useLauncher: String) {
        val drivingTimeMinutes = drivingTimeToLost.standardMinutes
        val properties = JSONObject()
        try {
            properties.put("Длительность поездки, мин.", drivingTimeMinutes)
            if (lastPosInfo != null) {
                properties.put("Широта последнего местоположения", lastPosInfo.latitude)
                properties.put("Долгота последнего местоположения", lastPosInfo.longitude)
                // lastPositionTimeSecFromNow is used as an instant in milliseconds; the seconds
                // from it to now are sent.
                properties.put("Время с последнего местоположения, с.",
                        Duration(lastPositionTimeSecFromNow, DateTime.now().millis).standardSeconds)
                properties.put("Скорость для последнего местоположения", lastPosInfo.speed.toLong())
                properties.put("Таймаут потери GPS", GpsMonitor.gpsLostTimeout(context))
                addDeviceStateProperties(properties, context)
                if(useLauncher.isNotEmpty()) {
                    properties.put("Локация из лаунчера", useLauncher)
                }
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Радар/Местоположение/Потеряли GPS в поездке", drivingTimeMinutes, properties)

        getFirebaseAnalytics(context).logEvent("ride_gps_lost", null)
    }

    @SuppressLint("LogNotTimber")
    fun trackFuelStationOpened(stationId: String, columnNumber: String, fuelId: String) {
        val properties = JSONObject()
        try {
            properties.put("Заправка", stationId)
            properties.put("Колонка", columnNumber)
            properties.put("Топливо", fuelId)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Заправка/Объём/Открыл", properties)
    }

    fun trackOsagoCalculationCleared() = logEvent("ОСАГО/Главная/Расчёт очищен")

    /** The offers page shows what the calculation brought: their number and each insurer's price. */
    fun trackOffers(context: Context, isFast: Boolean, offers: List<OfferResponse>?, insurers: List<InsureCompany>?) {
        val json = JSONObject()
        try {
            json.put("Тип", if (isFast) "Быстрая" else "Полная")
            json.put("Число предложений", offers?.size ?: 0)
            // Offers whose insurer is not in the list are skipped here, unlike logOffersReceived.
            offers?.forEach { offer ->
                insurers?.firstOrNull { it.id == offer.insurer }?.let { json.put("${it.name}, цена", offer.price) }
            }
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Предложения/Показаны", json)
    }

    fun trackReferralAutoActivated(promoCode: String, from: String) {
        val properties = JSONObject()
        try {
            properties.put("Как", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Рефералка/Активация/Автоматически", properties)
        // Auto activation always marks the code as used before the first trip.
        EventTracker.getInstance().identify(UserProperties().set("Активировал промокод", promoCode)
                .set("Активировал промокод до первой поездки", true))
    }

    @SuppressLint("LogNotTimber")
    fun trackPremiumSubscriptionResumed(sku: String) {
        val properties = JSONObject()
        try {
            properties.put("productId", sku)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Премиум/Пуш о восстановлении подписки/Открыт", properties)
    }

    /**
     * Открыт экран статистики
     */
    fun trackStatisticsPeriodOpened(statisticsPeriod: StatisticsPeriod) {
        val properties = JSONObject()
        try {
            properties.put("Период статистики", statisticsPeriod.analyticsName)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Аккаунт/Главная/Открыт экран", properties)
    }

    /** The statistics screen or one of its tabs was opened. */
    fun trackStatisticsOpened() {
        logEvent("Настройки/Статистика/Открыли")
    }

    /**
     * The statistics were shared: from the all-time tab or the last ride's, with the user's
     * [countryCode] and the shared report's figures.
     */
    fun trackStatisticsShare(context: Context, report: RideReport?, countryCode: String, allTime: Boolean) {
        val properties = JSONObject()
        try {
            properties.put("Страна", countryCode)
            properties.put("Экран", if (allTime) "Все поездки" else "Последняя поездка")
            addFinesProperties(properties, report, RideStats.getInstance(context))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Шаринг/Статистика/Открыли диалог", properties)
        // Branch also records share_open, as in trackRideShareDialogOpened.
        Branch.getInstance(context).userCompletedAction("share_open")
    }

    /**
     * The user gave a [rating] on [screen], after [rideCount] rides and [usageTime] ms of use, with
     * the all-ride statistics, the store the app came from and the [hour] of the day.
     */
    fun trackRate(rating: Int, screen: String, rideCount: Long, usageTime: Long, statistics: StatisticsPrefs,
                  environment: String, hour: Int) {
        val properties = JSONObject()
        try {
            properties.put("Оценка", rating)
            properties.put("Экран", screen)
            properties.put("Поездок", rideCount)
            // Milliseconds to whole days: 172,800,000 give 2.
            properties.put("Дней использования", usageTime / (24 * 60 * 60 * 1000L))
            properties.put("Магазин", environment)
            properties.put("Час дня", hour)
            properties.put("Расстояние, км", statistics.getDistance() / 1000)
            properties.put("Длительность, мин", statistics.getDuration())
            properties.put("Предупреждений", statistics.getWarningCount())
            properties.put("Превышений", statistics.getOverspeedCount())
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Оценка/Поставлена", properties)
    }

    /**
     * Ride start snapshot: recording, power, alert, point types, mode, premium, audio and voice,
     * theme, UI, widget placement, base age, launch source, GPS options, device and ride
     * statistics. Some facts also go to Firebase, Crashlytics keys and user properties.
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
            FirebaseCrashlytics.getInstance().setCustomKey("video_recording", recordEnabled)
            // Recording details are read only when recording is on.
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

                // isRecordFullArea true is labelled as full area and sent to Firebase as
                // record_fixed_size false.
                val fixedSize = utils.isRecordFullArea()
                properties.put("Размер", if (fixedSize) "Вся площадь" else "Фиксированный")
                firebaseParams.putBoolean("record_fixed_size", !fixedSize)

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

                EventTracker.getInstance().identify(UserProperties().set("Ездил с видео", true))
            }

            properties.put("Зарядка", if (powerConnected) "Есть" else "Нет")
            firebaseParams.putBoolean("power_connected", powerConnected)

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
            // Every enabled point type is listed by label; an enabled paid type also sets a user
            // property.
            for (type in PointType.values()) {
                if (AppSettings.isPointTypeEnabled(context, type)) {
                    types.add(getPointTypeName(type))
                    if (type === PointType.Paid) {
                        EventTracker.getInstance().identify(UserProperties().set("Ездил с Платоном", true))
                    }
                }
            }

            properties.put("Типы", types)

            if (settings.radarMode() === RadarMode.Moto) {
                EventTracker.getInstance().identify(UserProperties().set("Ездил с мото", true))
            }
            properties.put("Режим", settings.radarMode().label)

            properties.put("Премиум", if (isWithPremium) "Есть" else "Нет")
            properties.put("Покупка", hasPurchases)

            if (isWithPremium) {
                EventTracker.getInstance().identify(UserProperties().set("Ездил с премиумом", true))
            }

            addAudioSettings(context, properties)

            putVoiceSettings(context, properties, firebaseParams)

            // The background alert mode is added only for premium users.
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
            // Widget position as a percent of screen width: 540 px on a 1080 px display gives
            // 50.0.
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
            // Base age is added only when a database timestamp is stored.
            if (utils.databaseTimestamp() != 0L) properties.put(
                "С даты базы, дней",
                Duration(utils.databaseTimestamp(), now).getStandardDays()
            )
            // Minutes since the last failed update are reported only when that failure is later
            // than the database timestamp.
            if (utils.lastFailedUpdateTimestamp() > utils.databaseTimestamp()) properties.put(
                "С последней неудачной попытки обновления, м",
                Duration(utils.lastFailedUpdateTimestamp(), now).getStandardMinutes()
            )
            firebaseParams.putLong("points", placemarksCount)

            if (quickLaunch != null && !TextHelper.isBlank(quickLaunch)) {
                properties.put("Быстрый запуск", quickLaunch)
                firebaseParams.putString("quick_launch", quickLaunch)
                FirebaseCrashlytics.getInstance().setCustomKey("quick_launch", quickLaunch)

                if (quickLaunch == "Запуск с Яндекс.Навигатором") {
                    utils.edit().putBoolean("hasRideWithYandexNavigator", true).apply()
                }
            }

            if (from != null && !TextHelper.isBlank(from)) {
                properties.put("Как запущен", from)
                firebaseParams.putString("from", from)
                FirebaseCrashlytics.getInstance().setCustomKey("from", from)
            }

            // Seconds since the stored last ride, read before it is overwritten below. Only gaps
            // under 5 minutes are sent.
            val sinceLastRide = (now - utils.lastRideTimestamp()) / 1000
            if (sinceLastRide < 5 * 60) {
                properties.put("С последней поездки, с.", sinceLastRide)
            }
            // Written on every start, so the next start measures from now.
            utils.edit().putLong("lastRideTimestamp", now).apply()

            if (isCarUiMode) {
                properties.put("Авто UI", true)
                firebaseParams.putBoolean("car_ui_mode", true)
            }

            val position = ServiceLocator.locationTracker().lastPosition()
            if (position != null) {
                properties.put("Широта", position.latitude)
                properties.put("Долгота", position.longitude)
            }

            properties.put(
                "Говорить \"Камер нет\"",
                settings.sayNoCameras()
            )
            properties.put(
                "Говорить дополнительные события",
                settings.sayAdditionalEvents()
            )

            // The GPS and music options are sent only when advanced settings exist.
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

            properties.put("Яндекс.Авто", if (utils.isYandexAutoConnected()) "Подключен по Bluetooth" else if (utils.isYandexAutoPaired()) "Связан по Bluetooth" else "Нет")

            addFuelProperties(properties, context)

            properties.put(
                "Система измерений",
                if (AppSettings.isMetric(context)) "километры" else "мили"
            )

            // Device properties and ride statistics come last, so a JSONException there keeps
            // every key added before it.
            properties.addDeviceProperties(context, utils)

            addRideStatistics(properties, utils, StatisticsPrefs.getInstance(context))

        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Поездка/Начали", 0L, properties)

        getFirebaseAnalytics(context).logEvent("ride_start", firebaseParams)
    }

    /**
     * Gas station survey answer. Brands are joined into one string, and fines data comes from the
     * current ride report.
     */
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
            properties.put("Бренды", selectedBrands.joinToString())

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
        logEvent("Заправки/Диалог/Ответил", properties)
    }

    /** The gas station survey was shown; the same properties as its answer, see [logGasStationDialogAnswer]. */
    fun gasStationShow(context: Context, locatedInRussia: Boolean, from: String, hasYandexNavigator: Boolean,
                       yandexNavigatorQuickLaunchers: List<String>, taxometers: List<String>) {
        logEvent("Заправки/Диалог/Показан",
            gasStationProperties(context, locatedInRussia, from, hasYandexNavigator, yandexNavigatorQuickLaunchers, taxometers))
    }

    /** The first brand was checked in the gas station survey. */
    fun gasStationVote(context: Context, locatedInRussia: Boolean, from: String, hasYandexNavigator: Boolean,
                       yandexNavigatorQuickLaunchers: List<String>, taxometers: List<String>) {
        logEvent("Заправки/Диалог/Выбрал",
            gasStationProperties(context, locatedInRussia, from, hasYandexNavigator, yandexNavigatorQuickLaunchers, taxometers))
    }

    /**
     * Survey keys shared by the show and vote events. Unlike logGasStationDialogAnswer, no fines
     * data is added.
     */
    private fun gasStationProperties(context: Context, locatedInRussia: Boolean, from: String, hasYandexNavigator: Boolean,
                                     yandexNavigatorQuickLaunchers: List<String>, taxometers: List<String>): JSONObject {
        val properties = JSONObject()
        try {
            properties.put("В России", locatedInRussia)
            properties.put("Ориентация", if (AppSettings.isPortrait(context)) "Портрет" else "Ландшафт")
            properties.put("Есть Яндекс.Навигатор", hasYandexNavigator)
            properties.put("Быстрый запуск с Яндекс.Навигатором", yandexNavigatorQuickLaunchers)
            properties.put("Есть таксометры", taxometers)
            properties.put("Где", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        return properties
    }

    /**
     * form is joined without a separator, so a slash must already end it for a path-like name.
     */
    fun logSearchCleared(form: String) {
        logEvent(form + "Очистка поиска")
    }

    fun logReferralCopy(context: Context, from: String) {
        val properties = JSONObject()
        try {
            properties.put("Из", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Рефералка/Отправка/Скопировал код", properties)

        getFirebaseAnalytics(context).logEvent("referral_copy", null)
    }

    /**
     * accumulate on an empty object stores single values, the same as put.
     */
    fun logSupportOpened(context: Context, from: String, tag: String, ringingOnline: Boolean) {
        val json = JSONObject()
        try {
            json.accumulate("Экран", from)
            json.accumulate("Метка", tag)
            json.accumulate("Онлайн", ringingOnline)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithSource(context, "Поддержка/Открыли", from, null, json)
    }

    fun logFbGroupOpened() {
        logEvent("Аккаунт/Главная/Переход в группу Fb")
    }

    /**
     * Sends no properties, only the From parameter and the value.
     */
    fun logEventWithValue(context: Context, name: String, from: String, value: Long?) {
        logEventWithSource(context, name, from, value, null)
    }

    fun logEventFrom(context: Context, name: String, from: String) {
        logEventWithValue(context, name, from, null)
    }

    fun ignoreEvent(name: String?) {
        // Intentionally does nothing.
    }

    // Ride duration events always pass; any other event only outside the "uz" region.
    fun isEventEnabled(context: Context, name: String?): Boolean {
        return (name == "Поездка/15 минут" || name == "Поездка/1 час") ||
            "uz" != RegionManager.get(context).code()
    }

    fun logOsagoDialogAnswer(answer: String) {
        val properties = JSONObject()
        try {
            properties.put("Ответ", answer)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("ОСАГО/Диалог незавершенного расчёта/Ответил", properties)
    }

    fun logOsagoUnfinishedShown() {
        logEvent("ОСАГО/Диалог незавершенного расчёта/Показан")
    }

    /**
     * Same event name as gasStationShow, with a purchases label and fines data from the last
     * stored ride report.
     */
    fun logNavigatorDialogShown(context: Context, reason: Boolean, from: String,
                                existeYandexNavi: Boolean, yandexNavigatorQuickLaunchers: List<String>,
                                taxometers: List<String>) {
        val properties = JSONObject()
        try {
            properties.put("Ориентация", if (AppSettings.isPortrait(context)) "Портрет" else "Ландшафт")
            properties.put("Покупки", if (reason) "Есть" else "Нет")
            properties.put("Есть Яндекс.Навигатор", existeYandexNavi)
            properties.put("Быстрый запуск с Яндекс.Навигатором", yandexNavigatorQuickLaunchers)
            properties.put("Есть таксометры", taxometers)
            properties.put("Где", from)

            addFinesProperties(properties, ServiceLocator.storage().lastRideReport(context), RideStats.fromContext(context))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("Заправки/Диалог/Показан", properties)
    }

    /**
     * Same keys as logNavigatorDialogShown, sent when brand marking began.
     */
    fun logNavigatorSetup(context: Context, reason: Boolean, from: String,
                          existeYandexNavi: Boolean, yandexNavigatorQuickLaunchers: List<String>,
                          taxometers: List<String>) {
        val properties = JSONObject()
        try {
            properties.put("Ориентация", if (AppSettings.isPortrait(context)) "Портрет" else "Ландшафт")
            properties.put("Покупки", if (reason) "Есть" else "Нет")
            properties.put("Есть Яндекс.Навигатор", existeYandexNavi)
            properties.put("Быстрый запуск с Яндекс.Навигатором", yandexNavigatorQuickLaunchers)
            properties.put("Есть таксометры", taxometers)
            properties.put("Где", from)

            addFinesProperties(properties, ServiceLocator.storage().lastRideReport(context), RideStats.fromContext(context))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("Заправки/Диалог/Начал отмечать бренд", properties)
    }

    /**
     * An id other than the two menu items throws IllegalStateException, which the JSONException
     * handler does not catch.
     */
    fun logStatisticsPeriodChosen(selectedItemId: Int) {
        val properties = JSONObject()
        try {
            val strPeriod = when (selectedItemId) {
                R.id.lastRide -> "Последняя поездка"
                R.id.allTime -> "За всё время"
                else -> throw IllegalStateException("unknown item id $selectedItemId")
            }
            properties.put("Период", strPeriod)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("Аккаунт/Статистика/Выбран период", properties)
    }

    fun logStatisticsReset(period: StatisticsPeriod) {
        val properties = JSONObject()
        try {
            val strPeriod = when (period) {
                StatisticsPeriod.LastRide -> "Последняя поездка"
                StatisticsPeriod.All -> "За всё время"
            }
            properties.put("Показан период", strPeriod)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("Аккаунт/Статистика/Сброшена", properties)
    }

    /**
     * from is added only when non-blank; the screen becomes part of the event name.
     */
    fun logReferralError(code: Long?, message: String, request: String, screen: String,
                         from: String?) {
        val properties = JSONObject()
        try {
            properties.put("Код", code)
            properties.put("Текст", message)
            properties.put("Запрос", request)
            if (!from.isNullOrBlank()) {
                properties.put("Из", from)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Рефералка/$screen/Показана ошибка", properties)
    }

    /**
     * Object edit form opened, sent with value 0 and the From parameter.
     */
    fun logFormOpened(context: Context, from: String) {
        logEventWithValue(context, "Объект/Редактирование/Открыл форму", from, 0L)
    }

    /**
     * Before and after pairs are added only for the type or limit that changed. Firebase gets
     * ride_point_edit with no parameters.
     */
    fun logPointTypeChanged(context: Context, initType: PointType, type: PointType,
                            speedLimitLast: Int, lastSpeedLimit: Int, id: Long, isInResults: Boolean,
                            status: String, deviceId: String, pointSyncSuffix: String, isHasImage: Boolean) {
        val properties = JSONObject()
        try {
            if (initType != type) {
                properties.put("Тип был", getPointTypeName(initType))
                properties.put("Тип стал", getPointTypeName(type))
            }
            if (speedLimitLast != lastSpeedLimit) {
                properties.put("Ограничение было, км/ч", speedLimitLast)
                properties.put("Ограничение стало, км/ч", lastSpeedLimit)
            }
            properties.put("Отправил", isInResults)
            properties.put("Id", id)
            properties.put("Статус", status)
            properties.put("Суффикс", pointSyncSuffix)
            properties.put("Id устройства", deviceId)
            properties.put("RadarBase Device ID", deviceId)
            properties.put("Редактирование", if (isHasImage) "Выполнено успешно" else "Не выполено")
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEventWithProperties("Объект/Редактирование/Отредактировал", 0L, properties)

        getFirebaseAnalytics(context).logEvent("ride_point_edit", null)
    }

    fun logGpsDisabled() {
        logEvent("Выключен GPS")
    }

    fun logGpsSignalFound() {
        logEvent("Радар/Звук/Сигнал GPS найден")
    }

    fun logRadarStartPressed() {
        logEvent("Радар/Состояние/Нажали старт")
    }

    /**
     * A null url becomes the text null in both the error object and the message. Crashlytics
     * records a new Exception carrying that message.
     */
    fun logErrorEvent(tag: String, eventName: String, logAction: String, url: String?, sendErrorToServer: Boolean) {
        val json = createErrorJson(tag, url ?: "null")
        val fullErrorMessage = logAction + " error " + (url ?: "null")
        ErrorReporter.report(eventName, json, sendErrorToServer, tag, fullErrorMessage)

        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.recordException(Exception(fullErrorMessage))
    }

    fun logLocationHelpPressed() {
        logEvent("Радар/Местоположение/Нажал Что делать", JSONObject())
    }

    fun logPromoClosed(way: String) {
        val properties = JSONObject()
        try {
            properties.put("Способ", way)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("Акция/23 февраля/Закрыл", properties)
    }

    fun logPromoOfferShown(hasPurchasedNow: Boolean, activatedEarlier: Boolean) {
        val properties = JSONObject()
        try {
            properties.put("Купил", hasPurchasedNow)
            properties.put("Активировал код ранее", activatedEarlier)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("Акция/23 февраля/Увидел предложение", properties)
    }

    fun logGiftButtonPressed(text: String) {
        val properties = JSONObject()
        try {
            properties.put("Предложенный текст", text)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("Акция/23 февраля/Нажал подарить", properties)
    }

    /**
     * Sets a user property named after the feature to true.
     */
    fun logFeatureTried(amplitudeName: String) {
        EventTracker.getInstance().identify(UserProperties().set("Попробовал $amplitudeName", true))
    }

    fun logKaskoStartFromAccount() {
        logEvent("Аккаунт/Главная/Переход к приложению СтартКАСКО")
    }

    /** The first logged ride of this install, with where the install came from. */
    @JvmStatic
    fun logActivation(context: Context, installSource: String, campaign: String) {
        val properties = JSONObject()
        try {
            properties.put("Источник установки", installSource)
            properties.put("Кампания", campaign)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Активация/Первая поездка", properties)
    }

    @JvmStatic
    fun logTripStartSound() {
        logEvent("Радар/Звук начала поездки")
    }

    /**
     * Sent only when the activation detection log flag is on.
     */
    fun logActivationAttempt(iteration: Int) {
        val properties = JSONObject()
        try {
            properties.put("Попытка", iteration)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        if (isActivationDetectionLogEnabled())
            logEvent("Активация/Детектор активности/Запущен", properties)
    }

    /**
     * Records the fast or full drivers step after the event.
     */
    fun logOsagoDriversOpened(context: Context, fastOsago: Boolean) {
        val properties = JSONObject()
        try {
            properties.put(FIELD_FAST_OSAGO, fastOsago)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }

        logEvent("ОСАГО/Водители/Открыл", properties)

        trackOsagoStep(context, if (fastOsago) OsagoStep.OpenFastDrivers else OsagoStep.OpenFullDrivers)
    }

    fun logOsagoError(errorCode: Int, errorMessage: String?, form: Form, method: String?) {
        val properties = JSONObject()
        try {
            properties.put("Код", errorCode)
            if (errorMessage != null)
                properties.put("Сообщение", errorMessage)
            addOsagoFormProperties(properties, form, method)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }


        logEvent("ОСАГО/Ошибка/Показана", properties)
    }

    /**
     * Key for the fast-check flag in logOsagoDriversOpened.
     */
    private const val FIELD_FAST_OSAGO = "Быстрая проверка"

    /**
     * Errors from the response body are numbered by index; a null data or errors list adds none.
     * request becomes part of the event name.
     */
    fun logOsagoError(request: String, statusCode: Int, body: ErrorResponse) {
        val props = JSONObject()
        try {
            props.put("Код ответа", statusCode)
            body.data?.errors?.forEachIndexed { index, error ->
                props.put("Ошибка $index, код ", error.code)
                props.put("Ошибка $index, сообщение", error.message)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/$request/Ошибка", props)
    }

    fun logReferralConditionsScreen() {
        logSimpleEvent("Рефералка/Условия/Открыт экран")
    }

    /**
     * Spoken TTS text with the selected, current and default locales and the UI from UiConfig.
     */
    fun logTtsSpoken(context: Context, text: String) {
        val props = JSONObject()
        try {
            props.put("Текст", text)
            props.put("Локаль, выбранная", RideStats.getInstance(context).getSelectedLocale())
            props.put("Локаль, текущая", AppSettings.getCurrentLocale(context).toLanguageTag())
            props.put("Локаль, дефолтная", Locale.getDefault().toLanguageTag())
            props.put("Интерфейс", getUiStateLabel(UiConfig.current().state()))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Звук/TTS/Произнёс", props)
    }

    /**
     * startedAt is taken as a length in milliseconds, so 1,800,000 gives 30 minutes. Sent only
     * with the detection log flag.
     */
    fun logDetectorStopped(attempt: Int, startedAt: Long, reason: String) {
        val props = JSONObject()
        try {
            props.put("Попытка", attempt)
            props.put("Причина", reason)
            props.put("Время с запуска детектора активности, м.", Duration(startedAt).standardMinutes)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        if (isActivationDetectionLogEnabled()) {
            logEvent("Активация/Детектор активности/Остановлен", props)
        }
    }

    /**
     * Sends from as the From parameter and passes isEventEnabled's result as the first flag of
     * logEventWithParams.
     */
    fun logEventWithSource(context: Context, name: String, from: String, value: Long?, amplitudeEventProperties: JSONObject?) {
        val unionEventProperties = HashMap<String, String>()
        unionEventProperties["From"] = from
        EventTracker.logEventWithParams(name, unionEventProperties, value, amplitudeEventProperties, isEventEnabled(context, name), false)
        ignoreEvent(name)
    }

    fun logGpsLost(gpsLostPlayed: Boolean, gpsLostPlayWait: Boolean, status: LocationStatus, locationStatus: LocationStatus, russianLanguage: Boolean) {
        val props = JSONObject()
        try {
            props.put("gpsLostPlayed", gpsLostPlayed)
            props.put("gpsLostPlayWait", gpsLostPlayWait)
            props.put("status", status)
            props.put("locationStatus", locationStatus)
            props.put("russianLanguage", russianLanguage)
            props.put("Интерфейс", getUiStateLabel(UiConfig.current().state()))
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Радар/Звук/Сигнал GPS потерян", props)
    }

    /**
     * Cancelled OSAGO request. Form facts, counts and names of complete and pending offers,
     * seconds since start, and each complete offer's price, bonus and link.
     */
    fun logRequestCancelled(form: Form, insurers: ReCalcInsurers?, insurerCompanies: List<InsureCompany>?, start: DateTime?) {
        val props = JSONObject()
        try {
            props.put("ID", form.policyNumber)
            props.put("Полный расчёт", !form.fastCheck)
            props.put("Начинали с быстрой проверки", form.startAsFastCheck)
            props.put("Водители без ограничений", form.multiDrive)
            props.put("Страхователь является владельцем", form.insurerIsOwner)
            props.put("Дата начала", form.activateDate?.toString("dd.MM.yyyy"))
            form.activateDate?.let {
                props.put("Дата начала, дней до", Duration(DateTime.now(), it).standardDays + 1)
            }
            if (insurers != null) {
                props.put("Число предложений", insurers.complete?.size ?: 0)
                getInsurerNames(insurers.complete, insurerCompanies!!)?.let {
                    props.put("Предложения", it)
                }
                props.put("Число отказов", insurers.failed?.size ?: 0)
                props.put("Число запросов в обработке", insurers.inProgress?.size ?: 0)
                getInsurerNames(insurers.inProgress, insurerCompanies)?.let {
                    props.put("В обработке", it)
                }
            }
            // Seconds from request start to now; a null start removes the key.
            props.put("Время с начала запроса, с.", start?.let { Duration(start.millis, DateTime.now().millis).standardSeconds })
            insurers?.complete?.forEach { result ->
                // Throws when the offer's insurer is missing from the company list
                val name = insurerCompanies!!.first { it.id == result.insurer }.name
                props.put("$name, цена", result.price)
                props.put("$name, премия", result.bonus)
                props.put("$name, ссылка", result.payUrl)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Предложения/Запрос отменён", props)
    }

    fun logPushOpened(type: String) {
        val props = JSONObject()
        try {
            props.put("Тип", type)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Рефералка/Пуш/Открыт", props)
    }

    fun logNoInternetDialogShown() {
        logSimpleEvent("Диалог Выключен интернет при обновлении базы")
    }

    /**
     * Both times are lengths in milliseconds, shown in hours and minutes.
     */
    fun logBluetoothDetectedPush(attempt: Int, firstStart: Long, detectorStart: Long, how: String) {
        val props = JSONObject()
        try {
            props.put("Попытка", attempt)
            props.put("Способ", how)
            props.put("Время с первого запуска, ч.", Duration(firstStart).standardHours)
            props.put("Время с запуска детектора активности, м.", Duration(detectorStart).standardMinutes)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Активация/Пуш/Определён Bluetooth в авто", props)
    }

    /**
     * Unlike logEvent, carries a numeric value as well as properties, then calls ignoreEvent.
     */
    fun logEventWithProperties(name: String, cost: Long, amplitudeEventProperties: JSONObject?) {
        EventTracker.logEventWithParams(name, HashMap(), cost, amplitudeEventProperties, false, false)
        ignoreEvent(name)
    }

    fun logTripHistoryOpened(trips: Int) {
        val props = JSONObject()
        try {
            props.put("Число поездок", trips)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEvent("Штрафы/История поездок/Открыта", props)
    }

    /**
     * Logger tag used by trackOffers and the methods after this line.
     */
    private const val LOG = "AnalyticsHelper"

    /**
     * Offers received. After the event, a finished calculation records the fast or full offers
     * step, choosing the zero-offers step when none completed.
     */
    fun logOffersReceived(
        context: Context,
        form: Form,
        offers: ReCalcInsurers,
        isResultReceived: Boolean,
        insurers: List<InsureCompany>,
        requestStarted: DateTime?
    ) {
        val json = JSONObject()
        try {
            json.put("ID", form.policyNumber)
            json.put("Полный расчёт", !form.fastCheck)
            json.put("Начинали с быстрой проверки", form.startAsFastCheck)
            json.put("Водители без ограничений", form.multiDrive)
            json.put("Страхователь является владельцем", form.insurerIsOwner)
            json.put("Дата начала", form.activateDate?.toString("dd.MM.yyyy"))
            form.activateDate?.apply {
                val days = Duration(DateTime.now(), this).standardDays + 1
                json.put("Дата начала, дней до", days)
            }
            json.put("Расчёт завершён", isResultReceived)
            json.put("Число предложений", offers.complete?.size ?: 0)
            getInsurerNames(offers.complete, insurers)?.let { json.put("Предложения", it) }
            json.put("Число отказов", offers.failed?.size ?: 0)
            json.put("Число запросов в обработке", offers.inProgress?.size ?: 0)
            getInsurerNames(offers.inProgress, insurers)?.let { json.put("В обработке", it) }
            json.put(
                "Время с начала запроса, с.",
                requestStarted?.run { Duration(requestStarted.millis, DateTime.now().millis).standardSeconds }
            )
            form.phone?.let { json.put("Телефон", it) }
            form.email?.let { json.put("Email", it) }
            // Every completed insurer id must be in insurers, or first throws.
            offers.complete?.forEach { result ->
                val insurer = insurers.first { it.id == result.insurer }
                val insurerName = insurer.name

                json.put("$insurerName, цена", result.price)
                json.put("$insurerName, премия", result.bonus)

                json.put("$insurerName, ссылка", result.payUrl)
            }
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Предложения/Получены", json)

        // An unfinished calculation records no step.
        if (isResultReceived) {
            val step = if (form.fastCheck)
                if (offers.complete?.isNotEmpty() == true) {
                    OsagoStep.GetFastOffers
                } else {
                    OsagoStep.GetZeroFastOffers
                }
            else
                if (offers.complete?.isNotEmpty() == true) {
                    OsagoStep.GetFullOffers
                } else {
                    OsagoStep.GetZeroFullOffers
                }
            trackOsagoStep(context, step)
        }
    }

    fun logReferralPushShown(
        type: String,
        title: String,
        message: String,
        isSubscriptionPurchased: Boolean,
        isLifetimePurchased: Boolean
    ) {
        val json = JSONObject()
        try {
            json.put("Тип", type)
            json.put("Заголовок", title)
            json.put("Подзаголовок", message)
            json.put("Покупка", isSubscriptionPurchased)
            json.put("Пожизненная покупка", isLifetimePurchased)
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("Рефералка/Пуш/Показан", json)
    }

    fun logNoInternetDialog() {
        logEvent("Диалог Выключен интернет при обновлении базы/Настройки")
    }

    fun logAppOnScreen(appName: String, firstLaunch: Long) {
        val json = JSONObject()
        try {
            json.put("На экране", appName)
            json.put("Время с первого запуска, ч.", Duration(firstLaunch).standardHours)
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("Активация/Пуш/Водительское приложение на экране", json)
    }

    fun logFinesShown() {
        val json = JSONObject()
        logEvent("Штрафы/История поездок/Показана", json)
    }

    /**
     * deepLinkFines adds its key only when not null.
     */
    fun logOsagoSettingsOpened(url: String, action: String, deepLinkFines: Boolean?) {
        val json = JSONObject()
        try {
            json.put("Ссылка на веб", url)
            deepLinkFines?.let { json.put("Версия Штрафов с deep link", it) }
            json.put("Действие", action)
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("Настройки/Осаго/Открыл", json)
    }

    /**
     * Package, app name and class are added only when non-blank.
     */
    fun logShareMethodChosen(from: String, pkg: String?, cls: String?) {
        val json = JSONObject()
        try {
            pkg?.let {
                if (!pkg.isNullOrBlank()) {
                    json.put("Приложение", IntentHelper.getAppName(pkg))
                    json.put("Package", pkg)
                }
            }
            cls?.let {
                if (!cls.isNullOrBlank()) {
                    json.put("Class", cls)
                }
            }
            json.put("Из", from)
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("Рефералка/Отправка/Выбран способ", json)
    }

    /**
     * The package and class are added only when non-blank.
     */
    fun logVideoShareClicked(fileSize: Int, pkg: String?, cls: String?) {
        val json = JSONObject()
        try {
            json.put("Число файлов", fileSize)
            if (!pkg.isNullOrBlank()) {
                json.put("Выбрано приложение, package", pkg)
            }
            if (!cls.isNullOrBlank()) {
                json.put("Выбрано приложение, class", cls)
            }
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("Видео/Список/Нажал Поделиться", json)
    }

    fun logPushNotShown(reason: String) {
        val json = JSONObject()
        try {
            json.put("Причина", reason)
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("Активация/Пуш/Не показан", json)
    }

    fun logHuaweiBackgroundDialogShown() {
        logEvent("Диалог Настройки фона для Huawei/Показан")
    }

    /** The user's subscription status as a user property of the analytics. */
    fun setSubscription(status: String) {
        EventTracker.getInstance().identify(UserProperties().set("Подписка", status))
    }

    fun logReferralResult(from: String, result: Int) {
        val json = JSONObject()
        try {
            json.put("Код", result)
            json.put("Из", from)
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("Рефералка/Отправка/Результат", json)
    }

    /**
     * Nothing is sent when the value did not change.
     */
    fun logVoiceChanged(oldValue: String, newValue: String) {
        if (newValue == oldValue) return
        val json = JSONObject()
        try {
            json.put("Было", oldValue)
            json.put("Стало", newValue)
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("Настройки/Звук/Голос изменён", json)
    }

    /**
     * Both overloads pass the name to ignoreEvent after the tracker, so every event sent from
     * here reaches that hook.
     */
    fun logEvent(name: String) {
        EventTracker.logEvent(name)
        ignoreEvent(name)
    }

    fun logEvent(name: String, amplitudeEventProperties: JSONObject) {
        EventTracker.logEvent(name, amplitudeEventProperties)
        ignoreEvent(name)
    }

}
