package app.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * These composable lambdas are created once at class load and shared by every caller. The cards
 * that preview the account screen (FreePeriodCard, Tinkoff990Card, ...) stay out of the build with
 * their previews.
 */
object SettingsComposables {
    @JvmField
    val editButton: @Composable RowScope.() -> Unit = { EditPurchaseButton.Content(this) }

    @JvmField
    val accountLabel: @Composable () -> Unit = { AccountLabelContent.Content() }

    @JvmField
    val icon: @Composable () -> Unit = { IconContent.Content() }

    @JvmField
    val logoutButton: @Composable RowScope.() -> Unit = { LogoutButton.Content(this) }
}
