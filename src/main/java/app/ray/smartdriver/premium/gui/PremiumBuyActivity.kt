/*
 * Sets up the premium purchase screen from the launching intent, priced by the monthly product
 * whatever feature was asked for. The "feature" extra picks the header text, while premium status
 * and the A/B test variation pick how the price is worded. The buy and later buttons get their
 * listeners through a small id-to-view cache. The screen ends by sending a premium analytics event
 * with the caller's "from" value.
 */
package app.ray.smartdriver.premium.gui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.premium.PremiumFeature

import com.smartdriver.antiradar.R

import o.AnalyticsSource
import o.AppUtils
import o.Billing
import o.BuyClickListener
import o.LaterClickListener
import o.Preferences
import o.Product

import ru.fenromex.analytics.ABTest

class PremiumBuyActivity : BuyActivity() {
    private lateinit var feature: PremiumFeature
    private val title:String = "Купить премиум"
    override fun getScreenTitle(): String {
        return this.title
    }

    private lateinit var from: String

    /**
     * Reading this before onCreate assigns from throws UninitializedPropertyAccessException,
     * because the property is lateinit.
     */
    fun getFrom(): String{
        return this.from
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_premium_buy)

        from = intent.getStringExtra("from")
        // A missing extra falls back to the ordinal of PremiumFeature.All.
        feature = PremiumFeature.get(intent.getIntExtra("feature", PremiumFeature.All.ord))
        intent.getBooleanExtra("updateCompleted", false)

        // Without an action bar, the status bar keeps its color too.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            val premiumTopBackgroundColor = AppUtils.getColor(applicationContext, R.color.premiumTopBackground)
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(premiumTopBackgroundColor))
            supportActionBar!!.setTitle("")
            window.statusBarColor = premiumTopBackgroundColor
        }

        val buyButton = this.findCachedView(R.id.buyButton)
        buyButton.setOnClickListener(BuyClickListener(this, applicationContext))
        val cancelButton = this.findCachedView(R.id.laterButton)
        cancelButton.setOnClickListener(LaterClickListener(this))

        val product = Billing.getProduct(applicationContext, Purchases.Month)!!

        var price = product.formatPrice(applicationContext)
        price = price.replace(",00\u00a0", "")

        val buyTitle = findViewById<TextView>(R.id.buyTitle)
        val buySubTitle = findViewById<TextView>(R.id.buySubtitle)

        // Premium users skip the A/B wording and get the plain monthly button text.
        if (!Preferences.get(applicationContext).isPremium()) {

            val variation = ABTest.getVariation(applicationContext)

            // Test and Test1 offer a free month or a free week with the price below it; any other
            // variation shows only the price line.
            when (variation) {
                ABTest.Variation.Test -> {
                    buyTitle.text = getString(R.string.buyFreeMonth)

                    buySubTitle.text = getString(R.string.buyPrice, price)
                }
                ABTest.Variation.Test1 -> {

                    buyTitle.text = getString(R.string.buyFreeWeek)

                    buySubTitle.text = getString(R.string.buyPrice, price)
                }
                else -> {
                    buyTitle.text = getString(R.string.premium_monthSubscriptionButton, price)
                    buySubTitle.visibility = View.GONE
                }
            }
        } else {
            buyTitle.text = getString(R.string.premium_monthSubscriptionButton, price)
            buySubTitle.visibility = View.GONE
        }

        val header = this.findViewById<TextView>(R.id.header)
        // Because this when is used as an expression, it must cover every PremiumFeature, so a new
        // constant needs a branch here.
        header.setText(when (this.feature) {
            PremiumFeature.All -> R.string.buyAll
            PremiumFeature.Update -> R.string.buyUpdateBase
            PremiumFeature.Voice -> R.string.buyVoice
            PremiumFeature.Background -> R.string.buyBackground
            PremiumFeature.Video -> R.string.buyVideo
        })

        val source = AnalyticsSource.from(applicationContext)
        AnalyticsHelper.sendPremium(applicationContext, source, this.from)
    }

    /**
     * Loaded purchases leave this screen unchanged.
     */
    override fun onPurchasesLoaded(purchases: List<Product>) {
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * The map is created on first use; each id calls findViewById once, and later calls return the
     * stored view.
     */
    private fun findCachedView(viewId: Int): View {
        if (this.viewCache == null)
            this.viewCache = java.util.HashMap()
        var view: View? = this.viewCache!![viewId]
        if (view == null) {
            view = this.findViewById(viewId)
            this.viewCache!![viewId] = view
        }
        return view
    }

    companion object {

    }
}
