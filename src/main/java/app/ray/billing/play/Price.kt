package app.ray.billing.play

import java.util.Locale

/**
 * A product's store price: [micros] of [currency] (990000 is 0.99), and [amount], the price as the
 * screens show it, e.g. "149,00 RUB".
 */
class Price(val micros: Long, val currency: String) {
    val amount: String
        get() = String.format(Locale("ru"), "%.2f %s", micros / 1_000_000.0, currency)
}
