package common

import app.ray.billing.play.model.ProductStatus
import app.ray.billing.play.model.SubscriptionStatus
import app.ray.billing.play.model.isActive
import app.ray.billing.play.model.isEntitlementActive
import app.ray.smartdriver.licensing.PremiumPurchaseType
import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ru.fenromex.analytics.purchases.data.InAppStatus

/**
 * The premium product's purchases as the purchases module reports them; null until it has
 * answered (and while the app has no purchases module), which reads as no purchase.
 */
class ProductStore private constructor() {
    val products = MutableStateFlow<ProductStatus?>(null)

    fun productStatus(): StateFlow<ProductStatus?> = products

    fun subscriptions(): List<SubscriptionStatus> = products.value?.subscriptions ?: emptyList()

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

    fun activeInApps(): List<InAppStatus> = ProductStore.instance.products.value?.inApps?.filter { it.isActive() } ?: emptyList()

    fun pausedSubscriptions(subscriptions: List<SubscriptionStatus>): List<SubscriptionStatus> =
        subscriptions.filter { it.isPaused }

    fun activeSubscriptions(subscriptions: List<SubscriptionStatus>): List<SubscriptionStatus> =
        subscriptions.filter { it.isActive() && !it.isPaused }
}
