/*
 * Shows the account settings screen with Compose, switching between a loading view and the account
 * view that a view model exposes. onCreate wires LiveData observers for errors, close events and
 * account loading, and starts a coroutine that passes premium product status to the view model.
 * Loading changes go through updateScreen, which picks the screen that Crossfade then renders. A
 * closing flag, set before finishing or going back, stops later loading updates from changing the
 * screen.
 */
package app.ray.smartdriver.settings.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.lifecycleScope
import app.ray.smartdriver.account.ui.Error
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.licensing.Product
import app.ray.smartdriver.settings.ui.viewmodel.SettingsAccountViewModel
import app.core.AccountScreenContent
import app.core.ActivityUtils
import common.AppTheme
import common.ErrorDialog
import common.IntentExtras
import common.Intents
import common.LoadingContent as LoadingScreen
import common.Logger
import kotlinx.coroutines.launch

class SettingsAccountActivity : ComponentActivity() {

    /**
     * The view model outlives configuration changes, so the closing flag, the loading state and
     * the current screen survive rotation.
     */
    private val viewModel: SettingsAccountViewModel by viewModels<SettingsAccountViewModel>()

    /**
     * When the dialog is dismissed, the error code is shown again as text, whereas errors from the
     * launch intent end in a toast.
     */
    private fun showErrorDialog(error: Error) {
        ErrorDialog.show(this, error) { _, _ ->
            showErrorText(error)
        }
    }

    private fun showErrorText(error: Error) {
        ActivityUtils.showText(this, error.code)
    }

    private fun showErrorToast(error: Error) {
        ActivityUtils.showToast(this, error.code)
    }

    /**
     * The closing flag is set before finish so that a loading change arriving during teardown is
     * ignored by updateScreen. The Unit parameter only matches the close event's type.
     */
    private fun closeAfterSave(it: Unit) {
        viewModel.setClosing(true)
        finish()
    }

    private fun onLoadingChanged(loading: Boolean?) {
        Logger.e("SettingsAccountActivity", "account loading = $loading")
        updateScreen()
    }

    /**
     * For example, with closing false and accountLoading true the Loading screen is chosen; once
     * the value turns false or null the account screen is shown, since null counts as not loading.
     */
    private fun updateScreen() {
        if (viewModel.isClosing()) {
            return
        }
        if (viewModel.accountLoading().value == true) {
            viewModel.show(SettingsAccountViewModel.Screen.Loading)
            Logger.e("SettingsAccountActivity", "screen loading: account loading = ${viewModel.accountLoading().value}")
            return
        }
        Logger.e("SettingsAccountActivity", "screen settings account")
        viewModel.show(SettingsAccountViewModel.Screen.SettingsAccount)
    }

    /**
     * Setting the flag first keeps updateScreen from swapping screens while the back navigation
     * runs.
     */
    private fun onBackClicked() {
        viewModel.setClosing(true)
        this.onBackPressed()
    }

    private fun onPremiumClicked() {
        // The premium screen (licensing.ui.PremiumActivity, the premium area's) is not in the
        // build yet, so it is named here by its class name and its "from" extra key.
        startActivity(
            Intents.create(
                this,
                Class.forName("app.ray.smartdriver.licensing.ui.PremiumActivity"),
                "from" to "Настройки аккаунта"
            )
        )
    }

    private fun onRefreshClicked() {
        viewModel.refresh()
    }

    @Composable
    private fun renderScreen(screen: SettingsAccountViewModel.Screen) {
        // Using the when as an expression makes the compiler require a branch for every Screen
        // case; the value itself is never read.
        @Suppress("UNUSED_VARIABLE") val unit = when (screen) {
            SettingsAccountViewModel.Screen.Loading -> {
                LoadingScreen(viewModel.loadingModel())
            }
            SettingsAccountViewModel.Screen.SettingsAccount -> {
                // Only the account number is observed, so a change in it recomposes the view; the
                // other values are read once per composition.
                val accountNumber = viewModel.accountNumber().observeAsState("")
                val hasNewNumber = viewModel.hasNewNumber()
                val premiumTitle = viewModel.premiumTitle()
                val isPremiumVisible = viewModel.isPremiumVisible()
                val premiumTo = viewModel.premiumTo()
                val premiumFrom = viewModel.premiumFrom()
                AccountScreenContent(
                    accountNumber.value,
                    viewModel.account(),
                    hasNewNumber,
                    isPremiumVisible,
                    premiumTitle,
                    premiumTo,
                    premiumFrom,
                    viewModel.carType(),
                    { onBackClicked() },
                    { onPremiumClicked() },
                    { onRefreshClicked() },
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.errors().observe(this) { error -> showErrorDialog(error) }
        // The state bundle is null only on first creation, so the intent's error dialog is not
        // shown again after rotation or restore.
        if (savedInstanceState == null) {
            IntentExtras.get(intent, "error", Error::class.java)?.let { error ->
                ErrorDialog.show(this, error) { _, _ -> showErrorToast(error) }
            }
        }
        viewModel.closeEvent().observe(this) { closeAfterSave(it) }
        viewModel.accountLoading().observe(this) { onLoadingChanged(it) }
        // The purchase card follows the premium product's purchases, once the purchases module
        // knows them.
        lifecycleScope.launch {
            // Null statuses are skipped, and each non-null one is sent keyed by the premium
            // product's name; collecting stops when lifecycleScope is cancelled on destroy.
            AppSettings.billing().productStatus().collect { status ->
                status?.let { viewModel.refreshPurchases(hashMapOf(Product.Premium.name to it)) }
            }
        }
        setContent {
            AppTheme {
                val screen = viewModel.screen()
                // Each screen change crossfades over 300 ms, and the lambda renders the incoming
                // screen.
                Crossfade(targetState = screen, animationSpec = tween(300)) { screen ->
                    renderScreen(screen)
                }
            }
        }
    }

    companion object
}
