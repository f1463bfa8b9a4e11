/*
 * Shows a purchase screen offering month, year and lifetime premium, plus a trial unless
 * PremiumSettings marks it hidden. onCreate sets the visibility of the trial button, the "or" text
 * and the trial-end note together from that setting. When the trial is hidden, it pushes the
 * auto-renew note down and then wires each offer to a purchase. When purchases load, the three
 * offer blocks and their price views are handed to the inherited showPrices together with their
 * resource ids, and the trial price text is filled in. Analytics logging, immersive fullscreen on
 * resume and the ignored Back key match the trial-only screen.
 */
package app.ray.smartdriver.premium.gui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.licensing.Purchases
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.smartdriver.antiradar.R
import o.AppConfig
import o.DiscountCalculator
import o.PremiumSettings
import o.PriceProvider
import o.ProductPrice
import o.ViewIds
import org.json.JSONObject

class PremiumTrialPriorityActivity : BuyActivity() {
    override val analyticsScreenName = "Купить премиум"
    lateinit var from: String

    /**
     * The purchases list itself is not read. Month subscription and lifetime type reach showPrices
     * only as R.id values, while the other price views are passed both as ids and as found
     * TextViews.
     */
    override fun onPurchasesLoaded(purchases: List<ProductPrice>) {
        val buyYearTable = findViewById<ConstraintLayout>(ViewIds.buyYear)
        val buyMonthTable = findViewById<ConstraintLayout>(ViewIds.buyMonth)
        val buyLifetimeTable = findViewById<ConstraintLayout>(ViewIds.buyLifetime)

        val buyMonthOldPrice = findViewById<TextView>(ViewIds.buyMonthOldPrice)
        val buyYearOldPrice = findViewById<TextView>(ViewIds.buyYearOldPrice)
        val buyLifetimeOldPrice = findViewById<TextView>(ViewIds.buyLifetimeOldPrice)
        val buyMonthPrice = findViewById<TextView>(ViewIds.buyMonthPrice)
        val buyYearPrice = findViewById<TextView>(ViewIds.buyYearPrice)
        val buyLifetimePrice = findViewById<TextView>(ViewIds.buyLifetimePrice)
        val buyYearSubscription = findViewById<TextView>(ViewIds.buyYearSubscription)

        showPrices(
            buyYearTable, buyMonthTable, buyLifetimeTable, R.id.buyMonthOldPrice, R.id.buyMonthPrice, R.id.buyMonthSubscription, R.id.buyYearOldPrice,
            R.id.buyYearPrice, R.id.buyLifetimeOldPrice, R.id.buyLifetimePrice, R.id.buyLifetimeType, buyMonthOldPrice, buyYearOldPrice, buyLifetimeOldPrice,
            buyMonthPrice, buyYearPrice, buyLifetimePrice, buyYearSubscription
        )


        // The price text is built twice; the trial label changes only when that text is non-blank.
        val trialPrice = PriceProvider.getPrice(baseContext, Purchases.Trial)
        if (!trialPrice.getPriceText(baseContext).isBlank()) {
            findViewById<TextView>(ViewIds.buyTrialText).text = baseContext.getString(R.string.premiumTrialPriority_trialPrice, formatPrice(trialPrice.getPriceText(baseContext)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DetectorApplication.ensureInitialized()
        super.onCreate(savedInstanceState)
        // The captured base context is also used inside the lifetime click handler.
        val c = baseContext

        setContentView(R.layout.activity_premium_trial_priority)

        from = intent.getStringExtra("from") ?: "Пусто"
        // A true isTrialHidden hides the trial button, the "or" separator and the trial-end note
        // at once.
        val isVisible = !PremiumSettings.get(c).isTrialHidden()

        findViewById<ConstraintLayout>(ViewIds.buyTrial).isVisible = isVisible
        findViewById<TextView>(ViewIds.orText).isVisible = isVisible
        findViewById<TextView>(ViewIds.moreTrialEnd).isVisible = isVisible

        // The 48 dp margin is converted to pixels by screen density and truncated; for example,
        // density 2.0 gives 96 px.
        if (!isVisible) {
            (findViewById<TextView>(ViewIds.moreAutoRenew).layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = (48 * resources.displayMetrics.density).toInt()
            }
        }

        findViewById<ConstraintLayout>(ViewIds.buyMonth).setOnClickListener {
            buy(Purchases.Month, analyticsScreenName)
        }
        findViewById<ConstraintLayout>(ViewIds.buyTrial).setOnClickListener {
            buy(Purchases.Trial, analyticsScreenName)
        }
        findViewById<ConstraintLayout>(ViewIds.buyYear).setOnClickListener {
            buy(Purchases.Year, analyticsScreenName)
        }
        // Unlike the fixed Purchases constants used above, the lifetime product is looked up from
        // PriceProvider each time the block is clicked and bought through buyProduct.
        findViewById<ConstraintLayout>(ViewIds.buyLifetime).setOnClickListener {
            buyProduct(PriceProvider.getLifetimePurchase(c), analyticsScreenName)
        }

        findViewById<ImageView>(ViewIds.close).setOnClickListener {
            finish()
        }

        // The trial visibility logged here is the value set from isTrialHidden above.
        AnalyticsHelper.logPremiumScreen(
            c,
            AppConfig.get(c),
            findViewById<ConstraintLayout>(ViewIds.buyTrial).isVisible,
            from,
            DiscountCalculator.getDiscount(c, JSONObject(FirebaseRemoteConfig.getInstance().getString("discount")))
        )
    }

    override fun onResume() {
        super.onResume()
        // The xor of these distinct single-bit flags equals their or; they are reapplied on each
        // resume.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                               xor View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                               xor View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                               xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                               xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                               xor View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * Back is ignored, so the screen closes only through the close icon or other finish() calls.
     */
    override fun onBackPressed() {
        //Disable back button
    }
}
