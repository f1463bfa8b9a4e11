/*
 * Shows a premium purchase screen tailored to the premium feature named in the launching intent,
 * with month, trial, year and lifetime buy buttons. onCreate picks the image and title for that
 * feature and lets billingViewModel set up the trial views. It then wires the buttons and
 * subscribes to product status, owned products and loading state, tied to the activity lifecycle.
 * Each buy button goes through startPurchase, whose callback opens the purchase dialog and
 * finishes the activity once the dialog reports completion. Opening the form is reported to
 * analytics with trial and discount flags.
 */
package app.ray.smartdriver.licensing.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ray.billing.play.model.ProductStatus
import app.ray.billing.play.model.PurchaseDescription
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.licensing.PremiumFeature
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.licensing.ui.viewmodel.BillingViewModel
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import com.smartdriver.antiradar.R
import app.ray.billing.play.BillingManager
import common.ServiceLocator
import core.PremiumFeatureBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

class PremiumFeatureActivity : PurchaseActivity() {
    /**
     * Set in onCreate from the "feature" extra through PremiumFeature.fromOrd; a null value falls
     * to the else branches of the image and title choices.
     */
    private var feature: PremiumFeature? = null
    private lateinit var binding: PremiumFeatureBinding
    /**
     * Launch source label sent to analytics, set to "Пусто" when the intent has no "from" extra;
     * being lateinit, reading it before onCreate throws.
     */
    lateinit var from: String
    override fun getAnalyticsScreenName() = "Купить премиум"

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun onMonthClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        startPurchase(PremiumPurchaseType.Month)
    }

    private fun onMonthTrialClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        startPurchase(PremiumPurchaseType.MonthTrial)
    }

    private fun onYearClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        startPurchase(PremiumPurchaseType.Year)
    }

    private fun onLifetimeClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        startPurchase(PremiumPurchaseType.Lifetime)
    }

    private fun onCloseClick(view: View?) {
        finish()
    }

    /**
     * Called on each change of the ownedProducts LiveData observed in onCreate, passing the
     * identifier list to BillingViewModel.handleOwnedProducts.
     */
    private fun onProductsChanged(premiumStatus: List<String>) {
        BillingViewModel.handleOwnedProducts(this, premiumStatus)
    }

    /**
     * billingViewModel.buy decides how the purchase proceeds; the purchase dialog is shown only
     * when it invokes the callback with a description and billing manager.
     */
    private fun startPurchase(type: PremiumPurchaseType) {
        billingViewModel.buy(this, type) { description, manager ->
            openBuyDialog(this, description, manager)
        }
    }

    /**
     * Looks up the product by the description's sku and shows it through
     * BuyActivity.showPurchaseDialog; the dialog's completion callback closes this screen.
     */
    private fun openBuyDialog(
        activity: PremiumFeatureActivity,
        description: PurchaseDescription,
        licenseManager: BillingManager
    ) {
        val fragmentManager = activity.supportFragmentManager
        val product = licenseManager.getProduct(description.sku)
        BuyActivity.showPurchaseDialog(licenseManager, fragmentManager, product) {
            finishAfterPurchase(
                activity
            )
        }
    }

    /**
     * The billing view model receives the result before the superclass does.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        billingViewModel.handleActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun finishAfterPurchase(activity: PremiumFeatureActivity) {
        activity.finish()
    }

    /**
     * The status argument is ignored: every call redraws all price, old price and subscription
     * views through BuyActivity.showPrices, so the result depends only on what showPrices reads at
     * that moment.
     */
    private suspend fun bindPrices(@Suppress("UNUSED_PARAMETER") premiumStatus: ProductStatus?) {
        BuyActivity.showPrices(
            applicationContext, windowManager,
            binding.content, binding.buyYear, binding.buyMonth, binding.buyLifetime,
            R.id.buyMonthOldPrice, R.id.buyMonthPrice, R.id.buyMonthSubscription,
            R.id.buyYearOldPrice, R.id.buyYearPrice,
            R.id.buyLifetimeOldPrice, R.id.buyLifetimePrice, R.id.buyLifetimeType,

            binding.buyMonthOldPrice, binding.buyYearOldPrice, binding.buyLifetimeOldPrice,
            binding.buyMonthPrice, binding.buyYearPrice, binding.buyLifetimePrice,
            binding.buyYearSubscription, binding.buyMonthSubscription,
            binding.buyLifetimeType
        )
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so it precedes any setup done by the base activity.
        DetectorApplication.warmUp()
        super.onCreate(savedInstanceState)
        binding = PremiumFeatureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val context = baseContext
        from = intent.getStringExtra("from") ?: "Пусто"
        // Without a "feature" extra this defaults to the ordinal of PremiumFeature.All, which gets
        // the update title below and, matching only the else branch here, the generic image.
        feature = PremiumFeature.fromOrd(intent.getIntExtra("feature", PremiumFeature.All.ord))
        binding.image.setImageResource(
            when (feature) {
                PremiumFeature.Voice -> R.drawable.premium_feature_voice2_big
                PremiumFeature.Background -> 2131231646
                PremiumFeature.NoAds -> R.drawable.premium_feature_no_ads
                else -> R.drawable.premium_feature_others
            }
        )
        binding.titleText.setText(
            context.getString(
                when (feature) {
                    PremiumFeature.Voice -> R.string.premium_title_voice
                    PremiumFeature.Background -> R.string.premium_title_background
                    PremiumFeature.NoAds -> R.string.premiumFeature_noAdvertise
                    PremiumFeature.Update, PremiumFeature.All -> R.string.premium_title_update
                    else -> R.string.premium_title_others
                }
            )
        )
        // Must come before hasTrial is computed, because that flag is read from buyTrial's
        // visibility after setupTrial may have changed it.
        billingViewModel.setupTrial(
            binding.buyTrial, binding.orText,
            binding.moreTrialEnd, binding.moreAutoRenew
        )
        // The back button is hidden whenever the billing service reports premium as already
        // active.
        binding.back.visibility =
            if (ServiceLocator.billing().isPremium()) View.GONE else View.VISIBLE
        binding.back.setOnClickListener { this.onBackClick(it) }
        binding.buyMonth.setOnClickListener { this.onMonthClick(it) }
        binding.buyTrial.setOnClickListener { this.onMonthTrialClick(it) }
        binding.buyYear.setOnClickListener { this.onYearClick(it) }
        binding.buyLifetime.setOnClickListener { this.onLifetimeClick(it) }
        binding.close.setOnClickListener { this.onCloseClick(it) }
        // Prices are drawn once right away, without waiting for the first productStatus emission,
        // then redrawn on each emission; both jobs end with lifecycleScope.
        lifecycleScope.launch { bindPrices(null) }
        ServiceLocator.billing().productStatus().onEach { bindPrices(it) }.launchIn(lifecycleScope)
        billingViewModel.ownedProducts().observe(this) {
            onProductsChanged(it)
        }
        // Each emitted loading state is handed to showLoading, which switches between the loading
        // view and the scrolling content.
        billingViewModel.loadingState().onEach {
            billingViewModel.showLoading(
                binding.loading,
                binding.scroll,
                it,
                true
            )
        }.launchIn(lifecycleScope)
        // The remote "discount" string is parsed as a JSON object and checked by
        // AppHelper.isDiscountActive only to set the discount flag sent to analytics.
        val discount = JSONObject(GoogleProxy.instance().getString("discount"))
        val hasTrial = binding.buyTrial.visibility == View.VISIBLE
        val hasDiscount = AppHelper.isDiscountActive(context, discount)
        AnalyticsHelper.trackPremiumPurchaseFormOpened(
            context,
            StatisticsPrefs.getInstance(context),
            hasTrial,
            from,
            hasDiscount
        )
    }

    public override fun onResume() {
        super.onResume()
        // Applied on every resume, so the screen returns to immersive fullscreen with the status
        // and navigation bars hidden each time the activity comes back to the foreground.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    // The hardware back button is ignored; the screen is left through its own buttons.
    override fun onBackPressed() {}

    companion object
}
