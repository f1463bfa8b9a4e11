package core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.smartdriver.antiradar.R

/**
 * The main screen's offer of premium by e-mail: with a confirmed e-mail, to activate it on the
 * account; otherwise, to confirm the e-mail first. [onPremium] takes the offer, [onDismiss] closes it.
 */
@Composable
fun EmailDialog(emailConfirmed: Boolean, onPremium: () -> Unit, onDismiss: () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), elevation = 2.dp) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = stringResource(R.string.mainEmailPremiumTitle), style = MaterialTheme.typography.subtitle1)
            Text(text = stringResource(if (emailConfirmed) R.string.mainEmailPremiumConfirmed else R.string.mainEmailPremiumNotConfirmed))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.dialog_close)) }
                Button(onClick = onPremium) { Text(stringResource(R.string.mainEmailPremiumButton)) }
            }
        }
    }
}
