package app.ray.smartdriver.licensing.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ray.billing.play.BillingManager
import app.ray.billing.play.Price
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.licensing.BillingManagerImpl
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.premium.gui.PremiumActivatedDialog
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.user.backend.models.Sale
import com.smartdriver.antiradar.R
import common.ServiceLocator
import org.json.JSONObject
import ru.fenromex.analytics.billing.IabManager

/**
 * The purchase screens' shared parts: the store prices on the month, year and lifetime buttons and
 * the dialog that tells a purchase has given premium.
 */
object BuyActivity {

    /**
     * Store prices may use a non-breaking space (U+00A0) as the thousands separator, so both kinds
     * of space are removed: "1 490,00 RUB" becomes "1490,00RUB".
     */
    fun stripSpaces(s: String) = s.replace(" ", "").replace("\u00A0", "")

    /**
     * "149,00 RUB" becomes "149₽" and "300.00 KZT" becomes "300₸".
     */
    fun formatPrice(price: String) = stripSpaces(price)
        .replace(",00", "")
        .replace("RUB", "₽")
        .replace("KZT", "₸")
        .replace("EUR", "€")
        .replace("USD", "$")
        .let {
            // ".00" is kept only when the price already contained € or $.
            if (price.contains("€") || price.contains("$")) it else it.replace(".00", "")
        }

    /**
     * Puts the store prices on the buttons: the price of each kind at the user's sale, and, while a
     * sale runs or for a premium user, the regular price above it as the old one (on the lifetime
     * button only while the remote discount offers lifetime). A price the store has not reported
     * leaves the view's text as it is. The layout's constraints move the prices up where an old
     * price is gone; the ids, window manager, frame and the month and lifetime notes are the
     * buttons' parts the layout places.
     */
    @Suppress("UNUSED_PARAMETER")
    fun showPrices(
        context: Context, windowManager: WindowManager, frame: ConstraintLayout,
        year: ConstraintLayout, month: ConstraintLayout, lifetime: ConstraintLayout,
        monthOldPriceId: Int, monthPriceId: Int, monthBottomId: Int,
        yearOldPriceId: Int, yearPriceId: Int,
        lifetimeOldPriceId: Int, lifetimePriceId: Int, lifetimeBottomId: Int,
        monthOldPriceView: TextView, yearOldPriceView: TextView, lifetimeOldPriceView: TextView,
        monthPriceView: TextView, yearPriceView: TextView, lifetimePriceView: TextView,
        yearSubscriptionView: TextView, monthSubscriptionView: TextView?, lifetimeTypeView: TextView,
    ) {
        val billing = ServiceLocator.billing()
        if (billing.isPremium() || BillingManagerImpl.saleFor(context) != Sale.Empty) {
            setPriceText(monthOldPriceView, billing.getPrice(PremiumPurchaseType.Month, Sale.Empty))
            setPriceText(yearOldPriceView, billing.getPrice(PremiumPurchaseType.Year, Sale.Empty))
            setPriceText(lifetimeOldPriceView, billing.getPrice(PremiumPurchaseType.Lifetime, Sale.Empty))
            monthOldPriceView.visibility = View.VISIBLE
            yearOldPriceView.visibility = View.VISIBLE
            val discount = JSONObject(GoogleProxy.getInstance().getString("discount"))
            // INVISIBLE keeps the lifetime button's height like the others.
            lifetimeOldPriceView.visibility = if (AppHelper.isLifetimeShown(context, discount)) View.VISIBLE else View.INVISIBLE
        } else {
            monthOldPriceView.visibility = View.GONE
            yearOldPriceView.visibility = View.GONE
            lifetimeOldPriceView.visibility = View.GONE
        }
        setPriceText(monthPriceView, billing.getPrice(PremiumPurchaseType.Month))
        setPriceText(yearPriceView, billing.getPrice(PremiumPurchaseType.Year))
        setPriceText(lifetimePriceView, billing.getPrice(PremiumPurchaseType.Lifetime))
        yearSubscriptionView.text = context.getString(R.string.after_unsubscribe_year_period)
    }

    private fun setPriceText(view: TextView, price: Price?) {
        if (price != null) {
            view.text = formatPrice(price.amount)
        }
    }

    /**
     * Tells the user that the purchase of [type] has given premium; [onClose] runs when the dialog
     * has gone.
     */
    fun showPurchaseDialog(billingManager: BillingManager, fm: FragmentManager, type: PremiumPurchaseType?, onClose: () -> Unit) {
        val dialog = PremiumActivatedDialog()
        dialog.arguments = Bundle().apply {
            putString(PremiumActivatedDialog.PURCHASE_TYPE_ARG, when (type) {
                PremiumPurchaseType.Lifetime, null -> IabManager.PurchaseType.Purchase
                PremiumPurchaseType.Year -> IabManager.PurchaseType.YearSubscription
                PremiumPurchaseType.Month, PremiumPurchaseType.MonthTrial -> IabManager.PurchaseType.MonthSubscription
            }.name)
        }
        fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f === dialog) {
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    onClose()
                }
            }
        }, false)
        dialog.show(fm, PremiumActivatedDialog::class.java.name)
    }
}
