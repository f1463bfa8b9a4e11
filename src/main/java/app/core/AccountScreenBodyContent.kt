package app.core

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.joda.time.DateTime
import ru.fenromex.analytics.purchases.network.backend.models.Store

/**
 * The scaffold body for AccountScreen, holding already-resolved values. purchasePrice and store
 * may be null only while showPurchase is false.
 */
class AccountScreenBodyContent(
    val showPurchase: Boolean,
    val isLifetime: Boolean,
    val purchasePrice: String?,
    val nextRenewal: DateTime?,
    val endDate: DateTime?,
    val store: Store?,
    val onEdit: () -> Unit,
    val creationDate: DateTime,
    val email: String,
    val onLogout: () -> Unit
) {
    @Composable
    fun content(contentPadding: PaddingValues) {
        Column(modifier = Modifier.padding(contentPadding)) {
            Spacer(modifier = Modifier.height(8.dp))
            if (showPurchase) {
                // These throw NullPointerException if showPurchase is true while purchasePrice or
                // store is null. AccountScreen defaults both to null, so callers that show a
                // purchase must pass them.
                renderPurchase(isLifetime, purchasePrice!!, nextRenewal, endDate, store!!, onEdit)
                // The purchase card's divider appears and disappears with it. The remaining
                // sections always appear in this order: creation date, email, divider, sign-in.
                renderDivider()
            }
            renderCreationDate(creationDate)
            renderEmail(email)
            renderDivider()
            renderSignIn(onLogout)
        }
    }
}
