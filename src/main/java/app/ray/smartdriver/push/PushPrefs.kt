package app.ray.smartdriver.push

import android.content.Context
import android.content.SharedPreferences

/**
 * Settings of the push registration, in their own SharedPreferences file "push": whether the push
 * token may be sent to the support chat, whether it was, and the last Firebase Cloud Messaging
 * token received ("fcmToken").
 */
class PushPrefs private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("push", Context.MODE_PRIVATE)

    fun edit(): SharedPreferences.Editor = prefs.edit()

    fun editor(): SharedPreferences.Editor = prefs.edit()

    fun canRequest(): Boolean = prefs.getBoolean(KEY_CAN_REQUEST, true)

    fun isRequested(): Boolean = prefs.getBoolean(KEY_REQUESTED, false)

    /** The last FCM token received, or "" before the first one. */
    fun fcmToken(): String = prefs.getString(KEY_FCM_TOKEN, "") ?: ""

    companion object {
        const val KEY_CAN_REQUEST = "canRequest"
        const val KEY_REQUESTED = "requested"
        const val KEY_FCM_TOKEN = "fcmToken"

        @JvmStatic
        fun get(context: Context): PushPrefs = PushPrefs(context)

        @JvmStatic
        fun prefs(context: Context): PushPrefs = PushPrefs(context)

        @JvmStatic
        fun getInstance(context: Context): PushPrefs = PushPrefs(context)

        /** The key of the "token sent" flag. */
        @JvmStatic
        fun sentKey(): String = KEY_REQUESTED
    }
}
