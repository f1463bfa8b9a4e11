package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Exchange rates to the US dollar, kept in the default SharedPreferences under "currencyRate"
 * followed by the currency code (e.g. "currencyRateRUB"), as text. While no rate is stored, the
 * rouble counts as 1/75 of a dollar.
 */
object CurrencyConverter {
    const val KEY_RATE_PREFIX = "currencyRate"

    private val FALLBACK_RATES = mapOf("RUB" to 1.0 / 75)

    private fun prefs(context: Context): SharedPreferences {
        @Suppress("DEPRECATION")
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /** Whether a rate for this currency is stored. */
    @JvmStatic
    fun hasRate(context: Context, currency: String): Boolean =
        prefs(context).contains(KEY_RATE_PREFIX + currency)

    /** How many dollars one unit of the currency is worth; 0 for a currency with no known rate. */
    @JvmStatic
    fun rate(context: Context, currency: String): Double =
        prefs(context).getString(KEY_RATE_PREFIX + currency, null)?.toDouble()
            ?: FALLBACK_RATES[currency] ?: 0.0
}
