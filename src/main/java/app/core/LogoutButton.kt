package app.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.smartdriver.antiradar.R

object LogoutButton {
    /**
     * The row scope is unused.
     */
    @Composable
    fun Content(scope: RowScope) {
        // The text is 16sp with a 19sp line height, while the edit button uses 14sp and 16sp.
        Text(stringResource(R.string.settings_account_logout), fontSize = 16.sp, lineHeight = 19.sp)
    }
}
