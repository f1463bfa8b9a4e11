/*
 * Renders a stateless Compose screen where the user enters a code sent to their email. The caller
 * owns all state and passes it in: the typed code, the error text, the timer strings and
 * `canResendCode`. Every user action goes back out through a callback. `canResendCode` switches
 * the screen between two modes. In apply mode the field is editable and the main button submits
 * the code. In resend mode the field is disabled, the timer is hidden and the main button requests
 * a new code. The "code not delivered" link opens a modal bottom sheet built by
 * `CodeNotDeliveredContent`, and each of its buttons hides the sheet and then forwards to the
 * matching screen callback.
 */
package app.ray.smartdriver.account.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smartdriver.antiradar.R

import kotlinx.coroutines.launch

import app.core.Accent
import app.core.LinkButton
import app.core.PrimaryButton
import app.core.Red
import app.core.TextSecondary

/**
 * Draws the code-entry page as the content of a `ModalBottomSheetLayout`, with the help sheet as
 * its hidden sheet content. The main button and the keyboard Send action both get their callback
 * from `chooseApplyOrResendAction`, so they dispatch the same action for a given `canResendCode`.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ConfirmEmailScreen(
    email: String,
    codeInput: String,
    codeInputError: String,
    onCodeInput: ((String) -> Unit),
    codeTimer: String,
    minutesToResendCode: String,
    canResendCode: Boolean,
    onClose: () -> Unit,
    onCodeNotDelivered: () -> Unit,
    onChangeEmail: () -> Unit,
    onApply: () -> Unit,
    onFoundCode: () -> Unit,
    onResendCode: () -> Unit,
) {
    // The sheet starts hidden. `skipHalfExpanded` makes `show()` go straight to the expanded state
    // instead of stopping half open.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    // `show()` and `hide()` on the sheet state are suspend functions, so click handlers launch
    // them in this composition-scoped coroutine scope rather than calling them directly.
    val scope = rememberCoroutineScope()

    // This runs in the composition body, so it clears focus on every recomposition while resend
    // mode is on. That dismisses the keyboard, which matters because the text field is disabled in
    // that mode.
    if (canResendCode) {
        LocalFocusManager.current.clearFocus()
    }

    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetBackgroundColor = Color.White,
        sheetContentColor = MaterialTheme.colors.onBackground,
        scrimColor = Color.Black.copy(alpha = 0.6f),
        sheetContent = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
            ) {
                CodeNotDeliveredContent(
                    email,
                    minutesToResendCode,
                    onFoundCode = {
                        scope.launch {
                            // The hide animation is launched asynchronously, and `onFoundCode`
                            // below runs immediately without waiting for the sheet to finish
                            // closing.
                            sheetState.hide()
                        }
                        onFoundCode()
                    },
                    onSendNewCode = {
                        scope.launch {
                            // As above, the sheet hides in the background while `onResendCode` is
                            // called straight away. The link that triggers this is disabled while
                            // `minutesToResendCode` is non-empty.
                            sheetState.hide()
                        }
                        onResendCode()
                    }
                )
            }
        },
        content = {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                color = MaterialTheme.colors.background,
            ) {
                // The `Box` lets the close icon sit over the top-right corner of the centred
                // column instead of taking a row of its own.
                Box {
                    Image(
                        painter = painterResource(R.drawable.common_close),
                        contentDescription = stringResource(R.string.dialog_whatisnew_rate_later),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = 24.dp, end = 24.dp)
                            .clickable(onClick = onClose),
                    )

                    Column(
                        modifier = Modifier.fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.size(60.dp))

                        Image(
                            painter = painterResource(id = R.drawable.finish),
                            contentDescription = null
                        )

                        Spacer(modifier = Modifier.size(28.dp))

                        Text(
                            text = stringResource(id = R.string.confirm_email_title),
                            modifier = Modifier.padding(horizontal = 24.dp),
                            style = MaterialTheme.typography.h1,
                        )

                        Spacer(modifier = Modifier.size(28.dp))

                        // The resource must contain the `[email]` marker exactly once. For
                        // example, "Code sent to [email]." splits into "Code sent to " and ".",
                        // and the email is inserted between them. With no marker, `split` yields
                        // one element and `sections[1]` throws. With two markers, the text after
                        // the second one is dropped.
                        val sections = stringResource(id = R.string.confirm_email_text).split("[email]")
                        Text(
                            text = buildAnnotatedString {
                                append(sections[0])
                                // Only the email is drawn at weight 500. The text around it keeps
                                // the h4 style's weight.
                                withStyle(
                                    style = SpanStyle(
                                        fontWeight = FontWeight(500)
                                    )
                                ) {
                                    append(email)
                                }
                                append(sections[1])
                            },
                            modifier = Modifier.padding(horizontal = 16.dp),
                            style = MaterialTheme.typography.h4,
                        )

                        Spacer(modifier = Modifier.size(24.dp))

                        // Autocorrect is off and a numeric keyboard is requested. The IME action
                        // is Send, so the key below triggers `keyboardActions.onSend`.
                        val keyboardOptions = KeyboardOptions(
                            autoCorrect = false,
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Send
                        )

                        // Send is ignored in resend mode and whenever the trimmed input is not
                        // exactly six characters. For example, " 12345 " trims to 5 and "1234567"
                        // has 7, so both do nothing. Past this guard `canResendCode` is false, so
                        // the chooser always returns `onApply` here.
                        val keyboardActions = KeyboardActions(onSend = {
                            if (canResendCode || codeInput.trim().length != 6) {
                                return@KeyboardActions
                            }
                            val callback = chooseApplyOrResendAction(
                                canResendCode,
                                onApply,
                                onResendCode,
                            )
                            callback()
                        })

                        // The field keeps no local state. It shows `codeInput` and passes each
                        // edit to `onCodeInput`, so typed text appears only once the caller feeds
                        // the new value back in.
                        OutlinedTextField(
                            value = codeInput,
                            onValueChange = onCodeInput,
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .fillMaxWidth(),
                            enabled = !canResendCode,
                            label = {
                                Text(text = stringResource(id = R.string.confirm_email_code_hint))
                            },
                            keyboardOptions = keyboardOptions,
                            keyboardActions = keyboardActions,
                            singleLine = true
                        )

                        Spacer(modifier = Modifier.size(8.dp))

                        // `SpaceBetween` places the error text at the left edge and the timer at
                        // the right. An empty `codeInputError` still takes up the left slot.
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 24.dp)
                                .fillMaxWidth(1f),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                text = codeInputError,
                                color = Red,
                                fontSize = 14.sp
                            )
                            // The timer is shown only in apply mode, matching the field's enabled
                            // state.
                            if (!canResendCode) {
                                Text(
                                    text = codeTimer,
                                    color = TextSecondary,
                                    fontSize = 14.sp
                                )
                            }
                        }

                        Spacer(modifier = Modifier.size(28.dp))

                        // A complete confirmation code has six characters
                        val isApplyButtonEnabled = canResendCode || codeInput.trim().length == 6
                        // In resend mode the button is enabled whatever the input is. In apply
                        // mode it is enabled only at six trimmed characters, the same length rule
                        // the Send key uses.
                        val applyCallback = chooseApplyOrResendAction(
                            canResendCode,
                            onApply,
                            onResendCode,
                        )
                        // The label and the click action both follow `canResendCode`, so the
                        // button text always matches the callback it fires.
                        PrimaryButton(
                            text = {
                                Text(
                                    text = stringResource(
                                        id = if (canResendCode) R.string.confirm_email_btn_resend else R.string.confirm_email_btn_apply
                                    ),
                                    fontSize = 14.sp
                                )
                            },
                            onClick = applyCallback,
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .height(56.dp)
                                .fillMaxWidth(),
                            enabled = isApplyButtonEnabled
                        )

                        Spacer(modifier = Modifier.size(16.dp))

                        // Opens the help sheet and notifies the caller at the same time.
                        // `onCodeNotDelivered` does not wait for the show animation.
                        LinkButton(
                            text = stringResource(id = R.string.confirm_email_btn_code_not_delivered),
                            onClick = {
                                scope.launch {
                                    sheetState.show()
                                }
                                onCodeNotDelivered()
                            },
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                        )

                        // Changing the email goes straight to the caller and does not touch the
                        // sheet state.
                        LinkButton(
                            text = stringResource(id = R.string.confirm_email_btn_change_email),
                            onClick = onChangeEmail,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                        )
                    }
                }
            }
        }
    )
}

/**
 * Builds the bottom sheet body. It shows a title with the email highlighted in the accent colour,
 * three checklist hints, a button for when the code was found, and a resend link. Both button
 * actions come from `ConfirmEmailScreen`, which wraps them to hide the sheet first.
 */
