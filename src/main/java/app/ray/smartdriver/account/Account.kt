/*
 * Wraps an account repository to handle email-code sign-in, confirmation, code resend and logout.
 * Each suspend call reads the stored user id and the device id when it runs, passes them to the
 * repository, and wraps every outcome callback so that an analytics report goes out before the
 * caller's own callback. A successful confirm switches the local user, promo codes and documents,
 * resets two session flags, then notifies attached listeners and emits on messageFlow. Email
 * checks live in the companion object, apart from any instance state.
 */
package app.ray.smartdriver.account

import android.content.Context
import android.util.Patterns
import app.ray.smartdriver.account.repository.AccountRepository
import app.ray.smartdriver.user.backend.User
import com.smartdriver.antiradar.R
import common.AccountApi
import common.AccountReporter
import app.ray.smartdriver.general.AppSettings
import common.EventTracker
import common.Logger
import common.SessionFlags
import common.UserProperties
import common.UserStorage
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableSharedFlow
import org.joda.time.DateTime

/**
 * The properties declared below the methods are still set at construction, because Kotlin runs
 * property initializers in declaration order; repository comes before the fields that read it.
 */
class Account(val c: Context) : AccountApi {
    override fun getServerTime(): DateTime = repository.creationDate

    override fun getLoading(): LiveData<Boolean> = loading

    override fun isEnabled(): Boolean = enabled

    /**
     * User-not-found, invalid-email and suspicious-activity reports set interruptFlow to true.
     * Unexpected errors send the status, which may be null, as the message with interruptFlow
     * false. IO errors reach the caller with no report.
     */
    override suspend fun login(onSuccess: () -> Unit,
                               onUserNotFound: () -> Unit,
                               onEmailNotValid: () -> Unit,
                               onSuspiciousActivity: () -> Unit,
                               onUnexpectedError: (status: Int?) -> Unit,
                               onIOError: () -> Unit) =
      repository.login(
          userId = UserStorage.loadUserId(c),
          deviceId = User.getDeviceId(c),
          onSuccess = {
              AccountReporter.reportLoginSuccess(
                  promoCode = AppSettings.userSession().promoCodeLive().value
              )
              onSuccess()
          },
          onUserNotFound = {
              AccountReporter.reportLoginError(message = "user not found", interruptFlow = true)
              onUserNotFound()
          },
          onEmailNotValid = {
              AccountReporter.reportLoginError(message = "email not valid", interruptFlow = true)
              onEmailNotValid()
          },
          onSuspiciousActivity = {
              AccountReporter.reportLoginError(message = "suspicious account activity", interruptFlow = true)
              onSuspiciousActivity()
          },
          onUnexpectedError = {
              AccountReporter.reportLoginError(message = "$it", interruptFlow = false)
              onUnexpectedError(it)
          },
          onIOError = onIOError
      )

    /**
     * The user id is read before the repository call. The success report can then compare the
     * local id from before sign-in with the id the server returns.
     */
    override suspend fun confirm(code: String,
                                 onSuccess: () -> Unit,
                                 onCodeExpired: () -> Unit,
                                 onCodeNotMatch: () -> Unit,
                                 onManyUsersWithEmail: () -> Unit,
                                 onManyDevices: () -> Unit,
                                 onSuspiciousActivity: () -> Unit,
                                 onUnexpectedError: (Int?) -> Unit,
                                 onIOError: () -> Unit) {
        // Store current user id
        val currentUserId = UserStorage.loadUserId(c)
        // On success the old promo code is read before both savePromoCode calls, so the report
        // gets the old and the new values. saveUserId runs before the API client switches to the
        // same id. The caller's onSuccess runs before the attached listeners, and then tryEmit
        // sends false into a one-slot buffer without suspending. Expired or mismatched codes
        // report with interruptFlow false, while many users, many devices and suspicious activity
        // report with true.
        repository.confirm(
            userId = currentUserId,
            deviceId = User.getDeviceId(c),
            code = code,
            onSuccess = { id, account_promoCode, client_promoCode, documents ->
                Logger.log("Account", "Login as user $id with promo code $account_promoCode")
                // Save session data
                val settings = AppSettings
                val oldPromoCode = settings.prefs().getPromoCode()
                // account.UserId == client.User.id
                UserStorage.saveUserId(c, id)
                settings.apiClient()?.changeUser(id)
                settings.prefs().savePromoCode(account_promoCode, true)
                settings.prefs().savePromoCode(client_promoCode, false)
                // Собрать информацию о пользователе для аналитики
                EventTracker.getInstance().identify(UserProperties().set("Промокод", settings.prefs().getPromoCode()))
                // Сохраняем список документов
                settings.profile().setDocuments(documents)
                // Отправить событие об успешном переходе в аккаунт
                AccountReporter.reportUserLogin(
                    context = c,
                    serverTime = getServerTime(),
                    userId = id,
                    currentLocalUserId = currentUserId,
                    promoCodeAccount = account_promoCode,
                    promoCodeUserOld = oldPromoCode,
                    promoCodeUserNew = settings.userSession().promoCodeLive().value!!
                )
                // Сбрасываем флаги секции Аккаунт
                SessionFlags.setFirst(c, false)
                SessionFlags.setSecond(c, false)
                // Call user action
                onSuccess()
                listeners.forEach { it() }
                // Without a purchases module to reload the new user's products, they are loaded at once
                messageFlow.tryEmit(false)
            },
            onCodeExpired = {
                AccountReporter.reportConfirmError("code expired", interruptFlow = false)
                onCodeExpired()
            },
            onCodeNotMatch = {
                AccountReporter.reportConfirmError("code not match", interruptFlow = false)
                onCodeNotMatch()
            },
            onManyUsersWithEmail = {
                AccountReporter.reportConfirmError("many users with this email", interruptFlow = true)
                onManyUsersWithEmail()
            },
            onManyDevices = {
                AccountReporter.reportConfirmError("many devices", interruptFlow = true)
                onManyDevices()
            },
            onSuspiciousActivity = {
                AccountReporter.reportConfirmError("suspicious account activity", interruptFlow = true)
                onSuspiciousActivity()
            },
            onUnexpectedError = {
                AccountReporter.reportConfirmError("$it", interruptFlow = false)
                onUnexpectedError(it)
            },
            onIOError = onIOError
        )
    }

