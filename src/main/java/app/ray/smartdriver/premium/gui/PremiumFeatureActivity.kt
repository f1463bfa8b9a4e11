/*
 * Shows a paywall for one premium feature: the feature ordinal from the intent picks the image and
 * title, and the trial offer is hidden when the user is already premium. The purchase buttons hand
 * off to startPurchase or launchPurchase inherited from BuyActivity. Prices arrive later through
 * showPurchases, which writes into the views bound in onCreate, so it relies on onCreate having
 * set the lateinit binding first. Back presses are ignored, which leaves the close button to
 * finish the screen. A screen event records the source, whether the trial is shown and the
 * discount from remote config.
 */
package app.ray.smartdriver.premium.gui

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.premium.PremiumFeature
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.smartdriver.antiradar.R
import common.ActivityPremiumFeatureBinding
import common.BillingRepository
import common.ExpiryRepository
import common.RemoteConfigHelper
import common.SettingsProvider
import org.json.JSONObject
import ru.fenromex.analytics.billing.Product

class PremiumFeatureActivity : BuyActivity() {
    override val analyticsScreenName = "Купить премиум"
    var feature: PremiumFeature? = null
    lateinit var from: String
    lateinit var binding: ActivityPremiumFeatureBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        DetectorApplication.prepareActivity()
        super.onCreate(savedInstanceState)

        binding = ActivityPremiumFeatureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val context = baseContext
        // A missing extra falls back to "Пусто", so from is always set before the analytics call
        // reads it.
        from = intent.getStringExtra(EXTRA_FROM) ?: "Пусто"

        // Without EXTRA_FEATURE the ordinal of All is used, which gives the update title and the
        // generic image.
        feature = PremiumFeature.fromOrd(
            intent.getIntExtra(
                EXTRA_FEATURE,
                PremiumFeature.All.ord
            )
        )
        // All, Update and any other value, including null, fall through to premium_feature_others.
        val resImage = when (feature) {
            PremiumFeature.Voice -> R.drawable.premium_feature_voice2
            PremiumFeature.Background -> R.drawable.premium_feature_background
            PremiumFeature.NoAds -> R.drawable.premium_feature_no_ads
            else -> R.drawable.premium_feature_others
        }
        binding.featureImage.setImageResource(resImage)
        val resText = when (feature) {
            PremiumFeature.Voice -> R.string.premium_title_voice
            PremiumFeature.Background -> R.string.premium_title_background
            PremiumFeature.NoAds -> R.string.premiumFeature_noAdvertise
            PremiumFeature.All, PremiumFeature.Update -> R.string.premium_title_update
            else -> R.string.premium_title_others
        }
        binding.titleText.text = context.getString(resText)

        // Test for Trial Accessibility
        val premium = ExpiryRepository[context].isPremium()
        // Trial visibility follows premium status alone: a premium user sees no trial button, note
        // or extra text.
        val hideTrial = premium

        binding.buyTrial.visibility = if (hideTrial) View.GONE else View.VISIBLE
        binding.trialNote.visibility = if (hideTrial) View.GONE else View.VISIBLE
        binding.trialExtra.visibility = if (hideTrial) View.GONE else View.VISIBLE

        if (hideTrial) {
            // With the trial block gone, the header's top margin becomes 48dp in pixels; for
            // example, density 2.0 gives 96 px.
            val params = binding.header.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = (48f * resources.displayMetrics.density).toInt()
        }

        binding.buyMonth.setOnClickListener {
            startPurchase(Purchases.Month, analyticsScreenName)
        }
        binding.buyTrial.setOnClickListener {
            startPurchase(Purchases.Trial, analyticsScreenName)
        }
        binding.buyYear.setOnClickListener {
            startPurchase(Purchases.Year, analyticsScreenName)
        }
        // Lifetime uses the product returned by BillingRepository.billingFor through
        // launchPurchase, not a Purchases constant with startPurchase.
        binding.buyLifetime.setOnClickListener {
            val purchase = BillingRepository.billingFor(context)
            launchPurchase(purchase, analyticsScreenName)
        }
        binding.closeButton.setOnClickListener {
            finish()
        }

        val config = FirebaseRemoteConfig.getInstance()
        // The "discount" remote config string must parse as a JSON object, otherwise the
        // JSONObject constructor throws JSONException inside onCreate.
        val discount = JSONObject(config.getString("discount"))
        val settings = SettingsProvider[context]
        // The third argument reports the trial button's final visibility, which is the inverse of
        // premium.
        AnalyticsHelper.sendScreenEvent(
            context,
            settings,
            binding.buyTrial.visibility == View.VISIBLE,
            from,
            RemoteConfigHelper.parseDiscount(context, discount)
        )
    }

    override fun onResume() {
        super.onResume()
        val decorView = window.decorView
        // These flags are set again on every resume. Sticky immersive mode hides the status and
        // navigation bars while the content is laid out full screen behind them.
        val uiOptions: Int = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * Consuming the event keeps the system back button from closing the paywall.
     */
    override fun onBackPressed() {
        // Do nothing.
    }

    override fun showPurchases(purchases: List<Product>) {
        // Passes the month, year and lifetime containers, the ids of their child price views and
        // the bound price views themselves to the shared BuyActivity layout helper.
        updatePriceLayout(
            binding.buyYear, binding.buyMonth, binding.buyLifetime,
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
            binding.buyYearSubscription
        )
        val context = baseContext
        val priceTrial = BillingRepository.priceOf(context, Purchases.Trial)
        val trialPrice = priceTrial.getPriceText(context)
        // The trial price text is replaced only when billing returns a non-blank price; otherwise
        // the layout's default text stays.
        if (!trialPrice.isBlank()) {
            binding.trialPrice.text = context.getString(
                R.string.onboarding_premiumTrialPriceFormat,
                formatPrice(priceTrial.getPriceText(context))
            )
        }
    }

    /**
     * These are the intent keys callers use to pass the source label and the feature ordinal.
     */
    companion object {
        const val EXTRA_FROM = "from"
        const val EXTRA_FEATURE = "feature"
    }
}
