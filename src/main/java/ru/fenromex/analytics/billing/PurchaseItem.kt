package ru.fenromex.analytics.billing

import android.content.Context

/**
 * One item of the store that the user can buy, as the user server's purchase request describes
 * it: its name (the sku), its kind, and its price in the store's currency.
 */
interface PurchaseItem {
    /** The kind of purchase; null when the item does not say it. */
    fun type(): IabManager.PurchaseType?

    fun name(): String

    /** The ISO 4217 code of the price's currency, e.g. "RUB". */
    fun currency(c: Context): String

    /** The price in micro-units of the currency: 990000 is 0.99. */
    fun price(c: Context): Long
}
