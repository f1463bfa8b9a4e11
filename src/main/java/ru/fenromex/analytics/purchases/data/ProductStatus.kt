package ru.fenromex.analytics.purchases.data

/**
 * The active purchases that stand for one product (e.g. "Premium"): at most one entry per sku. Each
 * report of the purchases module is a status of its own (not one equal by content), so those who
 * follow the licence redraw on every report, the store's new prices too.
 */
class ProductStatus(
    val subscriptions: MutableList<SubscriptionStatus>,
    val inApps: MutableList<InAppStatus>
)
