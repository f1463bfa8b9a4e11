package common

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint

/**
 * One radar base point as the Point table stores it: the fields of a RadarPoint (type, direction
 * type and source by their codes) and the user's change that still waits to go to the radar base
 * server ("New" for a point the user added; null when there is none).
 */
@Entity(tableName = "Point")
class PointEntity(
    @PrimaryKey
    var id: Long,
    var latitude: Double,
    var longitude: Double,
    var type: Int,
    var speed: Int,
    var averageSpeed: Int,
    var dirType: Int,
    var direction: Int,
    var rank: Float,
    var distance: Int,
    var angle: Int,
    var source: Int,
    var confirmed: Boolean,
    var changeLog: String?
) {

    fun toPoint(): RadarPoint = RadarPoint(id, latitude, longitude, type, speed, averageSpeed, dirType, direction,
            rank, distance, angle, RadarPoint.Source.fromOrd(source), confirmed)

    companion object {
        @JvmStatic
        fun of(point: RadarPoint, changeLog: String?): PointEntity = PointEntity(point.id, point.latitude,
                point.longitude, point.type.getOrd(), point.speed, point.averageSpeed, point.dirType.getOrd(),
                point.direction, point.rank, point.distance, point.angle, point.source.getOrd(), point.confirmed,
                changeLog)
    }
}
