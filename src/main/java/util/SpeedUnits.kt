package util

import android.content.Context
import android.location.Location
import app.core.AppPreferences
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.tracking.model.PositionInfo
import common.PreferenceStore
import kotlin.math.abs
import kotlin.math.max

/**
 * Speed unit conversions and the geometry of the ride: distances in metres between latitude and
 * longitude points (on the WGS84 ellipsoid, as android.location.Location measures them) and
 * differences between bearings in degrees.
 */
class SpeedUnits {
    companion object {
        /**
         * At this speed and above (km/h, rounded up) a point's warning zone grows to cover
         * [HIGH_SPEED_WARNING_SECONDS] of driving, as does the zone of the point that was found at
         * such a speed (the tracker's highSpeedPointId) until the tracker drops it.
         */
        const val HIGH_SPEED = 110

        const val HIGH_SPEED_WARNING_SECONDS = 20

        /** How often the ride asks the GPS for a fix, in milliseconds. */
        @JvmStatic
        fun getGpsUpdateInterval(): Long = 1000L

        /**
         * Metres per second, as android.location.Location reports speed, to km/h.
         */
        fun convertSpeed(metersPerSecond: Float): Float = metersPerSecond * 3.6f

        /**
         * A speed in km/h in the user's units: itself when metric, else in mph, the inverse of the
         * add screen's mph * 1.6 (so 48 km/h gives 30).
         */
        fun convert(kmh: Int, metric: Boolean): Int = if (metric) kmh else Math.round(kmh / 1.6f)

        /**
         * The distance in metres between two points; results gets the distance in [0], the
         * initial bearing from the first point to the second in [1] and the final bearing in [2]
         * (degrees, -180..180), as [Location.distanceBetween] gives them.
         */
        @JvmStatic
        fun distanceBetween(lat1: Double, lon1: Double, lat2: Double, lon2: Double, results: FloatArray) {
            Location.distanceBetween(lat1, lon1, lat2, lon2, results)
        }

        /**
         * The distance in metres between two points.
         */
        @JvmStatic
        fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
            val results = FloatArray(1)
            Location.distanceBetween(lat1, lon1, lat2, lon2, results)
            return results[0]
        }

        /**
         * The smallest angle between two bearings in degrees, 0..180: 350 and 10 are 20 apart.
         */
        @JvmStatic
        fun angleDifference(first: Double, second: Double): Double {
            val difference = abs(first - second) % 360
            return if (difference > 180) 360 - difference else difference
        }

        /**
         * The bearing in degrees from the position to the point.
         */
        private fun bearingTo(position: PositionInfo, point: RadarPoint): Double {
            val results = FloatArray(2)
            Location.distanceBetween(position.latitude, position.longitude, point.latitude, point.longitude, results)
            return results[1].toDouble()
        }

        /**
         * Whether the position moves the way the point faces: its heading is less than 90° off
         * the point's direction.
         */
        @JvmStatic
        fun isSameDirection(point: RadarPoint, position: PositionInfo): Boolean =
            angleDifference(point.direction.toDouble(), position.bearing.toDouble()) < 90

        /**
         * Whether the position lies before the point, seen in the point's direction: the point is
         * less than 90° off that direction from the position. Passing the point along its
         * direction turns this from true to false.
         */
        @JvmStatic
        fun isSameSide(point: RadarPoint, position: PositionInfo): Boolean =
            angleDifference(bearingTo(position, point), point.direction.toDouble()) < 90

        /**
         * The distance in metres from the point at which its warning starts: the one chosen in the
         * radar settings, or with automatic (0) the point's own distance; at [HIGH_SPEED] and
         * above, or for the point found at such a speed, at least the distance driven in
         * [HIGH_SPEED_WARNING_SECONDS] at the current speed (km/h).
         */
        @JvmStatic
        fun alertDistance(context: Context, speed: Int, point: RadarPoint, isRoadMode: Boolean, highSpeedPointId: Long): Double {
            val chosen = AppPreferences.getInstance(context).getWarningDistance()
            val distance = (if (chosen > 0) chosen else point.distance).toDouble()
            if (speed >= HIGH_SPEED || point.id == highSpeedPointId) {
                return max(distance, speed / 3.6 * HIGH_SPEED_WARNING_SECONDS)
            }
            return distance
        }

        /**
         * Whether the point lies in the beam of the position: within its warning distance
         * ([alertDistance]), ahead of the position (less than the beam angle off its heading), and
         * with a heading that fits the point's direction type, each within the beam angle: Any
         * fits every heading, Front and Back the point's direction, TwoFronts its direction or
         * the opposite one. Back and FrontAndBack points also count behind the position while
         * they are within their reverse distance. results holds the distance to the point and the
         * bearing to it, as [distanceBetween] gives them.
         */
        @JvmStatic
        fun isInBeam(context: Context, position: PositionInfo, point: RadarPoint, results: FloatArray,
                     isRoadMode: Boolean, highSpeedPointId: Long, prefs: PreferenceStore): Boolean {
            val distance = results[0]
            val speed = Math.ceil(position.speed.toDouble()).toInt()
            if (distance > alertDistance(context, speed, point, isRoadMode, highSpeedPointId)) {
                return false
            }
            val beamAngle = prefs.getBeamAngle().toDouble()
            val heading = position.bearing.toDouble()
            val ahead = angleDifference(results[1].toDouble(), heading) < beamAngle
            val sameHeading = angleDifference(point.direction.toDouble(), heading) < beamAngle
            return when (point.dirType) {
                RadarPoint.PointDirectionType.Any -> ahead
                RadarPoint.PointDirectionType.Front -> ahead && sameHeading
                RadarPoint.PointDirectionType.TwoFronts ->
                    ahead && (sameHeading || angleDifference(point.direction + 180.0, heading) < beamAngle)
                RadarPoint.PointDirectionType.Back, RadarPoint.PointDirectionType.FrontAndBack ->
                    sameHeading && (ahead || distance <= point.reverseDistance)
            }
        }
    }
}
