package common

import android.content.Context
import android.preference.PreferenceManager
import app.ray.smartdriver.general.AppSettings

/**
 * The activation marks: whether the first ride of 3 minutes has been reported as the app's
 * activation ("rideLogged", in the default SharedPreferences, where AppSettings keeps its own), and where the install came from, as the
 * install referrer tells it ("utm_source" and "utm_campaign" of AppSettings' "installReferrer").
 */
object ActivationHelper {
    private const val KEY_RIDE_LOGGED = "rideLogged"

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isRideLogged(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_RIDE_LOGGED, false)

    @JvmStatic
    fun setRideLogged(context: Context) {
        AppSettings.getInstance(context).edit().putBoolean(KEY_RIDE_LOGGED, true).apply()
    }

    /** The install's utm_source, or "" when the referrer has none. */
    @JvmStatic
    fun getInstallSource(context: Context): String = referrerParam(context, "utm_source")

    /** The install's utm_campaign, or "" when the referrer has none. */
    @JvmStatic
    fun getCampaign(context: Context): String = referrerParam(context, "utm_campaign")

    /** The raw value of a parameter of the install referrer, read as InstallReceiver reads it. */
    private fun referrerParam(context: Context, name: String): String {
        val referrer = AppSettings.getInstance(context).getInstallReferrer()
        val search = "$name="
        if (!referrer.contains(search)) {
            return ""
        }
        val start = referrer.indexOf(search) + search.length
        var end = referrer.indexOf("&", start)
        if (end == -1) {
            end = referrer.length
        }
        return referrer.substring(start, end)
    }
}
