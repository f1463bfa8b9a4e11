package app.ray.smartdriver.analytics

import android.content.Context
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.insapp.models.InsureCompany
import app.ray.smartdriver.osago.insapp.models.ReCalcInsurers
import app.ray.smartdriver.utils.IntentHelper
import common.EventTracker
import common.Logger
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONException
import org.json.JSONObject

/**
 * Each method collects event properties into a JSONObject. If a put throws JSONException, the
 * error is logged and the event is still sent with whatever properties were added before it.
 */
object AnalyticsHelper {
    private const val LOG = "AnalyticsHelper"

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
            json.put("Полный расчёт", !form.isFastCheck)
            json.put("Начинали с быстрой проверки", form.startAsFastCheck)
            json.put("Водители без ограничений", form.isMultiDrive)
            json.put("Страхователь является владельцем", form.isInsurerOwner)
            // A null activateDate puts a null value, which removes the key in org.json, so the
            // date fields are simply absent.
            json.put("Дата начала", form.activateDate?.toString("dd.MM.yyyy"))
            form.activateDate?.apply {
                // Whole days are truncated toward zero, then one is added. Activation 36 hours
                // ahead gives 1 + 1 = 2, and 36 hours in the past gives -1 + 1 = 0.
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
            offers.complete?.forEach { result ->
                val insurer = insurers.first { it.id == result.insurer }
                val insurerName = insurer.name

                // Keys are built from the insurer name, so two results with the same name
                // overwrite each other's values.
                json.put("$insurerName, цена", result.price)
                json.put("$insurerName, премия", result.bonus)

                json.put("$insurerName, ссылка", result.payUrl)
            }
        } catch (e: JSONException) {
            Logger.error(LOG, "Amplitude JSON", e)
        }
        logEvent("ОСАГО/Предложения/Получены", json)

        // The step is tracked only once a result has arrived. A null or empty complete list counts
        // as zero offers.
        if (isResultReceived) {
            val step = if (form.isFastCheck)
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
            // firstLaunch is read as a length in milliseconds, not as a point in time. For
            // example, 7_200_000 gives 2 hours.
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

    fun logShareMethodChosen(from: String, pkg: String?, cls: String?) {
        val json = JSONObject()
        try {
            pkg?.let {
                // A blank package name adds neither the app name nor the package key.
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

    fun logVoiceChanged(oldValue: String, newValue: String) {
        // Reselecting the same voice logs nothing.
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
     * Both overloads pass the name to onEventLogged after the tracker, so every event sent from
     * here reaches that hook.
     */
    fun logEvent(name: String) {
        EventTracker.logEvent(name)
        onEventLogged(name)
    }

    fun logEvent(name: String, amplitudeEventProperties: JSONObject) {
        EventTracker.logEvent(name, amplitudeEventProperties)
        onEventLogged(name)
    }

    enum class DataSource {
        Unknown,
        Assets,
        Cache,
        Internet
    }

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
