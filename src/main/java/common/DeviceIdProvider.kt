package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.provider.Settings
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import com.google.android.gms.analytics.Tracker

/**
 * The device id the radar base server knows this device by. The id is saved under
 * "radarBaseSync" when the server id is generated; until then it is empty.
 */
class DeviceIdProvider private constructor(private val prefs: SharedPreferences) {

    fun deviceId(): String = prefs.getString("radarBaseSync", "") ?: ""

    fun getId(): String = deviceId()

    fun edit(): SharedPreferences.Editor = prefs.edit()

    companion object {
        @JvmStatic
        fun getInstance(context: Context): DeviceIdProvider =
            DeviceIdProvider(PreferenceManager.getDefaultSharedPreferences(context))

        /** The system's ANDROID_ID of this device (per app signing key and user). */
        @JvmStatic
        fun androidId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        /** SHA-1 of the UTF-8 bytes of [text], as lower-case hex. */
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class, UnsupportedEncodingException::class)
        fun hash(text: String): String {
            val digest = MessageDigest.getInstance("SHA-1").digest(text.toByteArray(charset("UTF-8")))
            val sb = StringBuilder(digest.size * 2)
            for (b in digest) {
                sb.append(String.format("%02x", b.toInt() and 0xff))
            }
            return sb.toString()
        }

        /** The analytics client id of this tracker. */
        @JvmStatic
        fun getClientId(tracker: Tracker): String? = tracker.get("&cid")
    }
}
