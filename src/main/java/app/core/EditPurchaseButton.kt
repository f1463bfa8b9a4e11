package app.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.smartdriver.antiradar.R

object EditPurchaseButton {
    /**
     * The row scope is unused.
     */
    @Composable
    fun Content(scope: RowScope) {
        // The text is 14sp with a 16sp line height, while the logout button uses 16sp and
        // 19sp.
        Text(stringResource(R.string.settings_account_purchase_edit), fontSize = 14.sp, lineHeight = 16.sp)
    }
}
