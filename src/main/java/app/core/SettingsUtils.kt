package app.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import common.CurrencyUtils

/**
 * The gas station survey's settings in the default SharedPreferences: whether the user was asked
 * already ("gasStationAsked"), and whether the user drives in Russia (the region of the rides,
 * see [CurrencyUtils.getCountry]).
 */
class SettingsUtils private constructor(context: Context) {
    private val appContext = context.applicationContext ?: context

    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)

    fun edit(): SharedPreferences.Editor = prefs.edit()

    fun isGasStationAsked(): Boolean = prefs.getBoolean("gasStationAsked", false)

    fun isLocatedInRussia(): Boolean = CurrencyUtils.getCountry(appContext) == "ru"

    companion object {
        @JvmStatic
        fun from(context: Context): SettingsUtils = SettingsUtils(context)
    }
}
