package o

import android.content.Context
import android.location.Location
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.tracking.model.PositionInfo
import common.RadarWarning
import util.SpeedUnits

/**
 * Makes the warning for the ride tracker's active point: the point and its type, the fix as a
 * Location, the distance to the point, its warning distance ([SpeedUnits.alertDistance]), how
 * much of that distance is already driven (percent, 0..100), the speed and the point's limit.
 */
class AlertHelper {
    fun checkAlert(context: Context, point: RadarPoint, position: PositionInfo, distance: Int, speed: Int,
                   isPairedEnd: Boolean, isInRoadMode: Boolean, highSpeedPointId: Long): RadarWarning? {
        val beamDistance = SpeedUnits.alertDistance(context, speed, point, isInRoadMode, highSpeedPointId).toInt()
        val percentOfRoute = if (beamDistance <= 0) 100
        else (100L * (beamDistance - distance) / beamDistance).toInt().coerceIn(0, 100)
        return RadarWarning(point, point.type, toLocation(position), distance, beamDistance, percentOfRoute,
                speed, point.speed)
    }

    private fun toLocation(position: PositionInfo): Location {
        val location = Location("gps")
        location.latitude = position.latitude
        location.longitude = position.longitude
        location.time = position.timestamp
        location.speed = position.speed / 3.6f
        location.accuracy = position.accuracy
        if (position.hasBearing) {
            location.bearing = position.bearing
        }
        return location
    }
}
