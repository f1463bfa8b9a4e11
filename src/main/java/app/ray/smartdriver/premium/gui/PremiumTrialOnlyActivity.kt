/*
 * Shows a purchase screen whose only offer is the premium trial. onCreate inflates the layout and
 * stores the "from" extra, falling back to "Пусто". It then wires the trial button to a purchase
 * plus a click event and the close icon to finish(), and logs the screen view with a discount
 * parsed from the remote-config "discount" JSON. When purchases load, the trial price is written
 * into the button text. Each resume reapplies immersive fullscreen, and Back is ignored.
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
import o.PriceProvider
import o.ProductPrice
import o.ViewIds
import org.json.JSONObject

class PremiumTrialOnlyActivity : BuyActivity() {
    /**
     * Passed to every buy call as the analytics label for this screen.
     */
    override val analyticsScreenName = "Купить премиум"
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var from: String

    /**
     * The purchases list is not used; the trial price comes from PriceProvider, and blank price
     * text leaves the layout's default label in place.
     */
    override fun onPurchasesLoaded(purchases: List<ProductPrice>) {
        val trialPrice = PriceProvider.getPrice(baseContext, Purchases.Trial).getPriceText(baseContext)

        if (!trialPrice.isBlank()) {
            findViewById<TextView>(ViewIds.buyTrialText).text = baseContext.getString(R.string.onboarding_premiumTrialPriceFormat, formatPrice(trialPrice))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so application setup is complete before BuyActivity's own
        // creation logic.
        DetectorApplication.ensureInitialized()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_premium_trial_only)

        from = intent.getStringExtra("from") ?: "Пусто"
        findViewById<ConstraintLayout>(ViewIds.buyTrial).setOnClickListener {
            buy(Purchases.Trial, analyticsScreenName)
            AnalyticsHelper.logBuyClick(baseContext, true, "Триал")
        }

        findViewById<ImageView>(ViewIds.close).setOnClickListener {
            finish()
        }

        // The remote-config "discount" string is parsed with JSONObject, which throws
        // JSONException if it is not valid JSON, ending onCreate there.
        AnalyticsHelper.logPremiumScreen(
            baseContext,
            AppConfig.get(baseContext),
            findViewById<ConstraintLayout>(ViewIds.buyTrial).isVisible,
            from,
            DiscountCalculator.getDiscount(baseContext, JSONObject(FirebaseRemoteConfig.getInstance().getString("discount")))
        )
    }

    override fun onResume() {
        super.onResume()
        // Every flag is a distinct single bit, so xor gives the same result as or. The flags are
        // reapplied on each resume because the system can clear them while the screen is away.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                               xor View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                               xor View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                               xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                               xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                               xor View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * Back does nothing; the close icon's finish() is the way out.
     */
    override fun onBackPressed() {
        //Disable back button
    }
}
