package app.core

import android.app.Activity
import app.ray.billing.play.BillingManager
import app.ray.billing.play.model.SubscriptionStatus
import app.ray.smartdriver.licensing.PremiumPurchaseType

/**
 * The purchase where Google Play does not sell: the in-app acquiring that would take the payment is
 * not part of the program, so the purchase screen opens.
 */
object PurchaseFlow {
    @Suppress("UNUSED_PARAMETER")
    fun start(activity: Activity, from: String, openPurchaseScreen: () -> Unit) {
        openPurchaseScreen()
    }
}

/** The kind of premium a subscription sells; a product id not on sale here counts by its trial. */
fun purchaseTypeOf(subscription: SubscriptionStatus, billingManager: BillingManager): PremiumPurchaseType =
    billingManager.getProduct(subscription.sku)
        ?: if (subscription.isFreeTrial) PremiumPurchaseType.MonthTrial else PremiumPurchaseType.Month
