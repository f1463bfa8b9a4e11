package common

import app.ray.billing.play.model.ProductStatus
import app.ray.billing.play.model.SubscriptionStatus
import app.ray.billing.play.model.isActive
import app.ray.billing.play.model.isEntitlementActive
import app.ray.smartdriver.licensing.PremiumPurchaseType
import android.content.Context
import kotlinx.coroutines.flow.StateFlow
import ru.fenromex.analytics.purchases.data.InAppStatus

/**
 * The premium product's purchases as the purchases module reports them (ServiceLocator.billing());
 * null until it has answered, which reads as no purchase.
 */
class ProductStore private constructor() {
    fun productStatus(): StateFlow<ProductStatus?> = ServiceLocator.billing().productStatus()

    fun subscriptions(): List<SubscriptionStatus> = productStatus().value?.subscriptions ?: emptyList()

    companion object {
        val instance = ProductStore()
    }
}

/** What the purchases of a product give: premium, a kind of purchase, the active ones. */
object PurchasesHistory {
    @Suppress("UNUSED_PARAMETER")
    fun hasPremium(context: Context, status: ProductStatus?): Boolean = status?.isEntitlementActive() == true

    /** A lifetime purchase is a one-time (in-app) purchase, the others subscriptions. */
    @Suppress("UNUSED_PARAMETER")
    fun hasPurchase(context: Context, type: PremiumPurchaseType, status: ProductStatus?): Boolean = when (type) {
        PremiumPurchaseType.Lifetime -> status?.inApps?.any { it.isActive() } == true
        else -> status?.subscriptions?.any { it.isActive() } == true
    }

    fun activeInApps(): List<InAppStatus> = ProductStore.instance.productStatus().value?.inApps?.filter { it.isActive() } ?: emptyList()

    fun pausedSubscriptions(subscriptions: List<SubscriptionStatus>): List<SubscriptionStatus> =
        subscriptions.filter { it.isPaused }

    fun activeSubscriptions(subscriptions: List<SubscriptionStatus>): List<SubscriptionStatus> =
        subscriptions.filter { it.isActive() && !it.isPaused }
}
