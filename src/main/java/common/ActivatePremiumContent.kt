package common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ray.smartdriver.licensing.PremiumPurchaseType
import com.smartdriver.antiradar.R
import ru.fenromex.analytics.purchases.data.InAppStatus

/**
 * After a sign-in that activates premium: whether premium is on for the purchase, how many other
 * purchases the account holds, and the ways on: copy the referral link, open the account, close.
 */
@Composable
fun ActivatePremiumContent(
    purchaseType: PremiumPurchaseType,
    activated: Boolean,
    otherPurchases: List<InAppStatus>,
    onCopyReferralLink: () -> Unit,
    onOpenAccount: () -> Unit,
    onClose: () -> Unit
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(if (activated) R.string.account_premium_activated else R.string.account_premium_not_activated, purchaseType.name),
                style = MaterialTheme.typography.h6
            )
            if (otherPurchases.isNotEmpty()) {
                Text(text = stringResource(R.string.account_premium_other_purchases, otherPurchases.size))
            }
            Button(onClick = onCopyReferralLink) { Text(stringResource(R.string.account_premium_copy_link)) }
            TextButton(onClick = onOpenAccount) { Text(stringResource(R.string.settings_account)) }
            TextButton(onClick = onClose) { Text(stringResource(R.string.dialog_close)) }
        }
    }
}
