package app.core

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.smartdriver.antiradar.R

/**
 * Draws the localized account label; it keeps no state, so the single INSTANCE serves every call.
 */
object AccountLabelContent {
    @Composable
    fun Content() {
        Text(stringResource(R.string.settings_account))
    }
}
