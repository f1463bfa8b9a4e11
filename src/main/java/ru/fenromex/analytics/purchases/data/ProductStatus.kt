package ru.fenromex.analytics.purchases.data

/**
 * The active purchases that stand for one product (e.g. "Premium"): at most one entry per sku.
 */
data class ProductStatus(
    val subscriptions: MutableList<SubscriptionStatus>,
    val inApps: MutableList<InAppStatus>
)
