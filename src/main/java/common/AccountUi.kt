package common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ray.smartdriver.account.ui.Error
import com.smartdriver.antiradar.R
import org.json.JSONObject

/** The screens' Compose theme: the app's accent on a light background. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = lightColors(primary = Color(0xFF2F6FED), secondary = Color(0xFF2F6FED)), content = content)
}

/** A screen that waits: what it waits for, with a still progress mark (an endless animation would never let the screen settle). */
@Composable
fun LoadingContent(text: String) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LinearProgressIndicator(progress = 0.5f)
            Spacer(modifier = Modifier.height(16.dp))
            Text(text = text, modifier = Modifier.padding(horizontal = 24.dp))
        }
    }
}

/**
 * An error as a dialog: its title and message, a button that retries (or does what [buttonRes]
 * names) while the error allows a retry or names an action, and one that closes.
 */
object ErrorDialog {
    fun show(activity: Activity, error: Error, buttonRes: Int?, onAction: (DialogInterface, Int) -> Unit) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(error.title)
            .setMessage(error.message)
        if (buttonRes != null || error.canRetry) {
            builder.setPositiveButton(buttonRes ?: R.string.dialog_retry) { dialog, which -> onAction(dialog, which) }
            builder.setNegativeButton(R.string.dialog_close, null)
        } else {
            builder.setPositiveButton(android.R.string.ok) { dialog, which -> onAction(dialog, which) }
        }
        builder.show()
    }

    fun show(activity: Activity, error: Error, onAction: (DialogInterface, Int) -> Unit) =
        show(activity, error, null, onAction)
}

fun showErrorDialog(activity: Activity, error: Error, onAction: (DialogInterface, Int) -> Unit) =
    ErrorDialog.show(activity, error, onAction)

fun showErrorActionDialog(activity: Activity, error: Error, buttonRes: Int?, onAction: (DialogInterface, Int) -> Unit) =
    ErrorDialog.show(activity, error, buttonRes, onAction)

private fun trackRetry(name: String, context: Context, code: String) {
    Logger.d("Account", "${context.packageName}: retry after $code")
    EventTracker.logEvent(name, JSONObject().put("Ошибка", code))
}

fun trackConfirmErrorRetry(context: Context, code: String) = trackRetry("Аккаунт/Вход/Повтор", context, code)

fun trackAccountErrorRetry(context: Context, code: String) = trackRetry("Аккаунт/Подтверждение/Повтор", context, code)

fun trackSendCodeErrorRetry(context: Context, code: String) = trackRetry("Аккаунт/Повторная отправка/Повтор", context, code)

/** The error of a request that got no answer: no connection. */
object DialogFactory {
    fun create(context: Context, event: String, canRetry: Boolean, message: String): Error =
        Error(event, "no connection", canRetry, context.getString(R.string.dialog_title_no_connection), message)
}

/** The account screens' events. */
class Tracker {
    fun trackStart() = EventTracker.logEvent("Аккаунт/Код/Открыт")
    fun trackStop() = EventTracker.logEvent("Аккаунт/Код/Закрыт")
    fun trackResendCode() = EventTracker.logEvent("Аккаунт/Код/Отправить снова")
    fun trackCodeNotDelivered() = EventTracker.logEvent("Аккаунт/Код/Не пришёл")
    fun trackCodeFound() = EventTracker.logEvent("Аккаунт/Код/Нашёл")

    companion object {
        val shared = Tracker()
    }
}

object Analytics {
    fun accountOpened(context: Context, from: String) {
        Logger.d("Analytics", "${context.packageName}: account opened from $from")
        EventTracker.logEvent("Аккаунт/Открыт", JSONObject().put("Откуда", from))
    }
}

object IntentExtras {
    @Suppress("DEPRECATION")
    fun <T : Parcelable> get(intent: Intent, key: String, type: Class<T>): T? =
        intent.getParcelableExtra<Parcelable>(key)?.let { if (type.isInstance(it)) type.cast(it) else null }
}

object Intents {
    fun create(context: Context, type: Class<*>, vararg extras: Pair<String, String>): Intent =
        Intent(context, type).apply { extras.forEach { (key, value) -> putExtra(key, value) } }
}
