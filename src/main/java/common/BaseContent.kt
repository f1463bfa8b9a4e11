package common

import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint

/**
 * What the radar base store saves of a loaded base (RecommendedBase): its points, its centre, date
 * (milliseconds) and key.
 */
interface BaseContent {
    fun getPoints(): MutableList<RadarPoint>?

    fun centerLatitude(): Double

    fun centerLongitude(): Double

    fun date(): Long

    fun key(): String
}
