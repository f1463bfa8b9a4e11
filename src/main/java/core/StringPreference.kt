package core

import android.content.SharedPreferences

/**
 * One string setting: reads and writes [key] in [prefs], null while nothing is stored.
 */
class StringPreference(
    private val prefs: SharedPreferences,
    private val key: String,
) {
    fun get(): String? = prefs.getString(key, null)

    fun set(value: String?) {
        prefs.edit().putString(key, value).apply()
    }
}
