/*
 * Shows the premium step of onboarding: benefit rows, month, year and lifetime price buttons, and
 * two buttons that move on to the next step. onCreate wires the click handlers and starts several
 * flow collectors in lifecycleScope. The billing loading state toggles a spinner over the scroll
 * view, each product status rebinds the prices, and an active entitlement opens the purchase
 * dialog. Dismissing that dialog advances onboarding through OnboardingNavigator. openNextScreen
 * chooses the trial screen, the referral screen or the navigator, from trial availability and the
 * PremiumPrefs activation flag and code.
 */
package app.ray.smartdriver.onboarding

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.transition.Slide
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ray.billing.play.model.PurchaseDescription
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.licensing.ui.BuyActivity
import app.ray.smartdriver.licensing.ui.PurchaseActivity
import app.ray.smartdriver.onboarding.ui.OnboardingReferralActivity
import app.core.ActivityOnboardingPremiumBinding
import app.core.ViewModelFactory
import app.ray.billing.play.BillingManager
import app.ray.smartdriver.general.AppHelper
import common.Logger
import common.ServiceLocator
import core.ArgumentViews
import o.PremiumPrefs
import com.smartdriver.antiradar.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class OnboardingPremiumActivity : PurchaseActivity() {

    /**
     * Returned by getAnalyticsScreenName so analytics events from this screen carry this name.
     */
    private val screenName = "Онбординг Премиум"

    override fun getAnalyticsScreenName () = screenName

    private lateinit var binding :  ActivityOnboardingPremiumBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so it comes ahead of any setup done by PurchaseActivity.
        DetectorApplication.warmUp()

        super.onCreate(savedInstanceState)

        window.allowEnterTransitionOverlap = true
        // Gravity.END is turned into an absolute edge using the layout direction, so the screen
        // slides in from the right in left-to-right layouts and from the left in right-to-left
        // ones.
        window.enterTransition = Slide(GravityCompat.getAbsoluteGravity(Gravity.END, resources.configuration.layoutDirection))

        binding = ActivityOnboardingPremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The callback is created disabled and nothing here enables it, so back presses still get
        // the dispatcher's default handling.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        val context = this.baseContext

        val isTablet = AppHelper.isTablet(context)

        // On tablets the third benefit row is hidden, but its views are still passed to
        // ArgumentViews.bind below.
        binding.argumentThreeIcon.visibility = if (isTablet) View.GONE else View.VISIBLE
        binding.argumentThreeText.visibility = if (isTablet) View.GONE else View.VISIBLE

        ArgumentViews.bind(
                context,
                binding.argumentOneIcon,
                binding.argumentOneText,
                binding.argumentTwoIcon,
                binding.argumentTwoText,
                binding.argumentThreeIcon,
                binding.argumentThreeText
                           )

        // When a trial is available the primary button is hidden, and only the secondary button
        // leads to openNextScreen.
        binding.primaryButton.visibility = if (ServiceLocator.billing().isTrialAvailable) View.GONE else View.VISIBLE
        binding.primaryButton.setOnClickListener { onPrimaryClick(it) }

        binding.buyMonth.setOnClickListener { onMonthClick(context, it) }
        binding.buyYear.setOnClickListener { onYearClick(context, it) }
        binding.buyLifetime.setOnClickListener { onLifetimeClick(context, it) }

        binding.secondaryButton.setOnClickListener { onSecondaryClick(it) }

        // Each loading-state emission shows or hides the loading view over the scroll view, for as
        // long as the lifecycle scope lives.
        billingViewModel.loadingState().onEach { isLoading ->
            billingViewModel.showLoading(binding.loading,
                                         binding.scroll,
                                         isLoading)
        }.launchIn(lifecycleScope)

        // Once billing reports an active entitlement, the purchase dialog for that product type
        // opens on this activity.
        launchOnActivePurchase(
                        billingManager = ServiceLocator.billing(),
                        lifecycleScope = lifecycleScope,
                        logger = purchaseOptions,
                        onPurchaseSuccess = { billingManager, purchaseType -> showBuyDialog(this, billingManager, purchaseType) })

        // Prices are bound once at start. The collector below binds them again on every product
        // status emission.
        lifecycleScope.launch {
            bindPrices()
        }

        ServiceLocator.billing().productStatus().onEach { bindPrices() }.launchIn(lifecycleScope)

        // The view model is created lazily by viewModels on this first access.
        viewModel.initUser()
    }

    override fun onResume() {
        super.onResume()

        // Hides the status and navigation bars in sticky immersive mode. Setting this in onResume
        // reapplies it every time the screen returns to the foreground.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Ignores the clicked view and goes to openNextScreen, as onSecondaryClick does.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onPrimaryClick(view: View) {
        openNextScreen()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSecondaryClick(view: View) {
        openNextScreen()
    }


    /**
     * Each buy button starts a purchase of its own PremiumPurchaseType. No button on this screen
     * starts MonthTrial.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onMonthClick(context: Context, view: View) = startPurchase(context, PremiumPurchaseType.Month)


    @Suppress("UNUSED_PARAMETER")
    private fun onYearClick(context: Context, view: View) = startPurchase(context, PremiumPurchaseType.Year)


    @Suppress("UNUSED_PARAMETER")
    private fun onLifetimeClick(context: Context, view: View) = startPurchase(context, PremiumPurchaseType.Lifetime)


    /**
     * If a trial is available, opens the trial screen. Otherwise, if premium is activated with a
     * non-blank code, opens the referral screen. Otherwise, hands off to the navigator. In the
     * first two cases a scene transition is used, and this activity finishes 2000 ms later instead
     * of at once. The reason "Нет промокода" is sent only when premium is not activated and the
     * code is blank. For example, activated with a blank code, or not activated with code "X",
     * both send null.
     */
    private fun openNextScreen() {
        if (ServiceLocator.billing().isTrialAvailable) {
            val options = ActivityOptions.makeSceneTransitionAnimation(this)

            startActivity(Intent(this, OnboardingTrialActivity::class.java), options.toBundle())
            // The no-argument Handler posts to the looper of the calling thread, here the main
            // thread.
            Handler().postDelayed({ finishAfterTrial(this) }, 2000)
        } else if (PremiumPrefs.getInstance(this).isActivated && !PremiumPrefs.getInstance(this).code.isBlank()) {
            val options = ActivityOptions.makeSceneTransitionAnimation(this)

            startActivity(Intent(this, OnboardingReferralActivity::class.java), options.toBundle())
            Handler().postDelayed({ finishAfterReferral(this) }, 2000)
        } else {
            OnboardingNavigator.next(this, "Премиум",
                              if (!PremiumPrefs.getInstance(this).isActivated && PremiumPrefs.getInstance(this).code.isBlank()) "Нет промокода" else null)
        }
    }

    private fun finishAfterTrial(activity: OnboardingPremiumActivity) {
        activity.finish()
    }


    private fun finishAfterReferral(activity: OnboardingPremiumActivity) {
        activity.finish()
    }

    /**
     * Starts the billing flow with a callback that does nothing, then reports the click with a
     * label for the type. The when covers all four PremiumPurchaseType values, MonthTrial
     * included.
     */
    fun startPurchase(context: Context, purchaseType: PremiumPurchaseType) {
        billingViewModel.buy(this,
                                         purchaseType) { _: PurchaseDescription, _: BillingManager -> }

        AnalyticsHelper.reportOnboardingBuyClick(context, true,
                                                 when (purchaseType) {
                                                     PremiumPurchaseType.Lifetime  -> "Безлимит"
                                                     PremiumPurchaseType.Month     -> "Месяц"
                                                     PremiumPurchaseType.Year      -> "Год"
                                                     PremiumPurchaseType.MonthTrial -> "Триал"
                                                 })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The billing view model gets the result before the base class handles it.
        billingViewModel.handleActivityResult(this, requestCode, resultCode,
                                            data)

        super.onActivityResult(requestCode, resultCode, data)
    }

    private val viewModel: OnboardingPremiumViewModel by viewModels { createViewModelFactory() }

    /**
     * The factory is given the application and purchaseOptions, and the view model is built from
     * them.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory = ViewModelFactory(application, purchaseOptions)

    /**
     * A suspend function, so it is called only from coroutines in lifecycleScope. It passes the
     * price, old-price, subscription and type views, with their ids, to BuyActivity.showPrices.
     * One view argument is null.
     */
    private suspend fun bindPrices() {
            BuyActivity.showPrices(applicationContext,
                                windowManager,
                                binding.content,
                                binding.buyYear,
                                binding.buyMonth,
                                binding.buyLifetime,
                                R.id.buyMonthOldPrice,
                                R.id.buyMonthPrice,
                                R.id.buyMonthSubscription,
                                R.id.buyYearOldPrice,
                                R.id.buyYearPrice,
                                R.id.buyLifetimeOldPrice,
                                R.id.buyLifetimePrice,
                                R.id.buyLifetimeType,
                                binding.buyMonthOldPrice,
                                binding.buyYearOldPrice,
                                binding.buyLifetimeOldPrice,
                                binding.buyMonthPrice,
                                binding.buyYearPrice,
                                binding.buyLifetimePrice,
                                binding.buyYearSubscription,
                                null,
                                binding.buyLifetimeType)
    }

    companion object {
        /**
         * Opens the shared purchase dialog for the purchased type. Dismissing it advances
         * onboarding.
         */
        private fun showBuyDialog(activity: OnboardingPremiumActivity, billingManager: BillingManager, purchaseType: PremiumPurchaseType) {
            BuyActivity.showPurchaseDialog(billingManager, activity.supportFragmentManager, purchaseType) { onBuyDialogDismissed(activity) }
        }

        private fun onBuyDialogDismissed(activity: OnboardingPremiumActivity) {
            // Continues onboarding with the source "Премиум" and no reason, unlike openNextScreen.
            OnboardingNavigator.next(activity, "Премиум")
        }

        // Reports every active in-app purchase and subscription of the billing manager to onPurchaseSuccess
        fun launchOnActivePurchase(billingManager: BillingManager,
                                   lifecycleScope: LifecycleCoroutineScope,
                                   logger: Logger,
                                   onPurchaseSuccess: (billingManager: BillingManager, purchaseType: PremiumPurchaseType) -> Unit) {


            // Null statuses are dropped, and a status equal to the previous one is skipped. An
            // active in-app purchase reports Lifetime. A subscription counts only while
            // activeUntilMillisec is strictly after now, so one ending exactly now is skipped. It
            // reports Year when isYearly holds for it, and Month otherwise. When both an in-app
            // purchase and a subscription are active, onPurchaseSuccess runs twice for the same
            // status.
            billingManager.productStatus().filterNotNull().distinctUntilChanged().onEach { productStatus ->
                val activePurchase = productStatus.inApps.firstOrNull {
                    it.isEntitlementActive
                }

                activePurchase?.let { onPurchaseSuccess(billingManager, PremiumPurchaseType.Lifetime) }

                val active = productStatus.subscriptions.firstOrNull {
                    it.isEntitlementActive && it.activeUntilMillisec > DateTime.now().millis
                }

                active?.let { subscription -> onPurchaseSuccess(billingManager,
                                                                if (billingManager.isYearly(listOf(subscription))) PremiumPurchaseType.Year
                                                                else PremiumPurchaseType.Month) }

                // Logged for each distinct status with neither an active in-app purchase nor a
                // current subscription.
                if (activePurchase == null && active == null) logger.log("OnboardingPremiumActivity", "Have premium but no active in-apps or subscriptions")
            }.launchIn(lifecycleScope)
        }
    }
}
