package ru.fenromex.analytics.purchases.data

/**
 * How a product is sold: a renewing subscription or a one-time in-app purchase.
 */
enum class PurchaseType {
    Subscription,
    InApp
}
