package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * How long the GPS may be lost before the ride reports it, in minutes, kept in the default
 * SharedPreferences under "gpsLossTimeout". It defaults to the 15 minutes the location tracker
 * waits before it plays the GPS lost sound.
 */
class GpsMonitor private constructor() {

    companion object {
        const val KEY_GPS_LOSS_TIMEOUT = "gpsLossTimeout"
        const val DEFAULT_GPS_LOSS_TIMEOUT = 15

        @JvmStatic
        fun gpsLossTimeout(context: Context): Int {
            @Suppress("DEPRECATION")
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return prefs.getInt(KEY_GPS_LOSS_TIMEOUT, DEFAULT_GPS_LOSS_TIMEOUT)
        }

        @JvmStatic
        fun gpsLostTimeout(context: Context): Int = gpsLossTimeout(context)

        @JvmStatic
        fun getGpsLossTimeout(context: Context): Int = gpsLossTimeout(context)

        @JvmStatic
        fun lostTimeout(context: Context): Int = gpsLossTimeout(context)
    }
}
