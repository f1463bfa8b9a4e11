package app.ray.smartdriver.analytics

import android.content.Context
import android.net.http.SslError
import android.os.Bundle
import app.ray.smartdriver.fines.FinesPayActivity
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.onboarding.OnboardingActivity
import app.ray.smartdriver.push.PushPrefs
import app.ray.smartdriver.quicklaunch.QuickLaunchType
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import com.yandex.metrica.Revenue
import com.yandex.metrica.YandexMetrica
import common.Analytics
import common.Cameras
import common.CurrencyConverter
import common.DeviceIdProvider
import common.DeviceInfo
import common.Logger
import common.PopupCounts
import common.RegionChecker
import common.RevenueEvent
import common.RideStats
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode
import java.util.Currency
import java.util.HashMap

/**
 * Each log method fills a JSONObject inside a try block. On a JSONException it logs the error and
 * still sends the event, carrying whatever properties were put before the failure.
 */
object AnalyticsHelper

{
    const val PREMIUM_PURCHASE_REGISTRATION_FAILED = "Премиум/Покупка/Регистрация не удалась"

    const val PREMIUM_ERROR_DAYS_LEFT_CALCULATION = "Ошибка/Премиум/Число оставшихся дней ушло в минус"

    const val FINES_PAGE_LOADED = "Штрафы/Оплата/Загружена страница"
    const val FINES_PAGE_SSL_ERROR = "Штрафы/Оплата/Ошибка SSL"

    const val SETTINGS_LANGUAGE_OPENED = "Настройки/Язык/Открыл"

    const val RADAR_BASE_UPDATE_EMPTY = "Радар/База/Обновление пустое"

    fun logPurchaseRegistrationFailed(code: PurchaseErrorCode?) {
        val json = JSONObject()
        try {
            var errorName: String? = null
            // Stores the error name, or the string "Null" when no code is given, so the property
            // is always present. The name is captured through also() only to reuse it in the else
            // branch.
            json.put("Ошибка", if (code == null || code.name.also { errorName = it } == null) "Null" else errorName)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent(PREMIUM_PURCHASE_REGISTRATION_FAILED, json)
    }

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

    fun logOnboardingClosed(c: Context, from: String) {
        val propertiesJson = JSONObject()
        val propertiesBundle = Bundle()
        try {
            // If this put throws, the Bundle line is skipped. The Firebase event is still sent,
            // but without "where".
            propertiesJson.put("Где", from)
            propertiesBundle.putString("where", from)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent("Онбординг/Закрыл", propertiesJson)
        // The same event goes to Firebase under an English name and keys, separately from the
        // Russian-named JSON event.
        firebaseAnalytics(c).logEvent("onboarding_close", propertiesBundle)
    }

    fun logPremiumFormOpened(c: Context, prefs: StatisticsPrefs, from: String, errorProduct: Boolean) {
        // This is read once and passed to addPremiumStatusProperties along with the errorProduct
        // flag.
        val appLaunched = AppSettings.isAppLaunched(c)

        val purchasePropertiesJson = JSONObject()
        try {
            purchasePropertiesJson.put("Из", from)
            addPremiumStatusProperties(purchasePropertiesJson, c, appLaunched, errorProduct)
            val economy = Economy(prefs)
            // The economy figures come from the given StatisticsPrefs. The null third argument is
            // passed as is.
            addEconomyProperties(economy, purchasePropertiesJson, null)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEventFrom(c, "Премиум/Статус/Открыл форму", from, null, purchasePropertiesJson)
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

    // This only builds and returns the properties, and logs nothing. A JSONException leaves the
    // properties added so far in place.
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
            // The total is the sum of the three counts above, so it always equals their sum.
            json.put("Показов", popupBluetoothCount + popupAppCount + popupRegularCount)
            json.put("Время с первого запуска, ч.", Duration(timeFromFirstLaunch).c())
            json.put("Онбординг завершён", RideStats.getInstance(context).isOnboardingFinished())

            // The time since activity detection started is added only for the Bluetooth trigger.
            // For other triggers the key is absent.
            if (trigger == "Bluetooth") {
                json.put("Время с запуска детектора активности, м.", Duration(timeFromActivityDetection).d())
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

    fun logDistanceAnswer(c: Context, answerIndex: Int) {
        val json = JSONObject()
        val bundle = Bundle()
        // Only indices 0 to 4 are valid. Any other value throws before any event is sent.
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
        firebaseAnalytics(c).logEvent("onboarding_distance_answer", bundle)
    }

    fun logPremiumDaysLeftNegative() {
        logSimpleEvent(PREMIUM_ERROR_DAYS_LEFT_CALCULATION)
    }

    // Дополняет свойства события сведениями об устройстве и приложении
    fun JSONObject.addDeviceProperties(context: Context, utils: RideStats): JSONObject {
        val deviceInfo = DeviceInfo.from(context)
        // The GO device name is added only for GO devices. Otherwise the key is absent rather than
        // empty.
        if (utils.isGoDevice()) {
            put("GO устройство", deviceInfo.goDeviceName())
        }
        // A RAM value of 0 is left out instead of being reported as 0 MB.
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
        // The device type key is set only for head units, and is absent otherwise.
        if (deviceInfo.isHeadUnit()) {
            put("Тип устройства", "Магнитола")
        }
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

    fun logFinePayment(c: Context, step: String, fine: Fine, debugMessage: String?, from: String) {
        val json = JSONObject()
        try {
            addFineProperties(json, fine)
            // The push type is added only when debugMessage is non-null.
            if (debugMessage != null) {
                json.put("Тип пуша", debugMessage)
            }
            json.put("Откуда", from)
        } catch (ex: JSONException) {
            Logger.e("AnalyticsHelper", "Amplitude JSON", ex)
        }

        logEvent("Штрафы/Оплата/$step", json)
        // Revenue is reported only for the successful-payment step. Every other step logs just the
        // event.
        if (step == FinesPayActivity.paymentSuccessfulStep) {
            // When RegionChecker.isAvailable() is false, the converter is not consulted and a
            // fixed rate is used instead.
            val rub = if (RegionChecker.isAvailable()) CurrencyConverter.rate(c, "RUB") else 0.013333333333333334

            // This is the commission multiplied by the RUB rate, and it is the price sent through
            // Analytics.logRevenue. The Metrica calls below report the commission in RUB,
            // unconverted.
            var amount = rub * fine.commission
            val revenue = RevenueEvent()
            revenue.setProductId("fine")
            revenue.setPrice(amount)
            revenue.setQuantity(1)
            Analytics.getInstance().logRevenue(revenue)

            // Metrica failures are caught and only logged, so they cannot undo or block the
            // revenue already sent through Analytics.
            try {
                val properties = HashMap<String, Any?>()
                properties["Доход"] = fine.commission
                properties["Валюта"] = "RUB"
                YandexMetrica.reportEvent("Оплата штрафа", properties)

                // Сумма передаётся в миллионных долях рубля
                amount = fine.commission * 1_000_000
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
        firebaseAnalytics(c).logEvent("onboarding_rides_answer", bundle)
    }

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

}
