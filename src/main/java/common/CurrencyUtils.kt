package common

import android.content.Context
import android.location.Geocoder
import android.preference.PreferenceManager
import org.joda.time.DateTime
import org.joda.time.Duration
import java.util.Locale

/**
 * The region the user drives in: the country of the last position, as the Geocoder names it
 * (lower-case ISO code), kept in the default SharedPreferences under "rideRegion" with the time
 * of the last update in "rideRegionTime" (milliseconds).
 */
object CurrencyUtils {
    private const val KEY_REGION = "rideRegion"
    private const val KEY_REGION_TIME = "rideRegionTime"

    /**
     * Looks the country of the position up, off the caller's thread, when the last update is at
     * least interval old; the time is marked before the lookup, so a failed lookup waits for the
     * next interval too. from names the caller for the log.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun updateRegion(context: Context, latitude: Double, longitude: Double, interval: Duration, from: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val now = DateTime.now().millis
        if (now - prefs.getLong(KEY_REGION_TIME, 0L) < interval.millis) {
            return
        }
        prefs.edit().putLong(KEY_REGION_TIME, now).apply()
        if (!Geocoder.isPresent()) {
            return
        }
        Thread {
            try {
                val addresses = Geocoder(context, Locale.ENGLISH).getFromLocation(latitude, longitude, 1)
                val code = addresses?.firstOrNull()?.countryCode
                if (!code.isNullOrEmpty()) {
                    val region = code.lowercase(Locale.ENGLISH)
                    prefs.edit().putString(KEY_REGION, region).apply()
                    Logger.debug("CurrencyUtils", "region $region from $from")
                }
            } catch (e: Exception) {
                Logger.error("CurrencyUtils", "region update failed", e)
            }
        }.start()
    }

    /**
     * The region of the last ride as updateRegion stored it (lower-case ISO country code); empty
     * until a lookup has succeeded.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getCountry(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_REGION, "") ?: ""
}
