/*
 * Holds a point as a type string, defaulting to "Point", and a list of longitude then latitude.
 * Equality and hashing both come from those two fields.
 */
package app.ray.smartdriver.server

import java.util.ArrayList

class WarnLocation(longitude: Float?, latitude: Float?) {
    var type: String? = "Point"

    //[longitude, latitude]
    var coordinates: ArrayList<Float?> = arrayListOf(longitude, latitude)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WarnLocation) return false

        if (type != other.type) return false
        if (coordinates != other.coordinates) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        // List hashing works element by element, so equal coordinates in the same order give equal
        // hashes.
        result = result * 31 + coordinates.hashCode()
        return result
    }

}
