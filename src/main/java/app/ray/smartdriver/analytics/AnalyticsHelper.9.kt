package app.ray.smartdriver.analytics

import android.content.Context
import android.os.Bundle
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fuel.Fuel
import app.ray.smartdriver.general.AppDetector
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.RideReport
import common.AppSettings
import common.BatteryInfo
import common.Logger
import common.RecordingSettings
import common.RideStats
import io.branch.referral.Branch
import java.util.Currency
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Event names and property keys are the literal strings sent to analytics, so editing one changes
 * what gets reported and splits its series.
 */
object AnalyticsHelper {
    /**
     * Only 0 maps to kilometres. Every other value is reported as miles.
     */
    fun trackUnitsChanged(i: Int) {
        val amplitudeEventProperties = JSONObject()
        // If a put fails, the error is only logged. The event below is still sent with whatever
        // properties were added before the failure.
        try {
            amplitudeEventProperties.put(
                "Значение",
                if (i == 0) "Километры" else "Мили"
            )
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties(
            "Настройки/Единицы/Изменил",
            amplitudeEventProperties
        )
    }

    /**
     * The Firebase bundle is optional, and the JSON object is always filled. JSONException is not
     * caught here, so callers handle it.
     */
    fun addEconomyProperties(
        economy: Economy,
        amplitudeEventProperties: JSONObject,
        firebaseEventProperties: Bundle?
    ) {
        // Returns before the currency is read. For a non-empty economy, the `!!` below throws if
        // the currency is null.
        if (economy.isEmpty) {
            return
        }

        val economyInCurrency: Currency = economy.currency!!
        var currencyCode = economyInCurrency.currencyCode
        // RUB gets a fixed label, and USD/EUR go through AppDetector.toRubles. Any other code is
        // used unchanged. The label is part of both the Amplitude key and the Firebase key.
        when (currencyCode) {
            "RUB" -> currencyCode = "руб."
            "USD", "EUR" -> currencyCode = AppDetector.toRubles(currencyCode)
        }

        val moneyKey = "Экономия, $currencyCode"
        amplitudeEventProperties.put(moneyKey, economy.money)
        firebaseEventProperties?.putInt("economy_$currencyCode", economy.money)

        val key1 = "Экономия, раз"
        amplitudeEventProperties.put(key1, economy.count)
        firebaseEventProperties?.putInt("economy_count", economy.count)

        val key2 = "Экономия, баллы"
        amplitudeEventProperties.put(key2, economy.points)
        firebaseEventProperties?.putInt("economy_points", economy.points)

        // Integer division by 30 rounds down: 45 days gives 1, and 29 days gives 0.
        val months = (economy.banDuration.days / 30).toLong()
        val key3 = "Экономия, месяцы лишения"
        amplitudeEventProperties.put(key3, months)
        firebaseEventProperties?.putLong("economy_ban_month", months)
    }

    fun trackRadarSoundProfile(profile: String, enabled: Boolean) {
        // The trailing space separates the subject from the profile in the event name.
        val subject = if (enabled) "Подключен " else "Отключен "
        logSimpleEvent("Радар/Звук/" + subject + profile)
    }

    fun trackFinesPremiumFirstShown() {
        logEventWithProperties(
            "Штрафы/За премиум/Первый показ",
            JSONObject()
        )
    }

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
        logEventWithProperties(
            "Онбординг/Поездки/Показано",
            amplitudeEventProperties
        )
        // The Firebase bundle is sent even when the JSON put failed, because it is filled
        // independently.
        getFirebaseAnalytics(context).logEvent("onboarding_rides_open", firebaseEventProperties)
    }

    fun trackQuickStartDeviceDialogOpened() {
        logEvent2("Настройки/Быстрый запуск/Диалог Подключите устройство")
    }

