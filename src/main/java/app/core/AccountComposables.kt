package app.core

import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** The account screens' colours: the accent, errors, secondary text. */
val Accent = Color(0xFF2F6FED)
val Red = Color(0xFFD32F2F)
val TextSecondary = Color(0xFF757575)

/** The screen's main action: a filled button in the accent colour. */
@Composable
fun PrimaryButton(
    text: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(backgroundColor = Accent, contentColor = Color.White)
    ) { text() }
}

/** A secondary action drawn as a link. */
@Composable
fun LinkButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    TextButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(text = text, color = if (enabled) Accent else TextSecondary)
    }
}
