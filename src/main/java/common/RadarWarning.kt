package common

import android.location.Location
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.tracking.gui.PointType

/**
 * A warning about a radar base point ahead: the point, its type, the position it was raised at,
 * the distance to the point, the beam distance, how much of the approach is behind (in percent),
 * the current speed and the speed limit.
 */
class RadarWarning(
    val point: RadarPoint,
    val pointType: PointType,
    val location: Location,
    val distanceToObject: Int,
    val beamDistance: Int,
    val percentOfRoute: Int,
    val currentSpeed: Int,
    val speedLimit: Int
)