    override fun isLoggedIn(): Boolean = repository.isLoggedIn()

    override suspend fun logout(
        onSuccess: () -> Unit,
        onUnexpectedError: (status: Int?) -> Unit,
        onIOError: () -> Unit
    ) {
        // The id is captured before clearUserId. The report can then carry both the signed-out id
        // and whatever loadUserId returns after clearing, which is also the id handed to the API
        // client.
        val currentUserId = UserStorage.loadUserId(c)
        repository.logout(
            accountId = currentUserId,
            deviceId = User.getDeviceId(c),
            onSuccess = { code ->
                UserStorage.clearUserId(c)
                // Update user on local storage
                val newUserId = UserStorage.loadUserId(c)
                AppSettings.apiClient()?.changeUser(newUserId)
                AccountReporter.reportLogout(currentUserId, newUserId, code)
                onSuccess()
            },
            onIOError = onIOError,
            onUnexpectedError = {
                AccountReporter.reportLogoutError("$it", false)
                onUnexpectedError(it)
            }
        )
    }

    override fun getPromoCode(): LiveData<String> = promoCode

    /**
     * Uses the same wrapping pattern as login. Success and unexpected errors are reported through
     * the resend reports, and IO errors go to the caller unreported.
     */
    override suspend fun resendCode(
        onSuccess: () -> Unit,
        onSuspiciousActivity: () -> Unit,
        onUnexpectedError: (status: Int?) -> Unit,
        onIOError: () -> Unit
    ) = repository.resendCode(
        userId = UserStorage.loadUserId(c),
        deviceId = User.getDeviceId(c),
        onSuccess = {
            AccountReporter.reportResendSuccess()
            onSuccess()
        },
        onSuspiciousActivity = {
            AccountReporter.reportLoginError("suspicious account activity", interruptFlow = true)
            onSuspiciousActivity()
        },
        onUnexpectedError = {
            AccountReporter.reportResendError("$it", interruptFlow = false)
            onUnexpectedError(it)
        },
        onIOError = onIOError
    )

    // -- Repository --

    private val repository = AccountRepository(c)
    /**
     * This value is copied once at construction, so isEnabled returns that snapshot rather than
     * any later value of repository.enabled.
     */
    private val enabled = repository.enabled
    /**
     * This is the LiveData returned by getPromoCode, and confirm reads its value for the login
     * report.
     */
    private val promoCode = AppSettings.userSession().promoCodeLive()
    private val loading = repository.loading

    /**
     * message and email both return repository.email. email exposes it as MutableLiveData, so
     * callers can set its value.
     */
    override fun message(): LiveData<String> = repository.email

    override fun email(): MutableLiveData<String> = repository.email

    /** Whether the signed-in user's products are loading: false once they are loaded after a sign-in. */
    override val messageFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /**
     * Listeners are only ever added, never removed, and each one runs once per successful confirm.
     * Attaching the same lambda twice makes it run twice.
     */
    private val listeners = mutableListOf<() -> Unit>()

    override fun attach(listener: () -> Unit) {
        listeners.add(listener)
    }

    companion object {
        fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

        fun getEmailError(c: Context, email: String): String {
            // The pattern check comes first, so an address that fails it never reaches the domain
            // check.
            return when {
                !isEmailValid(email) -> c.getString(R.string.emailNotValid)
                email.endsWith("@gmail.ru", ignoreCase = true) -> c.getString(R.string.emailErrorGmailRu)
                else -> ""
            }
        }
    }
}
