/*
 * Wraps the backend's account calls (confirm, login, logout and resend code) as suspend functions
 * that report each outcome through caller-supplied callbacks instead of return values. Each call
 * starts the shared loading tracker before its request and stops it once a response or IOException
 * arrives. The numeric errorCode in the response body picks which callback fires, and non-2xx HTTP
 * statuses go to onUnexpectedError with the status code. Login state lives in AccountPrefs: a
 * successful confirm stores the account creation date, a successful logout stores 0, and the email
 * LiveData is copied into prefs by its observer.
 */
package app.ray.smartdriver.account.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import app.ray.smartdriver.user.backend.User
import app.ray.smartdriver.user.backend.UserApi
import app.ray.smartdriver.user.backend.models.ConfirmRequest
import app.ray.smartdriver.user.backend.models.ConfirmResponse
import app.ray.smartdriver.user.backend.models.DeviceOs
import app.ray.smartdriver.user.backend.models.Document
import app.ray.smartdriver.user.backend.models.LoginRequest
import app.ray.smartdriver.user.backend.models.LogoutRequest
import app.ray.smartdriver.user.backend.models.ResendCodeRequest
import o.LoadingTracker
import common.Logger
import o.AppUtils
import org.joda.time.DateTime
import retrofit2.awaitResponse
import java.io.IOException

class AccountRepository(val context: Context) {

    companion object

    val enabled: Boolean = true

    /**
     * One tracker is shared by all four request methods, so overlapping requests feed the same
     * loading signal.
     */
    private val tracker = LoadingTracker("AccountRepository")

    /**
     * Driven by the start and stop calls that each request method makes on the tracker.
     */
    val loading = tracker.loading()

    /**
     * Holds the email used to build login and resendCode requests; values set here are persisted
     * by EmailObserver.
     */
    val email = MutableLiveData<String>()
    /**
     * Read from prefs on every access, not cached; after a logout this is the epoch instant,
     * because 0 millis is stored.
     */
    val creationDate: DateTime
        get() = DateTime(AccountPrefs.get(context).creationDate)

    /**
     * Skips the write when prefs already hold the same email, so the initial postValue, which
     * comes from prefs, causes no redundant write.
     */
    private inner class EmailObserver : (String) -> Unit {
        override fun invoke(newEmail: String) {
            val prefs = AccountPrefs.get(context)
            if (prefs.email == newEmail) return

            Logger.d("AccountRepository", "update email from ${prefs.email} to $newEmail")
            prefs.edit().putString("email", newEmail).apply()
        }
    }

    init {
        // LiveData.observe must be called on the main thread, so this repository has to be
        // constructed there. The process lifecycle owner never reaches DESTROYED, so the observer
        // is never removed; it receives values only while the app is in the foreground.
        email.observe(ProcessLifecycleOwner.get(), EmailObserver())
        // postValue delivers later on the main thread, so email.value stays null until then. login
        // and resendCode fall back to the stored email meanwhile.
        email.postValue(AccountPrefs.get(context).email)
    }

    /** Signed in while the account's creation date is stored; signing out stores 0. */
    fun isLoggedIn(): Boolean = AccountPrefs.get(context).creationDate != 0L

    /**
     * Evaluated on every read, not cached.
     */
    val isOnline: Boolean
        get() = AppUtils.isOnline(context, false)

