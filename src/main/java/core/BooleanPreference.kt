package core

import android.content.SharedPreferences

/**
 * One boolean setting: reads and writes [key] in [prefs], with [default] while nothing is stored.
 */
class BooleanPreference(
    private val prefs: SharedPreferences,
    private val key: String,
    private val default: Boolean,
) {
    fun get(): Boolean = prefs.getBoolean(key, default)

    fun set(value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
