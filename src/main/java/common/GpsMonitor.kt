package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ray.smartdriver.tracking.model.LocationStatus

/**
 * How long the GPS may be lost before the ride reports it, in minutes, kept in the default
 * SharedPreferences under "gpsLossTimeout". It defaults to the 15 minutes the location tracker
 * waits before it plays the GPS lost sound.
 *
 * The one instance (ServiceLocator.getGpsMonitor) also holds where the ride's locations come from
 * now: the GPS listener reports each change with setStatus; it is Start until the first report.
 */
class GpsMonitor private constructor() {

    @Volatile
    private var status: LocationStatus = LocationStatus.Start

    @Volatile
    private var rideStarted = false

    fun getStatus(): LocationStatus = status

    /** Stop also ends the ride. */
    fun setStatus(status: LocationStatus) {
        this.status = status
        if (status == LocationStatus.Stop) rideStarted = false
    }

    /** The tracker calls this when a ride starts. */
    fun onRideStart() {
        rideStarted = true
    }

    fun isRideStarted(): Boolean = rideStarted

    companion object {
        private val instance = GpsMonitor()

        @JvmStatic
        fun get(): GpsMonitor = instance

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
