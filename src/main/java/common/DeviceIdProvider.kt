package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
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

        /** The analytics client id of this tracker. */
        @JvmStatic
        fun getClientId(tracker: Tracker): String? = tracker.get("&cid")
    }
}
