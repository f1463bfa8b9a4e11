package common

import android.content.Context

/**
 * The rating the user has just given and where: the stars, the screen, the rides and the time of
 * use so far (milliseconds since the first launch), the store the app came from and the hour of
 * the day. The rating dialogs and their reports read it.
 */
class RateInfo {
    companion object {
        var rating: Int = 0
        var screen: String = ""
        var rideCount: Long = 0L
        var usageTime: Long = 0L
        var environment: String = ""
        var localTime: Int = 0

        /** The store the app was installed from, see [Market.getMarket]. */
        fun detectEnvironment(context: Context): String = Market.getMarket(context)
    }
}
