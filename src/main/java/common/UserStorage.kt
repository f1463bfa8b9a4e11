package common

import android.content.Context
import java.util.UUID

/**
 * The id the users backend knows this user by: made once and kept; an account sign-in replaces it
 * with the account's id, and signing out clears it, so the next read makes a new one.
 */
object UserStorage {
    private const val PREFS = "user"
    private const val KEY = "userId"

    private fun prefs(c: Context) = c.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun loadUserId(c: Context): String {
        val stored = prefs(c).getString(KEY, null)
        if (!stored.isNullOrEmpty()) return stored
        val id = UUID.randomUUID().toString()
        saveUserId(c, id)
        return id
    }

    @JvmStatic
    fun saveUserId(c: Context, id: String) {
        prefs(c).edit().putString(KEY, id).apply()
    }

    @JvmStatic
    fun clearUserId(c: Context) {
        prefs(c).edit().remove(KEY).apply()
    }
}
