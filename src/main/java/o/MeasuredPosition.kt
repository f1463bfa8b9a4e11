package o

import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.tracking.gui.PointType

/**
 * A position measured during a ride (coordinates, bearing, accuracy, speed, how far the speed was
 * over the limit, time in milliseconds) and the camera it was measured against, if any.
 */
class MeasuredPosition(
    val latitude: Double,
    val longitude: Double,
    val bearing: Float,
    val accuracy: Float,
    val speed: Float,
    val speedExceed: Int,
    val time: Long,
    val camera: Camera?
) {

    /**
     * The camera near the position: its point data, the distances to it ahead and behind,
     * whether the user added or confirmed it, and the speed limit and excess at it.
     */
    class Camera(
        val id: Long,
        val latitude: Double,
        val longitude: Double,
        val direction: Int,
        val directionType: RadarPoint.PointDirectionType?,
        val type: PointType?,
        val angle: Int,
        val distance: Int,
        val distanceFront: Int,
        val distanceReverse: Int,
        val fromUser: Boolean,
        val rank: Float,
        val speedLimit: Int,
        val speedExceed: Int
    )
}
