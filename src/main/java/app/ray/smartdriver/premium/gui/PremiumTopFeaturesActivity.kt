/*
 * Shows a premium purchase screen offering trial, month, year and lifetime options, and hands the
 * chosen option to purchase methods inherited from BuyActivity. onCreate inflates the binding,
 * hides the trial block for users who are already premium, wires the buttons, and logs the screen
 * view with the trial visibility, the "from" extra and the parsed remote "discount" config.
 * showPurchases receives the product list and fills the price views, using the binding that
 * onCreate must already have set. onResume reapplies the immersive window flags and shows a
 * delayed toast when a purchase is recorded.
 */
package app.ray.smartdriver.premium.gui

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.licensing.Purchases
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.smartdriver.antiradar.R
import o.ActivityPremiumTopFeaturesBinding
import o.BillingRepository
import o.ExpiryRepository
import o.RemoteConfigHelper
import o.SettingsProvider
import o.StringReplacer
import o.ToastHelper
import org.json.JSONObject
import ru.fenromex.analytics.billing.Product

class PremiumTopFeaturesActivity : BuyActivity() {
    /**
     * The same name is used for analytics and is passed to every purchase call made from this
     * screen.
     */
    private val screenName: String = "Купить премиум"
    override val analyticsScreenName: String
        get() = screenName

    private lateinit var binding: ActivityPremiumTopFeaturesBinding
    lateinit var from: String


    public override fun onCreate(bundle: Bundle?) {
        DetectorApplication.instance.comparePackage()
        super.onCreate(bundle)
        val binding = ActivityPremiumTopFeaturesBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        val context = baseContext
        // Falls back to "Пусто" when the extra is missing, so the lateinit field is always set
        // before the analytics call below reads it.
        from = getIntent().getStringExtra("from") ?: "Пусто"

        // The trial offer is hidden for premium users
        val isPremium =  ExpiryRepository.getInstance(context).isPremium()
        val setVisibility = if (isPremium) View.GONE else View.VISIBLE
        binding.buyTrial.visibility = setVisibility
        binding.trialTitle.visibility = setVisibility
        binding.trialDescription.visibility = setVisibility
        // Without the trial block, the content gets a 48 dp top margin converted to pixels; for
        // example, density 2.0 gives 96 px.
        if (setVisibility == View.GONE) {
            val layoutParams = binding.content.layoutParams
            (layoutParams as ConstraintLayout.LayoutParams).topMargin =
                (resources.displayMetrics.density * 48).toInt()
        }
        binding.buyMonth?.setOnClickListener { startPurchase(Purchases.Month, analyticsScreenName) }
        binding.buyTrial?.setOnClickListener { startPurchase(Purchases.Trial, analyticsScreenName) }
        binding.buyYear?.setOnClickListener { startPurchase(Purchases.Year, analyticsScreenName) }
        // Lifetime takes a different route: the product is fetched from BillingRepository and
        // passed to launchPurchase, rather than passing a Purchases constant to startPurchase.
        binding.buyLifetime?.setOnClickListener {
            val product = BillingRepository.getLifetimeProduct(context)
            launchPurchase(product, analyticsScreenName)
        }
        binding.close.setOnClickListener { finish() }
        val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val cp = remoteConfig.getString("discount")
        // The JSONObject constructor throws JSONException when the config string is not a JSON
        // object, which would end onCreate at this point.
        val remoteDiscount = JSONObject(cp)
        val settings = SettingsProvider.getInstance(context)
        val discountJson = RemoteConfigHelper.parseDiscount(context, remoteDiscount)
        // The trial flag is read back from the view, so it mirrors the isPremium decision made
        // above.
        AnalyticsHelper.logPremiumScreen(context, settings, binding.buyTrial.visibility == View.VISIBLE, from, discountJson)
    }


    override fun onResume() {
        super.onResume()
        // Setting these flags in onResume applies them again each time the screen returns to the
        // foreground.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE.or(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION).or(View.SYSTEM_UI_FLAG_FULLSCREEN).or(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        val context = baseContext
        if (BillingRepository.isPurchased(context)) {
            // The toast appears 2000 ms after resume, on the looper of the thread that created the
            // Handler.
            Handler().postDelayed({ ToastHelper.show(this, "Премиум покупка") }, 2000L)
        }
    }


    /**
     * Empty override, so the back button does nothing and only the close button finishes the
     * screen.
     */
    override fun onBackPressed() {}


    override fun showPurchases(purchases: List<Product>) {
        updatePriceLayout(
            binding.buyYear, binding.buyMonth, binding.buyLifetime,
            R.id.buyMonthOldPrice, R.id.buyMonthPrice, R.id.buyMonthSubscription,
            R.id.buyYearOldPrice, R.id.buyYearPrice, R.id.buyLifetimeOldPrice, R.id.buyLifetimePrice, R.id.buyLifetimeType,
            binding.buyMonthOldPrice, binding.buyYearOldPrice, binding.buyLifetimeOldPrice,
            binding.buyMonthPrice, binding.buyYearPrice, binding.buyLifetimePrice,
            binding.buyYearSubscription
        )

        val context = baseContext
        val purchase = BillingRepository.getProduct(context, Purchases.Trial)
        // The trial price label is only filled when the price text is non-blank; otherwise it
        // keeps its layout text.
        if (!StringReplacer.isBlank(purchase.getPriceText(context))) {
            binding.buyTrialPrice?.text = context.getString(
                R.string.onboarding_premiumTrialPriceFormat,
                formatPrice(purchase.getPriceText(context))
            )
        }
    }
}
