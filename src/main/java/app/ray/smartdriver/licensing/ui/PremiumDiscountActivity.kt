/*
 * Shows a discount offer screen for buying premium, with month, year, lifetime and trial purchase
 * buttons. On creation it parses the discount JSON from GoogleProxy, closing the screen if that
 * fails. It then loads an optional downloaded logo and picks one of two button layouts depending
 * on whether lifetime is shown. Prices are bound once at start and again on every product status
 * emission. Each purchase button goes through billingViewModel.buy, and a completed purchase
 * dialog finishes the activity.
 */
package app.ray.smartdriver.licensing.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.transition.Slide
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import app.core.ActivityPremiumDiscountBinding
import app.ray.billing.play.BillingManager
import common.ServiceLocator
import common.Logger
import app.core.UpdateInfo
import app.ray.billing.play.model.ProductStatus
import app.ray.billing.play.model.PurchaseDescription
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.licensing.ui.viewmodel.BillingViewModel
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import com.smartdriver.antiradar.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class PremiumDiscountActivity : PurchaseActivity() {

    private lateinit var binding: ActivityPremiumDiscountBinding
    /**
     * Source label from the launching intent, defaulting to "Пусто" when the extra is absent, and
     * passed unchanged to the premium form analytics event.
     */
    lateinit var from: String

    override fun getAnalyticsScreenName(): String {
        return "Акция"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The view model sees the billing result before the base class handles it.
        billingViewModel.handleActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so it runs before any base class setup.
        DetectorApplication.warmUp()
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        window.setAllowEnterTransitionOverlap(true)

        // END is resolved to an absolute side from the layout direction, so the screen slides in
        // from the right in LTR and from the left in RTL.
        val newEnterTransition =
            Slide(GravityCompat.getAbsoluteGravity(Gravity.END, resources.configuration.layoutDirection))
        window.setEnterTransition(newEnterTransition)

        binding = ActivityPremiumDiscountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val context = baseContext

        from = intent.getStringExtra("from") ?: "Пусто"

        val packageInfo = UpdateInfo.getInstance(context!!)

        // A discount payload that is not valid JSON makes the screen close immediately; the early
        // return skips all binding, billing observers and analytics.
        val discount = try {
            JSONObject(GoogleProxy.getInstance().getString("discount"))
        } catch (e: JSONException) {
            Logger.error(TAG, "discount JSON validation error", e)
            finish()
            return
        }

        // The logo is loaded only outside debug mode and only when a stored logo path exists.
        if (AppHelper.isDebugMode(context).not() && packageInfo.discountLogoPath().isBlank().not()) {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val scaledDensity = displayMetrics.scaledDensity
            val dr = BitmapDrawable(resources, packageInfo.discountLogoPath())
            val b = dr.bitmap
            // An unreadable file is logged with both the local path and the image URL from the
            // discount JSON, and the discountLogoDownloaded preference is overwritten.
            if (b == null) {
                Logger.error(
                    TAG,
                    "Bitmap is null: path ${packageInfo.discountLogoPath()}, url ${discount.getString("image")}",
                    IllegalStateException()
                )
                packageInfo.editor().putString("discountLogoDownloaded", "").apply()
            } else {
                val width = b.width
                val height = b.height
                // Scale factor is scaledDensity / 3: at scaledDensity 3.0 the bitmap keeps its
                // size, while at 1.5 a 300x120 image becomes 150x60.
                val ajustRateInSixtyPercent = 3f
                val matrix = Matrix()
                matrix.postScale(
                    scaledDensity / ajustRateInSixtyPercent,
                    scaledDensity / ajustRateInSixtyPercent
                )
                val bMapScaled = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true)
                binding.discountLogo.setImageBitmap(bMapScaled)
            }
        }

        val showLifetime: Boolean

        binding.apply {
            discountTitle.text = AppHelper.getDiscountTitle(context, discount)
            discountText.text = AppHelper.getDiscountText(context, discount)

            val color = AppHelper.getDiscountColor(context, discount)

            // Maps the discount colour name to a button drawable; any unknown or missing name
            // falls back to the default accent ripple.
            val accentButtonRes = when(color) {
                "orange" -> R.drawable.premium_yellow_button_ripple
                "red" -> R.drawable.premium_red_button_ripple
                "blue" -> R.drawable.premium_blue_button_ripple
                "green" -> R.drawable.premium_green_button_ripple
                else -> R.drawable.onboarding_premium_accent_button_ripple
            }

            showLifetime = AppHelper.isLifetimeShown(context, discount)

            // The trial offer is hidden when the discount is not downloaded or in debug mode
            val visibility = if (!ServiceLocator.billing().isTrialAvailable || AppHelper.isDebugMode(context)) {
                View.GONE
            } else {
                View.VISIBLE
            }


            // Without lifetime, the two alternative month and year buttons replace the
            // three-button row. The trial button is re-anchored below altBuyYear, and the trial
            // button and feature rows get the same side margins.
            if (showLifetime.not()) {
                buyMonth.visibility = View.GONE
                buyYear.visibility = View.GONE
                buyLifetime.visibility = View.GONE
                trialDivider.visibility = View.GONE

                altBuyMonth.visibility = View.VISIBLE
                altBuyYear.visibility = View.VISIBLE

                ConstraintSet().also {
                    it.clone(frame)
                    it.clear(buyTrial.id, ConstraintSet.TOP)
                    // The 32 margin goes through scaleToDensity, so at scaledDensity 2.625 it
                    // becomes 84 pixels.
                    it.connect(buyTrial.id, ConstraintSet.TOP, altBuyYear.id, ConstraintSet.BOTTOM, 32.scaleToDensity())
                    it.applyTo(frame)
                }

                val horizontalMargin = resources.getDimensionPixelSize(R.dimen.after_unsubscribe_horizontal)

                listOf(
                    buyTrial,
                    featureFirst,
                    featureSecond,
                    featureThird,
                    featureFourth
                ).forEach {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.marginStart = horizontalMargin
                    params.marginEnd = horizontalMargin
                }

                // In this layout the trial button is white with black text, and only the
                // alternative buttons carry the discount colour.
                buyTrial.background = getDrawable(R.drawable.onboarding_premium_white_button_ripple)

                buyTrialTitle.setTextColor(AppHelper.getColor(context, R.color.black))
                buyTrialText.setTextColor(AppHelper.getColor(context, R.color.black))

                altBuyMonth.background = getDrawable(accentButtonRes)
                altBuyYear.background = getDrawable(accentButtonRes)

                altBuyMonth.setOnClickListener { startPurchase(PremiumPurchaseType.Month) }
                altBuyYear.setOnClickListener { startPurchase(PremiumPurchaseType.Year) }
            } else {

                buyYear.background = getDrawable(accentButtonRes)
                buyTrial.background = getDrawable(accentButtonRes)

                // The divider follows the trial visibility only in the lifetime layout; the other
                // layout always hides it.
                trialDivider.visibility = visibility

                buyMonth.setOnClickListener { startPurchase(PremiumPurchaseType.Month) }
                buyYear.setOnClickListener { startPurchase(PremiumPurchaseType.Year) }
                buyLifetime.setOnClickListener { startPurchase(PremiumPurchaseType.Lifetime) }
            }

            buyTrial.visibility = visibility
            trialHint.visibility = visibility

            // With the trial block gone, the first feature row gets a 48dp top margin using
            // density rather than scaledDensity, for example 96 pixels at density 2.0.
            if (visibility == View.GONE) {
                (featureFirst.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    (48 * resources.displayMetrics.density).toInt()
            }

            buyTrial.setOnClickListener { startPurchase(PremiumPurchaseType.MonthTrial) }
            close.setOnClickListener { finish() }
        }



        // Each emitted list of owned products is handed to the shared BillingViewModel handler.
        billingViewModel.ownedProducts().observe(this) { ownedProductIdList ->
            BillingViewModel.handleOwnedProducts(this, ownedProductIdList)
        }


        // Each loading state toggles between the loading view and the scroll content; the
        // collection is cancelled with lifecycleScope.
        billingViewModel.loadingState().onEach {
            billingViewModel.showLoading(
                binding.loading,
                binding.scroll,
                it,
                true
            )
        }.launchIn(lifecycleScope)

        // An initial bind with a null status fills the prices before the product status flow emits
        // anything.
        lifecycleScope.launch {
            bindPrices(showLifetime, null)
        }

        ServiceLocator.billing().productStatus().onEach { status ->
            bindPrices(showLifetime, status)
        }.launchIn(lifecycleScope)

        // Send analytics event
        val statistics = StatisticsPrefs.getInstance(context)

        // Trial visibility is read back from the bound view, so it reflects the debug and
        // trial-availability check above.
        AnalyticsHelper.logPremiumFormOpened(
            context,
            statistics,
            discount,
            binding.buyTrial.visibility == View.VISIBLE,
            showLifetime,
            from
        )
    }

    override fun onResume() {
        super.onResume()
        // Hides the status and navigation bars on every resume; IMMERSIVE_STICKY lets bars swiped
        // into view hide again on their own.
        window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Every purchase button, including the trial, goes through this; the dialog opens only when
     * buy invokes the callback.
     */
    private fun startPurchase(purchaseType: PremiumPurchaseType) {
        billingViewModel.buy(this, purchaseType) { purchase, licenseManager ->
            showBuyDialog(purchase, licenseManager)
        }
    }

    /**
     * The product is looked up by the purchase SKU, and the dialog's completion callback closes
     * this screen.
     */
    private fun showBuyDialog(purchase: PurchaseDescription, licenseManager: BillingManager) {
        val fm = supportFragmentManager
        val description = licenseManager.getProduct(purchase.sku)
        BuyActivity.showPurchaseDialog(
            licenseManager,
            fm,
            description
        ) {
            finish()
        }
    }

    /**
     * Uses scaledDensity, so the result follows the user's font scale as well as screen density.
     */
    private fun Int.scaleToDensity(): Int {
        val metrics = resources.displayMetrics
        val density = metrics.scaledDensity
        return (this * density).toInt()
    }

    /**
     * Both branches pass the same lifetime views and trial text. They differ in the month and year
     * views, the view ids and the year subscription label, which match whichever layout onCreate
     * made visible.
     */
    private suspend fun bindPrices(showLifetime: Boolean, premiumStatus: ProductStatus?) {
        if (showLifetime) {
            BuyActivity.showPrices(
                applicationContext,
                windowManager,
                binding.frame,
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
                binding.buyTrialText,
                binding.buyLifetimeType
            )
        } else {
            BuyActivity.showPrices(
                applicationContext,
                windowManager,
                binding.frame,
                binding.altBuyYear,
                binding.altBuyMonth,
                binding.buyLifetime,
                R.id.alt_buyMonthOldPrice,
                R.id.alt_buyMonthPrice,
                R.id.alt_buyMonthSubscription,
                R.id.alt_buyYearOldPrice,
                R.id.alt_buyYearPrice,
                R.id.buyLifetimeOldPrice,
                R.id.buyLifetimePrice,
                R.id.buyLifetimeType,
                binding.altBuyMonthOldPrice,
                binding.altBuyYearOldPrice,
                binding.buyLifetimeOldPrice,
                binding.altBuyMonthPrice,
                binding.altBuyYearPrice,
                binding.buyLifetimePrice,
                binding.altBuyYearSubscription,
                binding.buyTrialText,
                binding.buyLifetimeType
            )
        }
    }

    companion object {
        private const val TAG = "PremiumDiscountActivity"
    }
}
