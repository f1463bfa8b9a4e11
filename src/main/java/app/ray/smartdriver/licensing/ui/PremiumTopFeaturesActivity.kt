/*
 * Shows a premium purchase screen with feature arguments, an optional trial button and month, year
 * and lifetime price options, and starts a purchase of the chosen type through the shared
 * billingViewModel from PurchaseActivity. Prices are bound once with no status at start, and again
 * on every emission of the billing productStatus flow. Owned products and the loading state are
 * observed from the view model, all tied to this activity's lifecycle. After a successful buy, a
 * purchase dialog is shown and the activity finishes when it completes. The opening analytics
 * event reads the trial button's visibility, so it must run after setupTrial.
 */
package app.ray.smartdriver.licensing.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import app.ray.billing.play.model.ProductStatus
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.licensing.ui.viewmodel.BillingViewModel
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import com.smartdriver.antiradar.R
import common.ServiceLocator
import core.ArgumentViews
import core.PremiumTopFeaturesBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

class PremiumTopFeaturesActivity : PurchaseActivity() {

    private lateinit var binding: PremiumTopFeaturesBinding
    /**
     * Source label taken from the "from" intent extra, or a fixed fallback when the extra is
     * absent; onCreate sets it and passes it to the opening analytics event.
     */
    lateinit var from:String

    private val screenName = "Купить премиум"

    override fun getAnalyticsScreenName(): String {
        return screenName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DetectorApplication.warmUp()
        super.onCreate(savedInstanceState)

        // binding is lateinit, so it must be set here before any listener, flow or price binding
        // touches it.
        binding = PremiumTopFeaturesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(false) {
            override  fun handleOnBackPressed() {
                finish()
            }
        })

        var p = intent.getStringExtra("from")
        if (p == null)
            p = "Пусто"
        from = p

        ArgumentViews.bind(
            baseContext,
            binding.argumentOneIcon, binding.argumentOneText,
            binding.argumentTwoIcon, binding.argumentTwoText,
            binding.argumentThreeIcon, binding.argumentThreeText
        )

        billingViewModel.setupTrial(binding.buyTrial, binding.orText, binding.moreTrialEnd, binding.moreAutoRenew)

        // Premium status is read once here, so premium users never see the special offer button;
        // clicking it only closes the screen.
        binding.buySpecialOffer.visibility = if (ServiceLocator.billing().isPremium()) View.GONE else View.VISIBLE
        binding.buySpecialOffer.setOnClickListener { _ -> finish() }

        binding.buyMonth.setOnClickListener { _ ->  startPurchase(PremiumPurchaseType.Month) }
        binding.buyTrial.setOnClickListener { _ ->   startPurchase(PremiumPurchaseType.MonthTrial) }
        binding.buyYear.setOnClickListener { _ -> startPurchase(PremiumPurchaseType.Year) }
        binding.buyLifetime.setOnClickListener { _ -> startPurchase(PremiumPurchaseType.Lifetime) }
        binding.back.setOnClickListener { _-> finish() }
        // LiveData observation tied to this activity; each owned-products update is handed to the
        // shared static handler.
        billingViewModel.ownedProducts().observe(this) { products -> BillingViewModel.handleOwnedProducts(this, products) }

        // Each loading value toggles the loading view against the scroll content, and collection
        // stops when lifecycleScope is cancelled.
        billingViewModel.loadingState().onEach { isLoading -> billingViewModel.showLoading(binding.loading, binding.scroll, isLoading, true) }.launchIn(lifecycleScope)

        // bindBuyOptions is suspend, so the first binding with a null status runs in a coroutine
        // rather than inline.
        lifecycleScope.launch {
            bindBuyOptions(null)
        }

        // Rebinds the price views on every product status emission, so prices follow later billing
        // changes.
        ServiceLocator.billing().productStatus().onEach { premiumStatus -> bindBuyOptions(premiumStatus) }.launchIn(lifecycleScope)

        // The remote "discount" value is parsed as JSON only to tell analytics whether a discount
        // is active.
        val discountString = GoogleProxy.getInstance().getString("discount")
        val discount = JSONObject(discountString)
        val isTrial = binding.buyTrial.visibility == View.VISIBLE
        AnalyticsHelper.trackPremiumPurchaseFormOpened(baseContext, StatisticsPrefs.getInstance(baseContext), isTrial, from, AppHelper.isDiscountActive(baseContext, discount))
    }

    /**
     * Hands both the bound views and their layout ids to BuyActivity.showPrices, which fills old
     * prices, current prices and subscription labels for all three options.
     */
    private suspend fun bindBuyOptions(premiumStatus : ProductStatus?) {
        BuyActivity.showPrices(applicationContext,
            windowManager,
            binding.content, binding.buyYear, binding.buyMonth, binding.buyLifetime,
            R.id.buyMonthOldPrice, R.id.buyMonthPrice, R.id.buyMonthSubscription,
            R.id.buyYearOldPrice, R.id.buyYearPrice, R.id.buyLifetimeOldPrice, R.id.buyLifetimePrice, R.id.buyLifetimeType,
            binding.buyMonthOldPrice, binding.buyYearOldPrice, binding.buyLifetimeOldPrice,
            binding.buyMonthPrice, binding.buyYearPrice, binding.buyLifetimePrice,
            binding.buyYearSubscription, binding.buyMonthSubscription, binding.buyLifetimeType)
    }

    /**
     * The callback gets the completed purchase and a license manager; the product is looked up by
     * the purchase's sku for the dialog, and dismissing that dialog finishes this screen.
     */
    private fun startPurchase(purchaseType: PremiumPurchaseType) {
        billingViewModel.buy(this, purchaseType) { purchase, licenseManager ->
            BuyActivity.showPurchaseDialog(
                licenseManager, supportFragmentManager, licenseManager.getProduct(purchase.sku)
            ) { finish() }
        }
    }

    /**
     * The result goes to the view model before super, so billing flows that return through
     * onActivityResult are handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        billingViewModel.handleActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Immersive fullscreen flags are set again on every resume, hiding the status and navigation
     * bars; sticky mode lets a swipe reveal them only briefly.
     */
    override fun onResume() {
        super.onResume()
        val decorView: View = window.decorView
        decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}
