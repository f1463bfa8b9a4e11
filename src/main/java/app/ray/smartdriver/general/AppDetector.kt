package app.ray.smartdriver.general

import android.content.Context

/** The user's country and the currency labels shown with it. */
object AppDetector {

    /** The country code of the user's region in lower case, see [RegionManager]. */
    @JvmStatic
    fun getCountry(context: Context): String = RegionManager.get(context).code()

    /** The symbol of USD and EUR; any other code is returned as given. */
    @JvmStatic
    fun toRubles(currencyCode: String): String = when (currencyCode) {
        "USD" -> "$"
        "EUR" -> "€"
        else -> currencyCode
    }

    /**
     * The label of a currency: RUB gets "руб.", USD and EUR their symbol, any other code is
     * returned as given.
     */
    @JvmStatic
    fun currencySymbol(currencyCode: String): String = when (currencyCode) {
        "RUB" -> "руб."
        "USD", "EUR" -> toRubles(currencyCode)
        else -> currencyCode
    }
}
