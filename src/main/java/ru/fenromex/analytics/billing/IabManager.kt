package ru.fenromex.analytics.billing

/**
 * The in-app billing of the store's purchase flow, as the purchase screens and the user server
 * name its kinds of purchases.
 */
object IabManager {
    /**
     * The kind of a purchase: a one-time purchase (lifetime), a month or a year subscription, or a
     * consumable purchase.
     */
    enum class PurchaseType {
        Purchase,
        MonthSubscription,
        YearSubscription,
        ConsumablePurchase
    }
}
