package app.ray.smartdriver.account.repository

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The account's stored state in the program's default settings: the e-mail ("email", the same key
 * AppSettings.email() writes) and the account's creation time in milliseconds ("creationDate", 0
 * while signed out).
 */
class AccountPrefs private constructor(private val prefs: SharedPreferences) {
    val email: String
        get() = prefs.getString("email", null) ?: ""

    val creationDate: Long
        get() = prefs.getLong("creationDate", 0L)

    fun edit(): SharedPreferences.Editor = prefs.edit()

    companion object {
        @Suppress("DEPRECATION")
        fun get(context: Context): AccountPrefs =
            AccountPrefs(PreferenceManager.getDefaultSharedPreferences(context.applicationContext))
    }
}
