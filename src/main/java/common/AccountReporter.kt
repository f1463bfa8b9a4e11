package common

import android.content.Context
import org.joda.time.DateTime
import org.json.JSONObject

/**
 * The account's analytics: each step of the e-mail sign-in, its errors and the sign-out go to
 * [EventTracker] as events with their details. interruptFlow tells whether the error ended the
 * user's sign-in.
 */
object AccountReporter {
    private fun report(name: String, vararg properties: Pair<String, Any?>) {
        val json = JSONObject()
        for ((key, value) in properties) {
            if (value != null) json.put(key, value)
        }
        EventTracker.logEvent(name, json)
    }

    private fun error(name: String, message: String, interruptFlow: Boolean) =
        report(name, "Ошибка" to message, "Прервал вход" to interruptFlow)

    fun reportLoginSuccess(promoCode: String?) = report("Аккаунт/Вход/Код отправлен", "Промокод" to promoCode)

    fun reportLoginError(message: String, interruptFlow: Boolean) = error("Аккаунт/Вход/Ошибка", message, interruptFlow)

    fun reportConfirmError(message: String, interruptFlow: Boolean) =
        error("Аккаунт/Подтверждение/Ошибка", message, interruptFlow)

    fun reportResendSuccess() = report("Аккаунт/Вход/Код отправлен повторно")

    fun reportResendError(message: String, interruptFlow: Boolean) =
        error("Аккаунт/Повторная отправка/Ошибка", message, interruptFlow)

    fun reportUserLogin(
        context: Context,
        serverTime: DateTime,
        userId: String,
        currentLocalUserId: String,
        promoCodeAccount: String,
        promoCodeUserOld: String?,
        promoCodeUserNew: String
    ) {
        Logger.d("AccountReporter", "login of ${context.packageName} as $userId")
        report(
            "Аккаунт/Вход/Успешно",
            "Аккаунт создан" to serverTime.toString("dd.MM.yyyy"),
            "Новый пользователь" to (userId == currentLocalUserId),
            "Промокод аккаунта" to promoCodeAccount,
            "Старый промокод" to promoCodeUserOld,
            "Новый промокод" to promoCodeUserNew
        )
    }

    fun reportLogout(userId: String, newUserId: String, code: Int?) =
        report("Аккаунт/Выход/Успешно", "Сменился пользователь" to (userId != newUserId), "Код" to code)

    fun reportLogoutError(message: String, interruptFlow: Boolean) = error("Аккаунт/Выход/Ошибка", message, interruptFlow)
}
