package o

import android.content.Context
import java.util.UUID

/**
 * Which analytics services this build reports to, and the support ID that identifies this install
 * to them and to the support team.
 */
object AnalyticsServices {
    private const val PREFS = "analytics"
    private const val KEY_SUPPORT_ID = "supportId"

    /** Made on the first call and kept in SharedPreferences, so it stays the same for the install. */
    @JvmStatic
    @Synchronized
    fun getSupportId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(KEY_SUPPORT_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString().substring(0, 8).uppercase()
        prefs.edit().putString(KEY_SUPPORT_ID, id).apply()
        return id
    }

    /** common.EventTracker is always in the build. */
    @JvmStatic
    fun isEventTrackerEnabled(): Boolean = true

    /** AppMetrica is always in the build. */
    @JvmStatic
    fun isMetricaEnabled(): Boolean = true
}
