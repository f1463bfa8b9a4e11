package common

/**
 * A purchase for [EventTracker.logRevenue]: product, price of one item in US dollars and quantity.
 */
class RevenueEvent {
    private var product: String? = null
    private var itemPrice: Double = 0.0
    private var count: Int = 1

    fun setProductId(productId: String): RevenueEvent {
        product = productId
        return this
    }

    fun setPrice(price: Double): RevenueEvent {
        itemPrice = price
        return this
    }

    fun setQuantity(quantity: Int): RevenueEvent {
        count = quantity
        return this
    }

    fun productId(): String? = product

    fun price(): Double = itemPrice

    fun quantity(): Int = count
}
