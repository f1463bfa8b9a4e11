package ru.fenromex.analytics.purchases.data

/**
 * The kind of a store purchase: a subscription or a one-time in-app product.
 */
enum class PurchaseType {
    Subscription,
    InApp
}
