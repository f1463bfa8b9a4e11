/*
 * Drives the email confirmation step. The activity passes launch extras and any deep-link code
 * into ConfirmEmailViewModel, observes its LiveData errors and results, and collects the
 * product-loading and billing-status flows. Every state change goes through updateScreen, which
 * chooses Loading, ConfirmEmail or ActivatePremium in that priority order, or finishes with
 * RESULT_OK. Compose crossfades to whichever screen the view model holds. After the email is
 * confirmed, the activity waits for product data before it decides. A leaving flag, set before
 * finishing, stops any later update from changing the screen.
 */
package app.ray.smartdriver.account.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ray.billing.play.model.isEntitlementActive
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.Links
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.main.MainActivity
import app.ray.smartdriver.onboarding.OnboardingNavigator
import app.ray.smartdriver.settings.ui.SettingsAccountActivity
import com.smartdriver.antiradar.R
import common.ActivatePremiumContent
import common.Analytics
import app.ray.smartdriver.general.AppSettings
import common.AppTheme
import common.LoadingContent
import common.Logger
import common.ServiceLocator
import common.showErrorActionDialog
import common.showErrorDialog
import common.trackAccountErrorRetry
import common.trackConfirmErrorRetry
import common.trackSendCodeErrorRetry
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Holds no screen state of its own: every flag it reads or sets lives in the view model, which
 * viewModels() keeps across configuration changes.
 */
class ConfirmEmailActivity : ComponentActivity() {

