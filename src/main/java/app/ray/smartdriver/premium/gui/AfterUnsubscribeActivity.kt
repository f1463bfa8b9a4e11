/*
 * Shows a discount offer after a subscription is cancelled, pairing two discounted products with
 * the regular month and year products. onCreate reads the required "from" extra, styles the action
 * bar and calls bindPrices with the current purchase list, and onPurchasesLoaded calls bindPrices
 * again with a new list. bindPrices wires the two buy buttons, works out the advertised discount
 * tier from the monthly price drop, and fills four price labels through setPriceText.
 */
package app.ray.smartdriver.premium.gui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.licensing.Purchases
import com.smartdriver.antiradar.R
import java.util.Locale
import app.core.AppPreferences
import common.Purchase
import common.PurchaseManager
import common.ResourceUtils

class AfterUnsubscribeActivity : BuyActivity() {

    override fun onPurchasesLoaded(purchases: List<Purchase>) {
        bindPrices(baseContext, purchases)
    }

    fun bindPrices(
        ctx: Context,
        purchases: List<Purchase>
    ) {
        // Discounted offers sit at fixed positions in the product list
        val monthNew = purchases[38]
        val yearNew = purchases[39]

        val monthOld = PurchaseManager.getPurchase(ctx, Purchases.Month)
        val yearOld = PurchaseManager.getPurchase(ctx, Purchases.Year)

        // Each call to bindPrices replaces the earlier click listeners. The listener reads from
        // only when clicked, so from must already be set by then.
        findViewById<ConstraintLayout>(R.id.btnSubscribeMonth)
            .setOnClickListener { buy(monthNew, purchaseSource(from)) }

        findViewById<ConstraintLayout>(R.id.btnSubscribeYear)
            .setOnClickListener { buy(yearNew, purchaseSource(from)) }

        // Percentage saved on the monthly price, mapped to the advertised discount tier
        val depth = 100 - (monthNew.getPriceMicro(ctx) * 100.0 / monthOld.getPriceMicro(ctx))
        // For example, an old monthly price of 1,000,000 micros and a new one of 550,000 give a
        // depth of 100 - 55 = 45, so the tier is 40.
        val discount = when {
            depth > 46 && depth <= 56 -> 50
            depth > 36 && depth <= 46 -> 40
            depth > 28 && depth <= 46 -> 30
            depth > 22 && depth <= 28 -> 25
            depth > 18 && depth <= 22 -> 20
            depth > 15 && depth <= 18 -> 15
            depth > 8 && depth <= 15 -> 10
            depth > 3 && depth <= 8 -> 5
            else -> 0
        }

        val subtitle: TextView = findViewById(R.id.subtitle)
        subtitle.text = ctx.getString(R.string.after_unsubscribe_subtitle, discount)

        setPriceText(ctx, findViewById(R.id.buyMonthOldPrice), monthOld)
        setPriceText(ctx, findViewById(R.id.buyMonthNewPrice), monthNew)

        setPriceText(ctx, findViewById(R.id.buyYearOldPrice), yearOld)
        setPriceText(ctx, findViewById(R.id.buyYearNewPrice), yearNew)
    }

    fun setPriceText(ctx: Context, view: TextView, purchase: Purchase) {
        // Removes non-breaking spaces and uppercases with English rules, so the text does not vary
        // with the device locale.
        val priceText = purchase.getPriceText(ctx)
            .replace("\u00a0", "")
            .uppercase(Locale.ENGLISH)


        showPrice(view, priceText)
    }


    override val analyticsScreenName: String = "Скидка после отмены подписки"

    lateinit var from: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val ctx = baseContext
        setContentView(R.layout.activity_after_unsubscribe)

        // A missing extra throws here. It is read before bindPrices, whose listeners use it.
        from = intent.getStringExtra("from")!!

        if (supportActionBar != null) {
            supportActionBar!!.u(true)
            val color = ResourceUtils.getColor(ctx, R.color.premiumTopBackground)
            supportActionBar!!.s(ColorDrawable(color))
            supportActionBar!!.A("")
            window.statusBarColor = color
        }

        findViewById<ImageView>(R.id.dismissPremiumScreen).setOnClickListener { finish() }
        // Prices are shown from the list available now, and onPurchasesLoaded rebinds them later.
        bindPrices(ctx, PurchaseManager.getPurchases())
        AnalyticsHelper.logAfterUnsubscribeOpened(ctx, AppPreferences.getInstance(ctx), from)
    }
}