    /**
     * Sends the one-time code together with userId and deviceId, and exactly one callback runs per
     * call. Code 0 stores the creation date and passes the account id, both promo codes and the
     * documents to onSuccess. The other listed codes map to their own callbacks. Any other code,
     * or a failing HTTP status, goes to onUnexpectedError.
     */
    suspend fun confirm(
        userId: String,
        deviceId: String,
        code: String,
        onSuccess: (String, String, String, List<Document>) -> Unit,
        onCodeExpired: () -> Unit,
        onCodeNotMatch: () -> Unit,
        onManyUsersWithEmail: () -> Unit,
        onManyDevices: () -> Unit,
        onSuspiciousActivity: () -> Unit,
        onUnexpectedError: (Int?) -> Unit,
        onIOError: () -> Unit
    ) {
        tracker.start()
        Logger.d("AccountRepository", "confirm")
        val request = ConfirmRequest(code, userId, deviceId)
        try {
            val response = UserApi.ACCOUNT.confirm(request).awaitResponse()
            // The tracker is stopped before branching, so every callback sees loading already
            // cleared.
            tracker.stop()
            if (response.isSuccessful) {
                // Only IOException is caught below, so a null body here throws
                // NullPointerException out of this call.
                val body = response.body()!!
                val code = body.errorCode
                Logger.d("AccountRepository", "confirm return error code $code")
                // Error codes returned by the backend
                when (code) {
                    0 -> onLoginSuccess(body, onSuccess)
                    1 -> onUnexpectedError(code)
                    150 -> onCodeExpired()
                    151 -> onCodeNotMatch()
                    152 -> onManyUsersWithEmail()
                    153 -> onManyDevices()
                    155 -> onSuspiciousActivity()
                    else -> onUnexpectedError(code)
                }
            } else {
                Logger.d("AccountRepository", "confirm return HTTP error code ${response.code()}")
                onUnexpectedError(response.code())
            }
        } catch (e: IOException) {
            // The tracker is stopped here as well, because the stop inside the try was never
            // reached.
            tracker.stop()
            Logger.d("AccountRepository", "confirm failed: ${e.message}")
            onIOError()
        }
    }

    /**
     * Requires firstUserCreated, accountId and both promo codes to be non-null; missing documents
     * become an empty list. firstUserCreated is treated as seconds and multiplied by 1000 to get
     * millis; for example, 1,700,000,000 becomes 1,700,000,000,000 ms.
     */
    private fun onLoginSuccess(
        body: ConfirmResponse,
        onSuccess: (String, String, String, List<Document>) -> Unit
    ) {
        Logger.e("AccountRepository", "success login")
        val date = DateTime(body.firstUserCreated!! * 1000)
        // Storing a nonzero date is what makes isLoggedIn return true.
        saveCreationDate(date)

        val accountId = body.accountId!!
        val accountPromoCode = body.accountPromoCode!!
        val userPromoCode = body.userPromoCode!!
        val documents = body.documents ?: emptyList()

        onSuccess.invoke(accountId, accountPromoCode, userPromoCode, documents)
    }

    /**
     * Storing 0 makes isLoggedIn return false. The backend code, 0 or 1, is passed through to
     * onSuccess so the caller can tell the two apart.
     */
    private fun onLogoutSuccess(code: Int?, onSuccess: (Int?) -> Unit) {
        Logger.e("AccountRepository", "success logout")
        saveCreationDate(DateTime(0))
        onSuccess.invoke(code)
    }

    /**
     * Always starts with a loop counter of 0, so at most one initialise-and-retry cycle happens.
     * loginAttempt takes onIOError before onUnexpectedError, the reverse of this signature's
     * order.
     */
    suspend fun login(
        userId: String,
        deviceId: String,
        onSuccess: () -> Unit,
        onUserNotFound: () -> Unit,
        onEmailNotValid: () -> Unit,
        onSuspiciousActivity: () -> Unit,
        onUnexpectedError: (Int?) -> Unit,
        onIOError: () -> Unit
    ) = loginAttempt(
        userId,
        deviceId,
        onSuccess,
        onUserNotFound,
        onEmailNotValid,
        onSuspiciousActivity,
        onIOError,
        onUnexpectedError,
        0
    )

    private suspend fun loginAttempt(
        userId: String,
        deviceId: String,
        onSuccess: () -> Unit,
        onUserNotFound: () -> Unit,
        onEmailNotValid: () -> Unit,
        onSuspiciousActivity: () -> Unit,
        onIOError: () -> Unit,
        onUnexpectedError: (Int?) -> Unit,
        loopCounter: Int
    ) {
        val userEmail = email.value ?: AccountPrefs.get(context).email
        tracker.start()
        Logger.d("AccountRepository", "login, loop counter = $loopCounter")
        // The device OS is always sent as Android.
        val request = LoginRequest(userEmail, userId, deviceId, DeviceOs.Android)
        try {
            val response = UserApi.ACCOUNT.login(request).awaitResponse()
            tracker.stop()

            if (response.isSuccessful) {
                val body = response.body()!!
                val code = body.errorCode
                Logger.d("AccountRepository", "login return error code $code")
                when (code) {
                    0 -> {
                        onSuccess.invoke()
                    }
                    1 -> {
                        // User is unknown: initialise it once and retry the login
                        val bodyInit = User.initSuspend(context, userId, deviceId)
                        // Retries only when init returns errorCode 0 and this is the first
                        // attempt. For example, counter 0 and a successful init lead to a retry
                        // with counter 1; if that retry gets code 1 again, onUserNotFound fires. A
                        // failed or null init goes straight to onUserNotFound.
                        if (bodyInit?.errorCode == 0L && loopCounter == 0) {
                            loginAttempt(
                                userId,
                                deviceId,
                                onSuccess,
                                onUserNotFound,
                                onEmailNotValid,
                                onSuspiciousActivity,
                                onIOError,
                                onUnexpectedError,
                                loopCounter + 1
                            )
                        } else {
                            onUserNotFound.invoke()
                        }
                    }
                    150 -> onEmailNotValid.invoke()
                    151 -> onSuspiciousActivity.invoke()
                    else -> onUnexpectedError(code)
                }
            } else {
                Logger.d("AccountRepository", "login return HTTP code ${response.code()}")
                onUnexpectedError(response.code())
            }
        } catch (e: IOException) {
            tracker.stop()
            Logger.d("AccountRepository", "login failed: ${e.message}")
            onIOError()
        }
    }

