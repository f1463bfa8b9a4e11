package o

import android.content.Context
import app.core.AppPreferences

/** The over-speed rule of a warning. */
object WarningChecker {
    /**
     * Whether the driver is over the point's speed limit (both in km/h) by at least the excess
     * chosen in the speed control settings; a point without a limit (0) is never exceeded.
     */
    @JvmStatic
    fun isSpeeding(context: Context, speed: Int, limit: Int): Boolean =
        limit > 0 && speed - limit >= AppPreferences.getInstance(context).speedExceedValue
}