@Composable
private fun CodeNotDeliveredContent(
    email: String,
    minutesToResendCode: String,
    onFoundCode: () -> Unit,
    onSendNewCode: () -> Unit
) {
    Column {
        // Same `[email]` split as on the main screen. This title resource also needs exactly one
        // marker, or `sections[1]` fails or text is lost.
        val sections = stringResource(id = R.string.confirm_code_not_delivered_title).split("[email]")
        Text(
            text = buildAnnotatedString {
                append(sections[0])
                withStyle(
                    style = SpanStyle(
                        color = Accent
                    )
                ) {
                    append(email)
                }
                append(sections[1])
            },
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp,
                top = 32.dp
            ),
            style = MaterialTheme.typography.h2,
        )
        Spacer(modifier = Modifier.size(24.dp))
        // The three hints are separate string resources drawn with the same check-mark row. Their
        // order here is the order shown.
        DoneItem(stringResource(id = R.string.confirm_code_not_delivered_p1))
        Spacer(modifier = Modifier.size(16.dp))
        DoneItem(stringResource(id = R.string.confirm_code_not_delivered_p2))
        Spacer(modifier = Modifier.size(16.dp))
        DoneItem(stringResource(id = R.string.confirm_code_not_delivered_p3))
        Spacer(modifier = Modifier.size(16.dp))

        PrimaryButton(
            text = {
                Text(
                    text = stringResource(id = R.string.confirm_code_not_delivered_btn_found),
                    fontSize = 14.sp
                )
            },
            onClick = onFoundCode,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .height(56.dp)
                .fillMaxWidth(),
        )

        Spacer(modifier = Modifier.size(16.dp))

        // An empty `minutesToResendCode` means a new code may be requested now. A value such as
        // "5:17" is formatted into the wait text, and the link below is disabled. This check
        // ignores `canResendCode`, so the sheet and the main screen can disagree about whether
        // resending is allowed.
        val resendString = if (minutesToResendCode.isEmpty()) {
            stringResource(id = R.string.confirm_code_not_delivered_btn_resend)
        } else {
            stringResource(id = R.string.confirm_code_not_delivered_btn_resend_wait, minutesToResendCode)
        }

        LinkButton(
            text = resendString,
            onClick = onSendNewCode,
            modifier = Modifier
                .align(Alignment.CenterHorizontally),
            enabled = minutesToResendCode.isEmpty()
        )

        // The bottom spacer leaves room under the last link inside the sheet.
        Spacer(modifier = Modifier.size(64.dp))
    }
}

