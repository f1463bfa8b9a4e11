package app.ray.smartdriver.general

import android.content.Context

/**
 * The regional variants of the add-point screen. An extended region shows the sixth row of signs
 * and offers the limits 40 to 130 km/h; a compact region hides the public transport and paid
 * signs and offers 30 to 130 km/h. Which countries (RegionManager) belong to either is not in
 * the sources, so every region takes the general variant.
 */
object AppState {
    fun isExtendedRegion(context: Context): Boolean = false

    fun isCompactRegion(context: Context): Boolean = false
}
