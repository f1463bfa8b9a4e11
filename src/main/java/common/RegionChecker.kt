package common

import app.ray.smartdriver.general.DetectorApplication

/**
 * Whether the exchange rates for the user's payments are known: a rouble rate is stored. Without
 * it, callers use their own fixed rate.
 */
object RegionChecker {

    @JvmStatic
    fun isAvailable(): Boolean = CurrencyConverter.hasRate(DetectorApplication.instance, "RUB")
}
