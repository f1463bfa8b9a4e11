package app.ray.billing.play

import app.ray.billing.play.model.ProductStatus
import app.ray.billing.play.model.PurchaseDescription
import app.ray.billing.play.model.SubscriptionStatus
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.user.backend.models.Sale
import kotlinx.coroutines.flow.StateFlow
import org.joda.time.Duration

/**
 * The premium licence as the screens read it: the premium product's purchases (as the purchase server
 * confirmed them and the purchases database holds them), what they give, the products on sale with
 * their store prices, and the subscription actions the purchase server answers.
 */
interface BillingManager {

    /**
     * The premium product's purchases; null until the purchases database and the store (with the
     * products and their prices) have answered.
     */
    fun productStatus(): StateFlow<ProductStatus?>

    /** Whether the free trial can be bought: the store offers it and this account never had it. */
    val isTrialAvailable: Boolean

    /** Whether the user has premium now. */
    fun isPremium(): Boolean

    /** Whether the purchases give premium now. */
    fun hasPremium(status: ProductStatus?): Boolean

    /** Whether the purchases hold an active purchase of this kind. */
    fun isPurchased(type: PremiumPurchaseType, status: ProductStatus?): Boolean

    /** Whether an active subscription renews at the end of its period. */
    fun isAutoRenewing(): Boolean

    /** Whether purchases go through Google Play (else the subscription is managed in the app). */
    fun isGooglePlayAvailable(): Boolean

    /** Whether the sale offers this kind cheaper than what the user holds of it. */
    fun isDiscountAvailable(type: PremiumPurchaseType): Boolean

    /** Whether the active subscription among these is a year one. */
    fun isYearly(subscriptions: List<SubscriptionStatus>): Boolean

    /** The active subscriptions among these that end with their period (renewal is off). */
    fun renewableSubscriptions(subscriptions: List<SubscriptionStatus>): List<SubscriptionStatus>

    /** The time until the last of these active subscriptions ends; null when none is active. */
    fun remainingTime(subscriptions: List<SubscriptionStatus>): Duration?

    /** The product id that sells this kind at this sale (the user's current sale by default). */
    fun purchaseDescription(type: PremiumPurchaseType, sale: Sale? = null): PurchaseDescription

    /** The store's price of this kind at this sale; null while the store has not reported it. */
    fun getPrice(type: PremiumPurchaseType, sale: Sale? = null): Price?

    /** The kind of premium a product id sells; null for a product id that is not on sale here. */
    fun getProduct(productId: String?): PremiumPurchaseType?

    /** Asks the purchase server to stop renewing a subscription bought in the app. */
    suspend fun cancelSubscription(purchaseToken: String): Result<Unit>
}