    private val viewModel: ConfirmEmailViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
        // getBoolean gives null when there are no extras, and the code below compares with == true
        // or != true, so null behaves as false.
        viewModel.setActivatePremium(intent.extras?.getBoolean("activatePremium"))
        // getString with a default gives an empty string when the key is missing, but null when
        // the intent has no extras at all.
        viewModel.setFrom(intent.extras?.getString("from", ""))
        viewModel.confirmError().observe(this, Observer { showEmailError(it) })
        viewModel.sendCodeError().observe(this, Observer { showAccountError(it) })
        viewModel.accountError().observe(this, Observer { handleAccountError(it) })
        viewModel.emailConfirmed().observe(this, Observer { onEmailConfirmed() })
        // The collector runs in lifecycleScope for the activity's lifetime.
        viewModel.productsLoading().onEach { loading ->
            Logger.e(TAG, "products loading = $loading")
            // Without premium activation, the end of product loading is what finishes the activity
            // once the email is confirmed; the premium path waits for the billing status instead.
            if (viewModel.activatePremium() != true) {
                if (viewModel.isWaitingProducts() && !loading) {
                    viewModel.setWaitingProducts(false)
                    finishWithResult()
                    return@onEach
                }
            }
            updateScreen()
        }.launchIn(lifecycleScope)
        ServiceLocator.billing().productStatus().onEach { status ->
            Logger.e(TAG, "premium active = ${status?.isEntitlementActive() ?: false}")
            // Only a status that arrives while a premium activation is waiting sets the purchase
            // type, to Lifetime.
            if (viewModel.activatePremium() == true && viewModel.isWaitingProducts())
                viewModel.purchaseType = PremiumPurchaseType.Lifetime
            // Any status emission ends the wait, so updateScreen can move past Loading.
            if (viewModel.isWaitingProducts()) {
                viewModel.setWaitingProducts(false)
                updateScreen()
            }
        }.launchIn(lifecycleScope)
        val uri: Uri? = intent.data
        val query = uri?.query
        // The deep link carries the confirmation code as the query value
        if (query != null) {
            // For a query of "code=4821" the split gives ["code", "4821"] and "4821" is entered as
            // the code; a query with no '=' gives no second element, so nothing is entered.
            query.split('=').getOrNull(1)?.let { viewModel.onCodeInput(it) }
        }
        // The listener is attached before loadAccount, so it is registered when the load runs.
        ServiceLocator.accounts().attach(viewModel.accountListener())
        viewModel.loadAccount()
        // LiveData passes its current value to a new observer, so observing after loadAccount
        // still reports the loading state.
        viewModel.accountLoading().observe(this, Observer { onAccountLoading(it) })
        val context = applicationContext
        setContent {
            AppTheme {
                // Recomposes on each setScreen call and fades between screens over 300 ms.
                Crossfade(viewModel.screen(), animationSpec = tween(300), label = "") { screen ->
                    renderScreen(screen, context)
                }
            }
        }
    }

    private fun showEmailError(error: Error) {
        showErrorMessage(error)
    }

    private fun onEmailErrorAction(error: Error, context: Context) {
        // The "email not valid" code sends the user to change the address; every other code
        // retries confirmation, with the retry tracked for analytics.
        if (error.code == "email not valid") changeEmailLauncher.launch(Intent(context, ChangeEmailActivity::class.java))
        else viewModel.retryConfirm { trackConfirmErrorRetry(context, error.code) }
    }

    private fun retryAfterError(context: Context, error: Error) {
        viewModel.retryLoadAccount { trackAccountErrorRetry(context, error.code) }
    }

    /**
     * Used for send-code errors: the dialog's action resends the code.
     */
    private fun showAccountError(error: Error) {
        showErrorDialog(this, error) { _, _ -> onRetryConfirmError(this, error) }
    }

    private fun onRetryConfirmError(context: Context, error: Error) {
        viewModel.retrySendCode { trackSendCodeErrorRetry(context, error.code) }
    }

    private fun handleAccountError(error: Error) {
        // A match with this string resource means the error leaves the screen. The leaving flag is
        // set first, so later loading changes do not redraw it.
        if (getString(R.string.dialog_login_inter_success) == error.title) {
            Logger.e(TAG, "leave activity")
            viewModel.setLeaving(true)
            startActivity(
                Intent(applicationContext, SettingsAccountActivity::class.java).apply { putExtra("error", error) })
            finish()
        } else
            showErrorDialog(this, error) { _, _ -> retryAfterError(this, error) }
    }

    private fun showErrorMessage(error: Error) {
        val buttonRes =
            if (error.code == "email not valid") R.string.confirm_email_error_email_not_valid_button else null
        showErrorActionDialog(
            this,
            error,
            buttonRes
        ) { _, _ -> onEmailErrorAction(error, this) }
    }

    private fun onEmailConfirmed() {
        Logger.e(TAG, "Email confirmed")
        viewModel.setEmailConfirmed(true)
        // Waiting for products keeps Loading on screen until one of the two collectors in onCreate
        // clears the flag.
        viewModel.setWaitingProducts(true)
        updateScreen()
    }

    /**
     * Registered as a property initializer, so the launcher exists before the activity starts, as
     * the result API requires.
     */
    private val changeEmailLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onChangeEmailResult(result)
        }

    private fun onAccountLoading(loading: Boolean?) {
        Logger.e(TAG, "account loading = $loading")
        // The screen is worked out while arriving is still set, so the first call shows Loading
        // unless the activity is leaving; only later calls can move past it.
        updateScreen()
        if (viewModel.isArriving()) viewModel.setArriving(false)
    }

    fun finishWithResult() {
        Logger.e(TAG, "leave activity")
        // With leaving set, every later updateScreen call returns at once, so late emissions
        // cannot show a screen while the activity finishes.
        viewModel.setLeaving(true)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun updateScreen() {
        if (viewModel.isLeaving()) return
        // Any pending work wins over confirmation state. For example, with the account loaded, no
        // wait and arriving cleared, an unconfirmed email shows ConfirmEmail.
        if (viewModel.accountLoading().value == true || viewModel.isWaitingProducts() || viewModel.isArriving()) {
            viewModel.setScreen(ConfirmEmailViewModel.Screen.Loading)
            Logger.e(
                TAG,
                "screen loading: account loading = ${viewModel.accountLoading().value}, " +
                        "wait products loading = ${viewModel.isWaitingProducts()}, arriving = ${viewModel.isArriving()}"
            )
            return
        } else if (!viewModel.isEmailConfirmed()) {
            viewModel.setScreen(ConfirmEmailViewModel.Screen.ConfirmEmail)
            Logger.e(TAG, "screen confirm")
            return
        } else if (viewModel.isEmailConfirmed()) {
            if (viewModel.activatePremium() == true) {
                viewModel.setScreen(ConfirmEmailViewModel.Screen.ActivatePremium)
                Logger.e(TAG, "screen activate premium")
                return
            } else finishWithResult()
        }
    }

    @Composable
    private fun renderScreen(screen: ConfirmEmailViewModel.Screen, context: Context) {
        when (screen) {
            ConfirmEmailViewModel.Screen.Loading -> {
                LoadingContent(viewModel.loadingState())
            }

            ConfirmEmailViewModel.Screen.ActivatePremium -> {
                ActivatePremiumContent(
                    viewModel.purchaseType()!!,
                    ServiceLocator.premium().activationState(),
                    ServiceLocator.premium().otherPurchases(),
                    { copyReferralLink(context) },
                    { openAccountScreen(context) },
                    { leaveScreen() }
                )

            }

            ConfirmEmailViewModel.Screen.ConfirmEmail -> {
                val code = viewModel.code
                ConfirmEmailScreen(
                    viewModel.email(),
                    code,
                    viewModel.codeHint(),
                    { viewModel.onCodeInput(it) },
                    viewModel.messageError(),
                    viewModel.rateMessage(),
                    viewModel.errorResend(),
                    { openOnboardingOrMain() },
                    { viewModel.codeNotDelivered() },
                    { openChangeEmail() },
                    { viewModel.confirmEmail() },
                    { viewModel.foundCode() },
                    { viewModel.resendCode() }
                )
            }
        }
    }

    private fun openChangeEmail() {
        changeEmailLauncher.launch(Intent(this, ChangeEmailActivity::class.java))
    }

    private fun openOnboardingOrMain() {
        // With onboarding done, MainActivity replaces this one; otherwise onboarding starts with a
        // source label and this activity stays open.
        if (AppSettings.getInstance(applicationContext).isOnboardingCompleted()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else OnboardingNavigator.start(this, "Подтверждение емейла")
    }

    private fun leaveScreen() {
        finishWithResult()
    }

    private fun openAccountScreen(context: Context) {
        startActivity(Links.accountIntent(context, null, null, false, false))
        Analytics.accountOpened(context, "После входа в аккаунт")
    }

    private fun copyReferralLink(context: Context) {
        val stats = ServiceLocator.storage().lastRideReport(context)
        // The ride report keeps no ride id, so the link names none.
        val link = Links.referralLink(context, null, false, false)
        // The link serves as both the clip label and its text.
        val clipData = ClipData.newPlainText(link, link)
        val clipboard = context.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(clipData)
        Toast.makeText(context, R.string.referralShareCopyToast, Toast.LENGTH_SHORT).apply { show() }
        AnalyticsHelper.logReferralCopy(context, "После входа в аккаунт")
    }

    private fun onChangeEmailResult(result: ActivityResult) {
        // Only RESULT_OK tells the view model the address changed; a cancelled change leaves its
        // state as it was.
        if (result.resultCode == Activity.RESULT_OK) viewModel.onEmailChanged()
    }

    companion object {
        /**
         * Tag for all Logger output from this activity.
         */
        private const val TAG = "ConfirmEmailActivity"
    }
}
