package app.ray.smartdriver.privacy

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** The user's answer to the privacy policy, kept in the default SharedPreferences. */
class PrivacyPreferences private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun edit(): SharedPreferences.Editor = prefs.edit()

    /** Whether the user accepted the privacy policy on the welcome screen. */
    fun isAccepted(): Boolean = prefs.getBoolean(KEY_ACCEPTED, false)

    companion object {
        private const val KEY_ACCEPTED = "privacyPolicyAccepted"

        @JvmStatic
        fun getInstance(context: Context): PrivacyPreferences = PrivacyPreferences(context)

        /** The flag the welcome screen sets once the user accepted the policy. */
        @JvmStatic
        fun acceptedKey(): String = KEY_ACCEPTED
    }
}
