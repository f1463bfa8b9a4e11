package ru.fenromex.analytics.purchases.data

import ru.fenromex.analytics.purchases.network.backend.models.Store

/**
 * One sku that can be bought for a product: how it is sold and in which store.
 */
data class PurchaseDescription(
    val sku: String,
    val type: PurchaseType,
    val store: Store = Store.Google
)