    /**
     * Codes 0 and 1 both count as success and clear the stored creation date. A null code or any
     * other code goes to onUnexpectedError without touching prefs, so the app still counts as
     * logged in.
     */
    suspend fun logout(
        accountId: String,
        deviceId: String,
        onSuccess: (Int?) -> Unit,
        onIOError: () -> Unit,
        onUnexpectedError: (Int?) -> Unit
    ) {
        tracker.start()
        Logger.d("AccountRepository", "logout")
        val request = LogoutRequest(accountId, deviceId)
        try {
            val response = UserApi.ACCOUNT.logout(request).awaitResponse()
            tracker.stop()
            if (response.isSuccessful) {
                val body = response.body()!!
                // A null errorCode stays null after toInt and reaches the else branch.
                val code = body.errorCode?.toInt()

                Logger.d("AccountRepository", "logout return error code $code")

                when (code) {
                    0, 1 -> onLogoutSuccess(
                        code,
                        onSuccess
                    )
                    else -> onUnexpectedError(code)
                }
            } else {
                Logger.d("AccountRepository", "logout return HTTP code ${response.code()}")
                onUnexpectedError(response.code())
            }
        } catch (e: IOException) {
            tracker.stop()
            Logger.d("AccountRepository", "logout failed: ${e.message}")
            onIOError()
        }
    }

    /**
     * Requests a new code for the current email, falling back to the stored email. Only codes 0
     * and 151 have their own callbacks; a null code or any other code goes to onUnexpectedError.
     */
    suspend fun resendCode(
        userId: String,
        deviceId: String,
        onSuccess: () -> Unit,
        onSuspiciousActivity: () -> Unit,
        onUnexpectedError: (Int?) -> Unit,
        onIOError: () -> Unit
    ) {
        val userEmail = email.value ?: AccountPrefs.get(context).email
        tracker.start()
        Logger.d("AccountRepository", "resendCode")
        val request = ResendCodeRequest(userId, deviceId, userEmail, DeviceOs.Android)
        try {
            val response = UserApi.ACCOUNT.resendCode(request).awaitResponse()
            tracker.stop()

            if (response.isSuccessful) {
                val body = response.body()!!
                val code = body.errorCode?.toInt()

                Logger.d("AccountRepository", "resendCode return error code $code")
                when (code) {
                    0 -> onSuccess.invoke()
                    151 -> onSuspiciousActivity.invoke()
                    else -> onUnexpectedError(code)
                }
            } else {
                Logger.d("AccountRepository", "resendCode return HTTP code ${response.code()}")
                onUnexpectedError(response.code())
            }
        } catch (e: IOException) {
            tracker.stop()
            Logger.d("AccountRepository", "resendCode failed: ${e.message}")
            onIOError()
        }
    }

    /**
     * Writes the millis under the creationDate key, which isLoggedIn and the creationDate property
     * read back. Because this method is public, callers outside this class can change the login
     * state directly.
     */
    fun saveCreationDate(creationDate: DateTime) {
        val date = DateTime(creationDate.millis)
        Logger.d("AccountRepository", "set creation date to ${date.toString("dd.MM.yyyy HH.mm.ss")}")
        val prefs = AccountPrefs.get(context)
        prefs
            .edit()
            .putLong("creationDate", creationDate.millis)
            .apply()
    }
}
