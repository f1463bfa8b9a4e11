package app.ray.billing.play.model

import ru.fenromex.analytics.purchases.data.PurchaseStatus

/**
 * The billing library's models are the purchases module's: the purchases of one product (active
 * subscriptions and one-time purchases as the purchase server confirmed them), one subscription, and
 * one product id on sale with its kind and store.
 */
typealias ProductStatus = ru.fenromex.analytics.purchases.data.ProductStatus

typealias SubscriptionStatus = ru.fenromex.analytics.purchases.data.SubscriptionStatus

typealias PurchaseDescription = ru.fenromex.analytics.purchases.data.PurchaseDescription

/**
 * Whether a purchase gives its product now: the purchase server entitles it, it belongs to this app
 * account (not one another account owns), and a subscription's period has not run out at [now].
 */
fun PurchaseStatus.isActive(now: Long = System.currentTimeMillis()): Boolean =
    isEntitlementActive && !alreadyOwned && (this !is SubscriptionStatus || activeUntilMillisec > now)

/** Whether any purchase of the product gives it now (see [isActive]). */
fun ProductStatus.isEntitlementActive(): Boolean = inApps.any { it.isActive() } || subscriptions.any { it.isActive() }
