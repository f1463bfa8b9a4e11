package common

import android.content.Context
import app.ray.smartdriver.general.DetectorApplication

/**
 * The id the users API knows this user by: the analytics client id of the app's tracker, as
 * LocationTracker sends it.
 */
object ClientIdHelper {
    fun getClientId(c: Context): String {
        val app = c.applicationContext as DetectorApplication
        return DeviceIdProvider.getClientId(app.getTracker(DetectorApplication.TrackerType.APP_TRACKER)) ?: ""
    }
}
