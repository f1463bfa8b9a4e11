/*
 * Stores a latitude/longitude rectangle that can be parcelled and turned into a Google Maps
 * LatLngBounds. The companion builds one around a point. It walks radius×√2 metres from the centre
 * toward 225° and 45°, using great-circle math on a sphere. This lands on the south-west and
 * north-east corners of a square whose sides lie radius metres from the centre.
 */
package app.ray.smartdriver.fines.model

import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import kotlinx.parcelize.Parcelize

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

@Parcelize
data class MapBox(
        val swLatitude: Double, val swLongitude: Double,
        val neLatitude: Double, val neLongitude: Double
) : Parcelable {
    fun toBounds(): LatLngBounds {
        return LatLngBounds(LatLng(swLatitude, swLongitude), LatLng(neLatitude, neLongitude))
    }

    companion object {
        private const val EARTH_RADIUS = 6371009.0

        /**
         * Returns the LatLng which lies the given heading from the start lat/lng.
         *
         * @param from          The start coordinates.
         * @param distance      The distance to travel.
         * @param heading The heading in degrees clockwise from north.
         */
        fun computeOffset(from: LatLng, distance: Double, heading: Double): LatLng {
            var distance = distance
            // Dividing by EARTH_RADIUS turns metres into an angular distance in radians; for
            // example, 14142 m becomes about 0.00222 rad.
            distance /= EARTH_RADIUS
            val headingRad = Math.toRadians(heading)
            val fromLatRad = Math.toRadians(from.latitude)
            val fromLngRad = Math.toRadians(from.longitude)
            val cosDistance = cos(distance)
            val sinDistance = sin(distance)
            val sinFromLatRad = sin(fromLatRad)
            val cosFromLatRad = cos(fromLatRad)
            val sinLatRad = cosDistance * sinFromLatRad + sinDistance * cosFromLatRad * cos(headingRad)
            // atan2 gives the longitude change; LatLng then normalizes the sum into the -180..180
            // range.
            val dLngRad = atan2(sinDistance * cosFromLatRad * sin(headingRad), cosDistance - sinFromLatRad * sinLatRad)
            return LatLng(Math.toDegrees(asin(sinLatRad)), Math.toDegrees(fromLngRad + dLngRad))
        }

        fun fromDivision(latitude: Double, longitude: Double): MapBox {
            // With a 10000 m radius, the box spans about 20 km on each side.
            return getBoundsMapStr(latitude, longitude, 10000.0)
        }

        fun getBoundsMapStr(lat: Double, lng: Double, radius: Double): MapBox {
            val centerLatLng = LatLng(lat, lng)
            // √2·radius is half of the square's diagonal, so heading 225° reaches the south-west
            // corner.
            val antipodal1 = computeOffset(centerLatLng, sqrt(2.0) * radius, 225.0)
            val antipodal2 = computeOffset(centerLatLng, sqrt(2.0) * radius, 45.0)
            return MapBox(antipodal1.latitude, antipodal1.longitude, antipodal2.latitude, antipodal2.longitude)
        }
    }
}