/**
 * Apply mode with a valid six-digit code, so the apply button is enabled and the timer is visible.
 */
@Preview
@Composable
private fun ConfirmEmailScreenPreview() {
    ConfirmEmailScreen(
        email = "driver@mail.example",
        codeInput = "123456",
        codeInputError = "",
        onCodeInput = {},
        codeTimer = "Код действителен 14:59",
        minutesToResendCode = "5:17",
        canResendCode = false,
        onClose = {},
        onCodeNotDelivered = {},
        onChangeEmail = {},
        onApply = {},
        onFoundCode = {},
        onResendCode = {},
    )
}

/**
 * Seven digits fail the exact-length check, so the apply button is disabled, Send is ignored and
 * the error text is shown in red.
 */
@Preview
@Composable
private fun LongCodePreview() {
    ConfirmEmailScreen(
        email = "driver@mail.example",
        codeInput = "1234567",
        codeInputError = "Слишком длинный код",
        onCodeInput = {},
        codeTimer = "Код действителен 14:59",
        minutesToResendCode = "5:17",
        canResendCode = false,
        onClose = {},
        onCodeNotDelivered = {},
        onChangeEmail = {},
        onApply = {},
        onFoundCode = {},
        onResendCode = {},
    )
}

/**
 * Empty input has trimmed length 0, so this shows the disabled apply button with no error text.
 */
@Preview
@Composable
private fun EmptyCodePreview() {
    ConfirmEmailScreen(
        email = "driver@mail.example",
        codeInput = "",
        codeInputError = "",
        onCodeInput = {},
        codeTimer = "Код действителен 14:59",
        minutesToResendCode = "5:17",
        canResendCode = false,
        onClose = {},
        onCodeNotDelivered = {},
        onChangeEmail = {},
        onApply = {},
        onFoundCode = {},
        onResendCode = {},
    )
}

/**
 * Draws one checklist row: a check icon with 12 dp after it, followed by the hint text. Both are
 * inset 16 dp from the sheet edges.
 */
@Composable
private fun DoneItem(text: String) {
    Row(
        modifier = Modifier
            .padding(
                start = 16.dp,
                end = 16.dp
            )
    ) {
        Image(
            painter = painterResource(id = R.drawable.done_ring_round),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 12.dp)
        )
        Text(
            text = text,
            modifier = Modifier.padding(
                end = 16.dp
            ),
            style = MaterialTheme.typography.body1,
        )
    }
}

/**
 * Returns the callback without calling it. Callers either hand it to a button as `onClick` or
 * invoke it themselves, as the Send action does.
 */
private fun chooseApplyOrResendAction(
    canResendCode: Boolean,
    onApply: () -> Unit,
    onResendCode: () -> Unit
): () -> Unit {
    return if (canResendCode) onResendCode else onApply
}
