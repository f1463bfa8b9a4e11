package app.core

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.AndroidViewModel
import app.ray.smartdriver.account.Account
import app.ray.smartdriver.general.AppSettings
import com.smartdriver.antiradar.R
import common.AppTheme

/**
 * The e-mail the sign-in code goes to. Typing clears the error; saving checks the address
 * ([Account.getEmailError]): an error shows under the field, a valid address is kept as the
 * account's e-mail and completes the change.
 */
class ChangeEmailViewModel(private val app: Application) : AndroidViewModel(app) {
    var email by mutableStateOf(AppSettings.accountService().email().value ?: "")
        private set
    var emailError by mutableStateOf("")
        private set
    var isLoading by mutableStateOf(false)
        private set

    fun onEmailInput(value: String) {
        email = value
        emailError = ""
    }

    /** Checked when the user saves; true once a valid address is kept. */
    val isCompleted: Boolean
        get() {
            val address = email.trim()
            emailError = Account.getEmailError(app, address)
            if (emailError.isNotEmpty()) return false
            AppSettings.accountService().email().value = address
            return true
        }
}

/** The change-e-mail screen's frame: the app's theme on a full-screen surface. */
@Composable
fun ChangeEmailContainer(content: @Composable () -> Unit) {
    AppTheme {
        Surface(modifier = Modifier.fillMaxSize(), content = content)
    }
}

/** The e-mail field with its error, the save button (a spinner while loading) and a link that closes. */
@Composable
fun ChangeEmailScreen(
    email: String,
    emailError: String,
    isLoading: Boolean,
    onEmailInput: (String) -> Unit,
    onSave: () -> Unit,
    onClose: () -> Unit
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = stringResource(R.string.change_email_title), style = MaterialTheme.typography.h5)
        OutlinedTextField(
            value = email,
            onValueChange = onEmailInput,
            modifier = Modifier.fillMaxWidth().testTag("email"),
            label = { Text(stringResource(R.string.change_email_hint)) },
            isError = emailError.isNotEmpty(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { onSave() }),
            singleLine = true
        )
        Text(text = emailError, color = Red, fontSize = 14.sp)
        if (isLoading) {
            CircularProgressIndicator()
        } else {
            PrimaryButton(
                text = { Text(stringResource(R.string.change_email_save), fontSize = 14.sp) },
                onClick = onSave,
                modifier = Modifier.fillMaxWidth().height(56.dp)
            )
        }
        LinkButton(text = stringResource(R.string.dialog_close), onClick = onClose)
    }
}
