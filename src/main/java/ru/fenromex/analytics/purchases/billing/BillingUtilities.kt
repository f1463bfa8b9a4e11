package ru.fenromex.analytics.purchases.billing

import com.android.billingclient.api.Purchase
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus

/**
 * The store purchase on this device that holds the sku, or null.
 */
fun purchaseForSku(purchases: List<Purchase>?, sku: String): Purchase? =
    purchases?.firstOrNull { it.skus.contains(sku) }

/**
 * Whether the store account on this device holds the sku.
 */
fun deviceHasGooglePlayPurchase(purchases: List<Purchase>?, sku: String): Boolean =
    purchaseForSku(purchases, sku) != null

/**
 * Whether the purchase server lists the sku for the user, among its subscriptions or in-apps.
 */
fun serverHasPurchase(
    subscriptions: List<SubscriptionStatus>?,
    inApps: List<InAppStatus>?,
    sku: String
): Boolean =
    subscriptions?.any { it.sku == sku } == true || inApps?.any { it.sku == sku } == true
