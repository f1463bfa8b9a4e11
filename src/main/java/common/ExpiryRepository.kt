package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The premium offers' time marks in the main settings: whether a trial was ever started
 * ("trialWasStarted") and when the discount offered after unsubscribing ends ("unsubscribeDiscountEnd").
 */
object ExpiryRepository {

    @Suppress("DEPRECATION")
    fun getPrefs(context: Context): Prefs = Prefs(PreferenceManager.getDefaultSharedPreferences(context))

    class Prefs(private val prefs: SharedPreferences) {
        fun edit(): SharedPreferences.Editor = prefs.edit()

        /** When the discount after unsubscribing ends, in milliseconds; 0 when none is offered. */
        fun getUnsubscribeDiscountEnd(): Long = prefs.getLong("unsubscribeDiscountEnd", 0)
    }
}
