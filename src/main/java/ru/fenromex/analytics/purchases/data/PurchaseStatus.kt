package ru.fenromex.analytics.purchases.data

import ru.fenromex.analytics.purchases.network.backend.models.Store

/**
 * The fields that subscriptions and in-app purchases share, as the server reported them and as
 * they are kept in the purchases database.
 */
abstract class PurchaseStatus {
    abstract var primaryKey: Int
    abstract var statusJson: String?
    /** The purchase belongs to another app account. */
    abstract var alreadyOwned: Boolean
    /** The purchase is also held by the store account on this device. */
    abstract var isLocalPurchase: Boolean
    abstract var store: Store?
    abstract var sku: String?
    abstract var purchaseToken: String?
    abstract var isEntitlementActive: Boolean
    /** Price in micros of [currency]. */
    abstract var price: Long
    abstract var currency: String
}
