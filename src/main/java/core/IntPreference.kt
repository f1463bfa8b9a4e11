package core

import android.content.SharedPreferences

/**
 * One int setting: reads and writes [key] in [prefs], with [default] while nothing is stored.
 */
class IntPreference(
    private val prefs: SharedPreferences,
    private val key: String,
    private val default: Int,
) {
    fun get(): Int = prefs.getInt(key, default)

    fun set(value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}
