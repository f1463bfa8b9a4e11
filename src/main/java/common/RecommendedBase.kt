package common

import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint

/**
 * The radar base offered for the current place: its centre, date (milliseconds), key, how many
 * cameras it has in the current country, where its data came from, and its points.
 */
class RecommendedBase(
    private val centerLatitude: Double,
    private val centerLongitude: Double,
    private val date: Long,
    private val key: String,
    private val cameraCount: Int,
    private val dataSource: AnalyticsHelper.DataSource,
    private val points: MutableList<RadarPoint>?
) : BaseContent {

    override fun centerLatitude(): Double = centerLatitude

    override fun centerLongitude(): Double = centerLongitude

    override fun date(): Long = date

    override fun key(): String = key

    fun cameraCount(): Int = cameraCount

    fun dataSource(): AnalyticsHelper.DataSource = dataSource

    override fun getPoints(): MutableList<RadarPoint>? = points
}
