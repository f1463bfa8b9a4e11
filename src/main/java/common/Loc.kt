package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The interface language the user picked in the app, kept in the default SharedPreferences under
 * "selectedLocale" as a language tag; empty while the user picked none.
 */
class Loc private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun getSelectedLocale(): String = prefs.getString(KEY_SELECTED_LOCALE, "") ?: ""

    companion object {
        const val KEY_SELECTED_LOCALE = "selectedLocale"

        @JvmStatic
        fun getInstance(context: Context): Loc = Loc(context)
    }
}
