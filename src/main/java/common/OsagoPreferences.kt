package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * OSAGO settings in the default SharedPreferences: the furthest step of the OSAGO form already
 * reported to analytics ("stepAnalytics", the step's ordinal; -1 while none).
 */
class OsagoPreferences private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun editor(): SharedPreferences.Editor = prefs.edit()

    fun getAnalyticsStep(): Int = prefs.getInt("stepAnalytics", -1)

    /** The saved calculation's form (OsagoViewModel.encode), null while none is saved. */
    fun getForm(): String? = prefs.getString("form", null)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): OsagoPreferences = OsagoPreferences(context)
    }
}
