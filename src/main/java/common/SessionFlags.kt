package common

import android.content.Context

/**
 * Two flags of the account section kept for the session's prompts; a sign-in resets both.
 */
object SessionFlags {
    private fun prefs(c: Context) = c.applicationContext.getSharedPreferences("sessionFlags", Context.MODE_PRIVATE)

    @JvmStatic
    fun setFirst(c: Context, value: Boolean) {
        prefs(c).edit().putBoolean("first", value).apply()
    }

    @JvmStatic
    fun setSecond(c: Context, value: Boolean) {
        prefs(c).edit().putBoolean("second", value).apply()
    }
}
