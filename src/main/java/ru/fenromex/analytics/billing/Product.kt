package ru.fenromex.analytics.billing

import android.content.Context
import app.ray.billing.play.Price
import common.ServiceLocator

/**
 * One store product as the older purchase screens sell it: its Google Play product id, its kind,
 * and the analytics section of its purchase. Its price is the store's, as the purchases module
 * holds it.
 */
class Product(val sku: String, val type: IabManager.PurchaseType, val eventSection: String) : PurchaseItem {

    val id: String
        get() = sku

    override fun type(): IabManager.PurchaseType = type

    override fun name(): String = sku

    /** The store's price as the screens show it ("149,00 RUB"); "" while the store has not told it. */
    @Suppress("UNUSED_PARAMETER")
    fun getPriceText(c: Context): String =
        ServiceLocator.billing().billing.getDetails(sku)?.let { Price(it.priceAmountMicros, it.priceCurrencyCode).amount } ?: ""

    override fun currency(c: Context): String = ServiceLocator.billing().billing.getDetails(sku)?.priceCurrencyCode ?: ""

    override fun price(c: Context): Long = ServiceLocator.billing().billing.getDetails(sku)?.priceAmountMicros ?: 0
}
