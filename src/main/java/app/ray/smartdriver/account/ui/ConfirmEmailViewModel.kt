/*
 * Drives an e-mail confirmation screen: it asks the account service to send a code, lets the user
 * resend or submit it, and counts down the code's 15-minute lifetime. Each request runs on
 * viewModelScope and answers through callbacks that either restart the countdown or post a
 * DialogMessage into one of three SingleLiveEvent streams. Compose-backed properties such as code,
 * timerText, expired and errorMessage hold what the screen draws. Per-operation attempt counters
 * let the first failure offer a retry while later calls go to a support action, and a success
 * resets the counter. The accessor functions near the end expose the same state and operations to
 * the activity under other names.
 */
package app.ray.smartdriver.account.ui

import android.app.Application
import android.os.CountDownTimer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.ray.smartdriver.licensing.PremiumPurchaseType
import com.smartdriver.antiradar.R
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent
import app.ray.smartdriver.general.AppSettings
import common.DialogFactory
import app.ray.smartdriver.account.ui.Error as DialogMessage
import kotlinx.coroutines.flow.Flow
import common.Logger
import common.Tracker

/**
 * AndroidViewModel keeps the Application, so every string here is resolved through the application
 * context rather than an Activity.
 */
class ConfirmEmailViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Stays 0 until loginWithRetry makes its single retry. A successful login sets it back to 0,
     * so the next failure again offers a retry.
     */
    private var loginAttempts = 0
    /**
     * Dialog stream for login failures, read through confirmError().
     */
    val loginEvent = SingleLiveEvent<DialogMessage>()

    /**
     * Follows the same cycle as loginAttempts, driven by resendWithRetry and reset when a resend
     * succeeds.
     */
    private var resendAttempts = 0
    val resendEvent = SingleLiveEvent<DialogMessage>()

    /**
     * Only confirmWithRetry increments this. It is read as the retry flag for confirm failures.
     */
    private var confirmAttempts = 0
    val confirmEvent = SingleLiveEvent<DialogMessage>()

    /**
     * Fired once a code is confirmed and read through emailConfirmed().
     */
    val timeoutEvent = SingleLiveEvent<Unit>()

    val loading: LiveData<Boolean> = AppSettings.accountService().getLoading()

    /**
     * Overwritten with a wait text just before each request starts, and read through
     * loadingState().
     */
    var statusWaitMessage: String by mutableStateOf("")
    var currentScreen: Screen by mutableStateOf(Screen.Loading)
    /**
     * Starts true, so a loader shows until the activity clears it through setArriving.
     */
    var showLoader: Boolean by mutableStateOf(true)
    var isResendingCode: Boolean by mutableStateOf(false)

     val messagePro = AppSettings.accountService().messageFlow

    /**
     * Each outcome callback becomes one effect. Success restarts the code countdown, and each
     * failure posts a dialog. Only the request-failed case can offer a retry, and it does so only
     * while loginAttempts is 0.
     */
    fun login() {
        viewModelScope.launch {
            statusWaitMessage = getString(R.string.account_login_wait)
            AppSettings.accountService().login(
                onSuccess = {
                    loginAttempts = 0
                    restartCountdown()
                },
                onEmailNotValid = {
                    loginEvent.postValue(
                        DialogMessage(
                            "login",
                            "email not valid",
                            false,
                            getString(R.string.dialog_login_email_not_valid),
                            getString(R.string.dialog_login_email_not_valid_message)
                        )
                    )
                },
                onUserNotFound = {
                    loginEvent.postValue(
                        DialogMessage(
                            "login",
                            "user not found",
                            false,
                            getString(R.string.dialog_title_unexpected_issue),
                            getString(R.string.dialog_login_send_code_failed)
                        )
                    )
                },
                onRequestFailed = {
                    loginEvent.postValue(
                        DialogMessage(
                            "login",
                            (it?.toString() ?: "null"),
                            loginAttempts == 0,
                            getString(R.string.dialog_title_unexpected_issue),
                            getString(R.string.dialog_login_send_code_failed)
                        )
                    )
                },
                onSuspiciousAccountActivity = {
                    loginEvent.postValue(
                        DialogMessage(
                            "login",
                            "suspicious account activity",
                            false,
                            getString(R.string.dialog_title_unexpected_issue),
                            getString(R.string.dialog_login_send_code_failed)
                        )
                    )
                },
                onAccountResetRequired = {
                    postMessage("login", loginEvent, loginAttempts,R.string.dialog_login_send_code_failed)
                },
            )
        }
    }

    /**
     * Example: the first failure leads here and loginAttempts goes from 0 to 1 before login() runs
     * again. A second failure leads here while the count is 1, so supportAction runs instead. A
     * success in between sets the count back to 0.
     */
    fun loginWithRetry(supportAction: () -> Unit) {
        if (loginAttempts == 0) {
            loginAttempts++
            login()
        } else {
            supportAction()
        }
    }

    // Starts the login only the first time it is called.
    fun loginOnce() {
        // loginStarted is never reset in this class, so loadAccount triggers login at most once
        // per ViewModel. Retries and onEmailChanged call login() directly and bypass this guard.
        if (!loginStarted) {
            loginStarted = true
            login()
        }
    }

    fun resendCode() {
        // Tracked on every call, retries included, before the request is launched.
        Tracker.shared.trackResendCode()
        viewModelScope.launch {
            statusWaitMessage = app.applicationContext.getString(R.string.account_resend_wait)
            // On success the typed code is cleared so old input is not submitted against the new
            // code, and the countdown restarts at the full lifetime.
            AppSettings.accountService().resendCode(
                onSuccess = {
                    resendAttempts = 0
                    code = ""
                    restartCountdown()
                },
                onSupportRequired = {
                    loginEvent.postValue(
                        DialogMessage(
                            "resendCode",
                            "suspicious account activity",
                            false,
                            getString(R.string.dialog_title_unexpected_issue),
                            getString(R.string.dialog_login_send_code_failed)
                        )
                    )
                },
                onRequestFailed = {
                    loginEvent.postValue(
                        DialogMessage(
                            "resendCode",
                            (it?.toString() ?: "null"),
                            resendAttempts == 0,
                            getString(R.string.dialog_title_unexpected_issue),
                            getString(R.string.dialog_login_send_code_failed)
                        )
                    )
                },
                onAccountResetRequired = {
                    postMessage("resendCode", resendEvent, resendAttempts,R.string.dialog_login_send_code_failed)
                },
            )
        }
    }

    /**
     * Same one-retry-then-support rule as loginWithRetry, using resendAttempts.
     */
    fun resendWithRetry(supportAction: () -> Unit) {
        if (resendAttempts == 0) {
            resendAttempts++
            resendCode()
        } else {
            supportAction()
        }
    }

    fun confirmEmail() {
        viewModelScope.launch {
            statusWaitMessage = app.applicationContext.getString(R.string.account_confirm_wait)
            // The code is trimmed so spaces around a pasted code do not count. A mismatch only
            // sets errorMessage and leaves the countdown running. Success and server-side expiry
            // both cancel the timer first, so no later tick or onFinish can overwrite the result.
            AppSettings.accountService().confirm(
                confirmationCode = code.trim(),
                onSuccess = {
                    timer.cancel()
                    timeoutEvent.call()
                },
                onCodeNotMatch = {
                    errorMessage = getString(R.string.confirm_code_not_match)
                },
                onCodeExpired = {
                    timer.cancel()
                    handleExpired()
                },
                onManyUsersWithTheEmail = {
                    confirmEvent.postValue(
                        DialogMessage(
                            "confirm",
                            "many users with this email",
                            false,
                            getString(R.string.dialog_title_unexpected_issue),
                            getString(R.string.dialog_login_confirm_many_users_with_email)
                        )
                    )
                },
                onManyDevices = {
                    confirmEvent.postValue(
                        DialogMessage(
                            "confirm",
                            "many devices",
                            false,
                            getString(R.string.dialog_title_unexpected_issue),
                            getString(R.string.dialog_login_confirm_many_devices)
                        )
                    )
                },
                onSuspiciousAccountActivity = {
                    loginEvent.postValue(
                        DialogMessage(
                            "confirm",
                            "suspicious account activity",
                            false,
                            getString(R.string.dialog_title_unexpected_issue),
                            getString(R.string.dialog_login_send_code_failed)
                        )
                    )
                },
                onRequestFailed = {
                    confirmEvent.postValue(
                        DialogMessage(
                            "confirm",
                            (it?.toString() ?: "null"),
                            confirmAttempts == 0,
                            getString(R.string.dialog_title_unexpected_issue),
                            getString(R.string.dialog_login_confirm_failed)
                        )
                    )
                },
                onAccountResetRequired = {
                    postMessage("confirm", confirmEvent, confirmAttempts,R.string.dialog_login_confirm_failed)
                },
            )
        }
    }

    fun confirmWithRetry(supportAction: () -> Unit) {
        if (confirmAttempts == 0) {
            confirmAttempts++
            login()
        } else {
            supportAction()
        }
    }

    // --- Countdown timer and code lifetime ---

    enum class Screen {
        Loading,
        ActivatePremium,
        ConfirmEmail,
    }

    /**
     * Set only by loginOnce.
     */
    var loginStarted: Boolean = false
    var lastResendOk: Boolean? = null
    /**
     * Only read back through purchaseType().
     */
    var purchaseType: PremiumPurchaseType? = null
    var supportRequired: Boolean = false
    var savedEmail: String? = null
    var dismissed: Boolean = false

    // Current confirmation code and its countdown state.
    var code: String by mutableStateOf("")
    /**
     * Formatted remaining lifetime, updated on each timer tick and reset by restartCountdown.
     */
    var timerText: String by mutableStateOf("")
    /**
     * True once the code has lapsed, whether the timer finished or the server reported it. Read
     * through errorResend().
     */
    var expired: Boolean by mutableStateOf(false)
    var confirmed: Boolean by mutableStateOf(false)
    var errorMessage: String by mutableStateOf("")

    // Time left of the first warningThresholdMs after the code was sent, as "m:ss"; "" afterwards.
    var countdownHint: String by mutableStateOf("")

    /**
     * 15 minutes gives a countdown of 15 × 60 × 1000 = 900,000 ms.
     */
    private val codeLifetimeMinutes = 15L
    /**
     * 300,000 ms, an Int; it becomes Long when mixed with totalMs in computeHint.
     */
    private val warningThresholdMs = 300_000
    private val tickIntervalMs = 1000L

    fun startTracking() {
        Tracker.shared.trackStart()
    }

    fun stopTracking() {
        Tracker.shared.trackStop()
    }

    /**
     * One timer instance is reused: restartCountdown cancels and restarts it, and onCleared
     * cancels it.
     */
    private val timer = object : CountDownTimer(codeLifetimeMinutes * 60 * 1000L, tickIntervalMs) {
        override fun onTick(millisUntilFinished: Long) {
            Logger.log(TAG, "timer tick")
            // The final tick, with at most 1,000 ms left, is skipped, so the previous text stays
            // until onFinish marks the code expired.
            if (millisUntilFinished <= tickIntervalMs) return
            // Example: 754,300 ms left gives 12 minutes and (754,300 − 720,000) / 1000 = 34
            // seconds. Partial seconds are dropped here, unlike in computeHint.
            val minutes = millisUntilFinished / 60000
            val seconds = (millisUntilFinished - minutes * 60000) / 1000
            timerText = formatTimerText(minutes, seconds)
            countdownHint = computeHint(millisUntilFinished)
            expired = false
        }

        override fun onFinish() {
            Logger.log(TAG, "timer finish")
            // Reached when the full 900,000 ms run ends without a cancel.
            handleExpired()
        }
    }

    /**
     * Boundary: with exactly 600,000 ms left the check fails and "" is returned. With 599,000 ms
     * left, 301,000 ms have passed, so it is also "".
     */
    private fun computeHint(millisUntilFinished: Long): String {
        val totalMs = codeLifetimeMinutes * 60 * 1000L
        if (millisUntilFinished > totalMs - warningThresholdMs) {
            // For example, with 700,000 ms left, 200,000 ms have elapsed and remaining is 100,000.
            // That gives "1:40"; a part of a second counts as a whole one, so it starts at "5:00".
            val remaining = (warningThresholdMs - (totalMs - millisUntilFinished) + 999) / 1000
            val minutes = remaining / 60
            val seconds = remaining - minutes * 60
            return "$minutes:${seconds.toString().padStart(2, '0')}"
        }
        return ""
    }

    /**
     * Shared by the timer's onFinish and the server's code-expired answer, so both show the same
     * error and flag.
     */
    private fun handleExpired() {
        errorMessage = getString(R.string.confirm_code_expired)
        expired = true
    }

    /**
     * Visible state is reset before the timer restarts, so the full lifetime shows at once instead
     * of after the first tick. cancel() comes first so pending ticks of a running countdown are
     * dropped before a fresh 900,000 ms run begins.
     */
    private fun restartCountdown() {
        timerText = formatTimerText(codeLifetimeMinutes, 0)
        expired = false
        errorMessage = ""
        countdownHint = ""
        timer.cancel()
        timer.start()
    }

    fun onCodeChanged(value: String) {
        code = value
    }

    /**
     * CountDownTimer keeps posting ticks until it is cancelled, which would otherwise keep
     * updating state on a cleared model.
     */
    override fun onCleared() {
        timer.cancel()
        super.onCleared()
    }

    // --- The screen's state as ConfirmEmailActivity reads and sets it ---

    private var premiumActivation: Boolean? = null
    private var from: String? = null
    private var waitingProducts = false

    /** Whether the screen goes on to activate premium once the e-mail is confirmed. */
    fun setActivatePremium(value: Boolean?) {
        // Null means the activity never set a value, so this is a three-state flag.
        premiumActivation = value
    }

    fun activatePremium(): Boolean? = premiumActivation

    /** The screen that opened this one, for analytics. */
    fun setFrom(value: String?) {
        from = value
    }

    // Login errors (an e-mail that is no address among them), resend errors and confirm errors.
    fun confirmError(): LiveData<DialogMessage> = loginEvent
    fun sendCodeError(): LiveData<DialogMessage> = resendEvent
    fun accountError(): LiveData<DialogMessage> = confirmEvent
    fun emailConfirmed(): LiveData<Unit> = timeoutEvent
    fun productsLoading(): Flow<Boolean> = messagePro
    fun accountLoading(): LiveData<Boolean> = loading

    /**
     * Only stored and read here for the activity.
     */
    fun isWaitingProducts(): Boolean = waitingProducts
    fun setWaitingProducts(value: Boolean) {
        waitingProducts = value
    }

    fun purchaseType(): PremiumPurchaseType? = purchaseType

    fun isLeaving(): Boolean = dismissed
    fun setLeaving(value: Boolean) {
        dismissed = value
    }

    fun isEmailConfirmed(): Boolean = confirmed
    fun setEmailConfirmed(value: Boolean) {
        confirmed = value
    }

    /** True from the screen's start until the account has answered first. */
    fun isArriving(): Boolean = showLoader
    fun setArriving(value: Boolean) {
        showLoader = value
    }

    /**
     * Backed by the Compose state currentScreen, so a change here recomposes readers.
     */
    fun screen(): Screen = currentScreen
    fun setScreen(screen: Screen) {
        currentScreen = screen
    }

    fun loadingState(): String = statusWaitMessage

    /** A sign-in made elsewhere confirms this screen's e-mail too. */
    fun accountListener(): () -> Unit = { confirmed = true }

    /**
     * These delegate unchanged to loginOnce, the retry functions and onCodeChanged.
     */
    fun loadAccount() = loginOnce()
    fun retryConfirm(supportAction: () -> Unit) = confirmWithRetry(supportAction)
    fun retryLoadAccount(supportAction: () -> Unit) = loginWithRetry(supportAction)
    fun retrySendCode(supportAction: () -> Unit) = resendWithRetry(supportAction)
    fun onCodeInput(value: String) = onCodeChanged(value)

    // What the code screen shows: the e-mail, the code's error, its lifetime, the wait before a
    // new code, and whether only a new code helps (the code expired).
    fun email(): String = AppSettings.accountService().message().value ?: ""
    fun codeHint(): String = errorMessage
    fun messageError(): String = timerText
    fun rateMessage(): String = countdownHint
    fun errorResend(): Boolean = expired

    fun codeNotDelivered() = Tracker.shared.trackCodeNotDelivered()
    fun foundCode() = Tracker.shared.trackCodeFound()

    /** A new e-mail was entered: the code goes to it. */
    fun onEmailChanged() = login()

    // --- Helpers ---

    private fun postMessage(event: String, loginEvent: SingleLiveEvent<DialogMessage>, attempts: Int, messageText: Int) {
        // The parameter named loginEvent shadows the field, so the message goes to whichever event
        // the caller passes, such as resendEvent from resendCode. The flag passed to DialogFactory
        // is true only while attempts is 0.
        loginEvent.postValue(
            DialogFactory.create(
                app.applicationContext,
                event,
                attempts == 0,
                getString(messageText)
            )
        )
    }

    private fun getString(id: Int): String = app.applicationContext.getString(id)

    /**
     * minutes and seconds are passed as format arguments to confirm_code_timer, for example 15 and
     * 0 when the countdown restarts.
     */
    private fun formatTimerText(minutes: Long, seconds: Long): String =
        app.applicationContext.getString(R.string.confirm_code_timer, minutes, seconds)

    private companion object {
        const val TAG = "ConfirmEmailViewModel"
    }
}