    fun trackRideShareDialogOpened(
        context: Context,
        report: RideReport?,
        countryCode: String
    ) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Страна", countryCode)
            // Runs inside the try, so a JSONException here still lets the event go out with at
            // least the country.
            addFinesProperties(
                amplitudeEventProperties,
                report,
                RideStats.getInstance(context)
            )
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties(
            "Шаринг/Результаты поездки/Открыли диалог",
            amplitudeEventProperties
        )
        Branch.W(context).F0("share_open")
    }

    /**
     * Nothing here is caught, so a failing put reaches the caller. org.json's put with a null
     * value removes the key instead of storing null.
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
        // Exhaustive `when`: adding a DocumentType constant will not compile until it gets a label
        // here.
        val documentType: String = when (fine.documentType) {
            DocumentType.Vehicle -> "Транспортное средство"
            DocumentType.Driver -> "Водитель"
        }
        json.put("Тип документа", documentType)
        json.put("Фото", fine.havePhoto)
        val mapBox = fine.mapBox
        if (mapBox != null) {
            // The leading "" makes every `+` a string concatenation. The result reads "neLat,
            // neLon; swLat, swLon".
            val latLongCoordinates = "" +
                    mapBox.neLatitude + ", " + mapBox.neLongitude + "; " +
                    mapBox.swLatitude + ", " + mapBox.swLongitude
            json.put("Карта", latLongCoordinates)
        }
        val latitude = fine.latitude
        // Added only when present. JSONObject rejects NaN and infinite doubles with a
        // JSONException.
        if (latitude != null) json.put("Широта", latitude.toDouble())
        val longitude = fine.longitude
        if (longitude != null) json.put("Долгота", longitude.toDouble())
    }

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
        logEventWithProperties(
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
        logEventWithProperties(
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
        logEventWithProperties(
            "Онбординг/Статистика/Открыл",
            amplitudeEventProperties
        )
    }

    fun trackDeviceChooserOpened(menuOptions: List<String>) {
        val linkedDevices = ArrayList<String>()
        // Starts at index 1, so the first option is never counted. An empty or single-item list
        // reports 0 devices.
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
        logEventWithProperties(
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
        logEventWithProperties(
            "Социалка/Группы/Нажал",
            amplitudeEventProperties
        )
    }

    fun addDeviceStateProperties(json: JSONObject, context: Context) {
        // No catch here, so a JSONException reaches the caller.
        json.put("Интерфейс", getUiStateLabel(AppSettings.getUiStateHolder().getCurrentUiState()))
        val recording = RecordingSettings.getInstance(context).isEnabled()
        json.put("Запись", if (recording) "Включена" else "Выключена")
        val charging = BatteryInfo.isCharging(context)
        json.put("Зарядка", if (charging) "Есть" else "Нет")
        val battery = BatteryInfo.getLevel(context)
        // Scaled by 100 and truncated: a level of 0.456 is reported as 45.
        json.put("Заряд", (battery * 100).toInt())
    }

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
        logEventWithProperties(
            "Быстрый запуск/Стоп/Запись завершена",
            amplitudeEventProperties
        )
    }

    fun trackFinesPremiumPanelExpanded() {
        logEventWithProperties(
            "Штрафы/За премиум/Шторка раскрыта",
            JSONObject()
        )
    }

    fun trackOnboardingTrialOpened() {
        logEvent2("Онбординг/Триал/Открыл")
    }

    fun trackQuickStartDialogOpened(from: String) {
        val amplitudeEventProperties = JSONObject()
        try {
            amplitudeEventProperties.put("Из", from)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties(
            "Настройки/Быстрый запуск/Открыли диалог",
            amplitudeEventProperties
        )
    }

    /**
     * Locale.toString gives values like "ru_RU". country is empty when the locale has no region.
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
        logEventWithProperties(
            "Настройки/Звук/Язык TTS изменён",
            amplitudeEventProperties
        )
    }

    /**
     * put returns the same object, so the caller's json is modified and also returned for
     * chaining.
     */
    fun addFuelProperties(json: JSONObject, context: Context): JSONObject {
        // Support is checked first, so isEnabled is never consulted when fuel is unsupported.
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
        logEventWithProperties(
            "Быстрый запуск/Предложение включить/Показано",
            amplitudeEventProperties
        )
    }
}
