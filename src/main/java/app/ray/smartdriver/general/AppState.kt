package app.ray.smartdriver.general

import android.content.Context

/**
 * What the settings screens offer by the user's market ([RegionManager]): the Russian market drives
 * in km/h only, gets the speed hints of its fines (every 20 km/h over the limit) and the point
 * types of its roads (all-rules cameras, toll roads); the German market gets the hints of its fines.
 */
object AppState {
    /** Whether km/h or mph can be chosen: outside the Russian market. */
    @JvmStatic
    fun isUnitsSelectable(context: Context): Boolean = AppSettings.isForeignMarket(context)

    @JvmStatic
    fun usesDefaultSpeedHints(context: Context): Boolean = AppSettings.isRussianMarket(context)

    @JvmStatic
    fun isGermany(context: Context): Boolean = RegionManager.get(context).code() == "de"

    /** Whether the point types screen lists the all-rules cameras and toll roads. */
    @JvmStatic
    fun hasFeature(context: Context): Boolean = AppSettings.isRussianMarket(context)
}
