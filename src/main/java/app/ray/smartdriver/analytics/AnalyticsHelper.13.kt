package app.ray.smartdriver.analytics

import android.content.Context
import android.util.DisplayMetrics
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.insapp.models.InsureCompany
import app.ray.smartdriver.osago.insapp.models.ReCalcInsurerResult
import app.ray.smartdriver.tracking.model.LocationStatus
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import common.Loc
import common.Logger
import common.SpeechSynth
import common.SystemServices
import common.Voices
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject

/**
 * Event names are slash-separated paths, and property keys are display labels. In every track*
 * method a JSONException is logged and the event is still sent with whatever keys were set before
 * the failure.
 */
object AnalyticsHelper {

    fun trackRefuelingSettingChanged(isEnabled: Boolean) {
        // The event name alone carries the new state, so an empty property object is sent.
        val event =
            "Настройки/Заправки/" + if (isEnabled) "Включены" else "Выключены"
        val properties = JSONObject()
        logEventWithProperties(event, properties)
    }

    fun trackOsagoPurchaseBack(
        offer: ReCalcInsurerResult,
        loadUrl: String,
        insurer: InsureCompany,
        loadTime: Long
    ) {
        // This builds the same keys as trackOsagoPurchaseHidden and trackOsagoPurchaseLoaded. Only
        // the event name differs, plus the time label in the loaded case.
        val properties = JSONObject()
        try {
            properties.put("Страховщик", insurer.name)
            properties.put("Цена", offer.price)
            properties.put("Бонус", offer.bonus)
            properties.put("Ссылка, в предложении", offer.payUrl)
            properties.put("Ссылка, открываем", loadUrl)
            // Integer division by 1,000,000 truncates, so 2,500,000 becomes 2 and anything under
            // 1,000,000 becomes 0.
            properties.put("Время на странице, с", loadTime / 1000000)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("ОСАГО/Покупка/Назад", properties)
    }

    fun trackRefuelRatingExit(stationId: String, columnId: String, fuelId: String, rating: Int) {
        val properties = JSONObject()
        try {
            properties.put("Станция, id", stationId)
            properties.put("Колонка, id", columnId)
            properties.put("Топливо, id", fuelId)
            // A rating of zero or less leaves the key out, so the event then carries only the
            // three ids.
            if (rating > 0) {
                properties.put("Рейтинг", rating)
            }
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Заправка/Рейтинг/Выходим", properties)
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
        // logEventWithProperties.
        if (isRideServiceFullLogEnabled()) {
            logEventAndSync("Радар/Инициализация/Остановка сервиса", properties)
        }
    }

    fun addPurchaseStatistics(
        requestNumber: Int, daysFromLastShowPurchase: Long, from: String,
        prefs: StatisticsPrefs, hour: Int, days: String, properties: JSONObject
    ) {
        // Unlike the track* methods, nothing here catches JSONException, so a failing put reaches
        // the caller and the later keys are not set.
        properties.put("Просьба номер", requestNumber)
        // 5 * 365 = 1825 days. A gap of 1825 days or more is left out, not sent.
        if (daysFromLastShowPurchase < 5 * 365)
            properties.put("Дней с прошлой просьбы", daysFromLastShowPurchase)
        properties.put("Когда просим", days)
        properties.put("Премиум", from)
        addEconomyProperties(Economy(prefs), properties, null)
        properties.put("Предупреждений", prefs.getWarningCount())
        properties.put("Превышений", prefs.getOverspeedCount())
        val km = prefs.getDistance()
        val minutes = prefs.getDuration()
        // meters per minute to km/h
        properties.put("Средняя скорость, км/ч", (km * 0.06f / minutes).toInt())
        properties.put("Расстояние, км", km / 1000)
        properties.put("Длительность, мин", minutes)
        properties.put("Час дня", hour)
    }

    fun getLocationStatusLabel(status: LocationStatus): String {
        // A when used as an expression over an enum must be exhaustive, so adding a LocationStatus
        // value stops this from compiling until a label is added.
        val result = when (status) {
            LocationStatus.Start -> "Начали"
            LocationStatus.UseNetwork -> "Используем сеть"
            LocationStatus.UseGps -> "Используем GPS"
            LocationStatus.LostGps -> "Потеряли GPS"
            LocationStatus.Stop -> "Остановились"
        }
        return result

    }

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
        logEventWithProperties(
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
        logEventWithProperties("Заправка/Заправка/Ошибка", properties)
    }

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
        logEventWithProperties("ОСАГО/Покупка/Скрыто с экрана", properties)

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
        logEventWithProperties("Заправка/Рейтинг/Открыл", properties)
    }

    fun trackVideoStorageSelected(isInternal: Boolean) {
        val what = if (isInternal) "Внутреннее" else "SD–карта"
        val event = "Видео/Хранилище/Выбрано $what"
        logEvent(event)
    }

    fun addDiscountProperties(
        properties: JSONObject,
        context: Context,
        hasStrike: Boolean,
        hasDiscount: Boolean
    ) {
        val discount = app.ray.smartdriver.general.AppSettings.getDiscountPercent(context)
        properties.put("Скидка, %", discount)
        if (hasStrike) {
            // "Скидка по акции" is only set when hasStrike is true. hasDiscount picks the label.
            val description = if (hasDiscount) "С безлимитом 5" else "Без безлимита 5"
            properties.put("Скидка по акции", description)
        }
        val minutes = app.ray.smartdriver.general.AppSettings.getDiscountAfterUnsubscribe(context)
        properties.put("Скидка после отписки", minutes)
    }

    /**
     * Being exhaustive, this when must gain a branch for every new PointDirectionType.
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

    fun saveScreenAndTabletProperties(context: Context) {
        val dm = DisplayMetrics()
        SystemServices.getWindowManager(context).getDefaultDisplay().getMetrics(dm)
        SpeechSynth.getInstance(context).edit()
            .putBoolean("tablet", AppSettings.isTablet(context))
            .putInt("screenHeight", dm.heightPixels)
            .putInt("screenWidth", dm.widthPixels)
            .apply()
        // setUserProperty takes a String, so the boolean is sent as the text "true" or "false".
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
        logEventWithProperties("Заправка/Марки/Открыл", properties)
    }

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
        logEventWithProperties("ОСАГО/Покупка/Загружено", properties)
    }

    fun trackRecordingDialogNotStarted(context: Context, from: String) {
        logSimpleEvent(context, "Диалог Не начата запись", from)
    }

    fun trackStoriesClosed(oldTime: Long, config: JSONObject) {
        val properties = JSONObject()
        try {
            // The config object is nested whole under the "config" key.
            properties.put("config", config)
            properties.put("Время на странице, с", oldTime)
        } catch (e: JSONException) {
            Logger.error("AnalyticsHelper", "Amplitude JSON", e)
        }
        logEventWithProperties("Главная/Сторис/Закрыта", properties)
    }

    fun addOsagoFormProperties(properties: JSONObject, form: Form, searchRequestID: String?) {
        properties.put("Полная проверка", !form.isFastCheck)
        properties.put("Начинали с быстрой проверки", form.isStartAsFastCheck)
        properties.put("Водители без ограничений", form.isMultiDrive)
        properties.put("Страхователь является владельцем", form.isInsurerOwner)
        val date = form.activateDate
        // org.json's put with a null value removes the key, so with no activation date "Дата
        // начала" is absent rather than null.
        properties.put("Дата начала", if (date != null) date.I("dd.MM.yyyy") else null)
        if (date != null) {
            // This is only computed when a date exists. One is added to the value returned by b().
            properties.put("Дата начала, дней до", Duration(DateTime.now(), date).b() + 1)
        }
        if (searchRequestID != null) {
            properties.put("ID запроса", searchRequestID)
        }
        properties.put("Телефон", form.phone)
        properties.put("Email", form.email)
    }

    /**
     * Every new RadarPoint.Source needs a label here before the code compiles.
     */
    fun getRadarSourceLabel(source: RadarPoint.Source): String {
        return when (source) {
            RadarPoint.Source.Internet -> "База"
            RadarPoint.Source.User -> "Пользователь"
            RadarPoint.Source.Firebase -> "Firebase"
        }
    }
}
