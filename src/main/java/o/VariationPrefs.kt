package o

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The variation of the program the user has, kept in the default SharedPreferences under
 * "variation"; 0 while none is stored. Variation 1 is the first-week discount.
 */
class VariationPrefs private constructor(private val prefs: SharedPreferences) {

    fun variation(): Int = prefs.getInt(KEY_VARIATION, 0)

    companion object {
        const val KEY_VARIATION = "variation"

        @JvmStatic
        @Suppress("DEPRECATION")
        fun from(context: Context): VariationPrefs =
            VariationPrefs(PreferenceManager.getDefaultSharedPreferences(context))
    }
}
