package o

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.ray.smartdriver.general.DetectorApplication

/**
 * The device's network and location state as the program checks it.
 */
object AppUtils {
    /**
     * Whether a network is up; with validated, only one on which the system has confirmed
     * internet access.
     */
    @JvmStatic
    fun isOnline(context: Context, validated: Boolean): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return false
        }
        return !validated || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Whether the user restricts this app's background data (Data Saver is on and the app is not
     * exempt).
     */
    @JvmStatic
    fun isRestricted(): Boolean {
        val manager = DetectorApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        return manager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
    }

    /**
     * Whether the device's location mode includes the GPS.
     */
    @JvmStatic
    fun getLocationMode(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
