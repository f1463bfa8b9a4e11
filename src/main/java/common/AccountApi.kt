package common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.Flow
import org.joda.time.DateTime

/**
 * The account service the screens reach through AppSettings.accountService() and account(): the
 * e-mail sign-in with a code (login sends the code, confirm checks it), resending the code,
 * signing out, and the account's state. Every outcome goes to one of the callbacks.
 */
interface AccountApi {
    fun getServerTime(): DateTime

    fun currentTime(): DateTime = getServerTime()

    fun getLoading(): LiveData<Boolean>

    fun isEnabled(): Boolean

    fun isLoggedIn(): Boolean

    fun getPromoCode(): LiveData<String>

    /** The account's e-mail. */
    fun message(): LiveData<String>

    /** The e-mail the sign-in sends its code to; a new value is kept. */
    fun email(): MutableLiveData<String>

    /** Whether the signed-in user's products are loading. */
    val messageFlow: Flow<Boolean>

    /** Listeners called after each successful sign-in. */
    fun attach(listener: () -> Unit)

    suspend fun login(
        onSuccess: () -> Unit,
        onUserNotFound: () -> Unit,
        onEmailNotValid: () -> Unit,
        onSuspiciousAccountActivity: () -> Unit,
        onRequestFailed: (status: Int?) -> Unit,
        onAccountResetRequired: () -> Unit
    )

    suspend fun confirm(
        confirmationCode: String,
        onSuccess: () -> Unit,
        onCodeExpired: () -> Unit,
        onCodeNotMatch: () -> Unit,
        onManyUsersWithTheEmail: () -> Unit,
        onManyDevices: () -> Unit,
        onSuspiciousAccountActivity: () -> Unit,
        onRequestFailed: (Int?) -> Unit,
        onAccountResetRequired: () -> Unit
    )

    suspend fun logout(onSuccess: () -> Unit, onUnexpectedError: (status: Int?) -> Unit, onIOError: () -> Unit)

    suspend fun resendCode(
        onSuccess: () -> Unit,
        onSupportRequired: () -> Unit,
        onRequestFailed: (status: Int?) -> Unit,
        onAccountResetRequired: () -> Unit
    )
}
