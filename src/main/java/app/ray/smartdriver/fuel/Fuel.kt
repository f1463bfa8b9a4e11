package app.ray.smartdriver.fuel

import android.content.Context
import android.preference.PreferenceManager
import app.ray.smartdriver.general.AppSettings

/**
 * Fuel payment at stations. The service works in Russia only; the user can switch it off.
 */
object Fuel {
    private const val KEY_ENABLED = "fuelEnabled"

    fun isSupported(context: Context): Boolean = AppSettings.isRussianMarket(context)

    fun isEnabled(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ENABLED, true)
}
