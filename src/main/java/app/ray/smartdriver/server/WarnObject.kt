/*
 * Holds one warning point as Gson reads it. @SerializedName ties the JSON keys "_id", "hasOT" and
 * "__v" to id, lineControl and version, and location nests a WarnLocation. equals compares every
 * field, including distance, angle and rank. hashCode folds in the same fields with a factor of
 * 31, so the two agree.
 */
package app.ray.smartdriver.server

import com.google.gson.annotations.SerializedName

class WarnObject {

    @SerializedName("_id")
    var id: String? = null
    var cid: Int = 0
    var type: Int = 0
    var speed: Int = 0
    var dirtype: Int = 0
    var direction: Float = 0f
    var name: String? = null
    var date: String? = null
    @SerializedName("hasOT")
    var lineControl: Boolean = false

    @SerializedName("__v")
    var version: String? = null
    var deviceId: String? = null
    var countryCode: String? = null
    var changeLog: String? = null
    var creationDate: String? = null
    var location: WarnLocation? = null

    var distance: Int = 0
    var angle: Int = 0
    var rank: Float = 0f

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is WarnObject) return false

        if (cid != o.cid) return false
        if (type != o.type) return false
        if (speed != o.speed) return false
        if (dirtype != o.dirtype) return false
        // Floats are compared with compareTo, not ==. So 0f and -0f count as different, and NaN
        // equals NaN.
        if (o.direction.compareTo(direction) != 0) return false
        if (lineControl != o.lineControl) return false
        if (distance != o.distance) return false
        if (angle != o.angle) return false
        if (o.rank.compareTo(rank) != 0) return false
        if (id != o.id) return false
        if (name != o.name) return false
        if (date != o.date) return false
        if (version != o.version) return false
        if (deviceId != o.deviceId) return false
        if (countryCode != o.countryCode) return false
        if (changeLog != o.changeLog) return false
        if (creationDate != o.creationDate) return false
        // Delegates to WarnLocation.equals, which compares type and coordinates.
        return location == o.location
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + cid
        result = 31 * result + type
        result = 31 * result + speed
        result = 31 * result + dirtype
        // Zero, whether 0f or -0f, hashes as 0, and any other value uses its bit pattern. Values
        // that compareTo treats as equal therefore always hash alike.
        result = 31 * result + if (direction != 0f) direction.toBits() else 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + if (lineControl) 1 else 0
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (changeLog?.hashCode() ?: 0)
        result = 31 * result + (creationDate?.hashCode() ?: 0)
        result = 31 * result + distance
        result = 31 * result + angle
        // Same zero handling as direction, so rank stays consistent with its compareTo check in
        // equals.
        result = 31 * result + if (rank != 0f) rank.toBits() else 0
        result = 31 * result + (location?.hashCode() ?: 0)
        return result
    }
}
