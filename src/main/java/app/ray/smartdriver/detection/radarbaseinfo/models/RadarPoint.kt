/*
 * Holds one detected speed-camera point: its position, type, speed values, direction info, rank
 * and where it came from. A point can be built from raw numbers, from enum values, by copying
 * another point, or from a RadarPointInfo. The no-argument constructor builds an empty point whose
 * fields are then filled through setters. The nested enums turn stored numbers back into values
 * and fall back to a default when a number is unknown. equals and hashCode cover every stored
 * field, so two points match only when all their values match.
 */
package app.ray.smartdriver.detection.radarbaseinfo.models

import app.ray.smartdriver.tracking.gui.PointType

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import common.Logger
import common.RadarPointInfo

import kotlin.math.roundToInt

@IgnoreExtraProperties
open class RadarPoint {

    /**
     * Each source keeps its own number, which fromOrd and toString use. toString gives that
     * number, so User prints as "1".
     */
    enum class Source(private val ord: Int) {
        Internet(0), User(1), Firebase(2);

        fun getOrd(): Int = ord

        override fun toString(): String = ord.toString()

        companion object SourceLookup {
            // Searches the values in order. An unknown number such as 7 is logged and mapped to
            // Internet instead of throwing.
            fun fromOrd(ord: Int): Source {
                for (value in values()) {
                    if (value.getOrd() == ord) return value
                }

                Logger.logException("Source", Exception("Unknown source $ord"))
                return Internet
            }
        }
    }

    enum class PointDirectionType(private val ord: Int) {
        Any(0), Front(1), TwoFronts(2), Back(3), FrontAndBack(4);

        fun getOrd(): Int = ord

        override fun toString(): String = ord.toString()

        companion object DirectionTypeLookup {
            // Works the same way for direction types: an unknown number is logged and becomes Any.
            fun fromOrd(ord: Int): PointDirectionType {
                for (value in values()) {
                    if (value.getOrd() == ord) return value
                }

                Logger.logException("PointDirectionType", Exception("Unknown dir type $ord"))
                return PointDirectionType.Any
            }
        }
    }

    constructor(id: Long, latitude: Double, longitude: Double, typeOrd: Int, speed: Int, averageSpeed: Int,
                dirTypeOrd: Int, direction: Int, rank: Float, distance: Int, angle: Int, source: Source, confirmed: Boolean) {
        this.id = id
        this.source = source
        this.latitude = latitude
        this.longitude = longitude
        type = PointType.fromOrd(typeOrd)
        this.speed = speed
        this.averageSpeed = averageSpeed
        // Maps the number directly instead of going through fromOrd, so an unknown value such as 9
        // becomes Any without being logged.
        dirType = when (dirTypeOrd) {
            1 -> PointDirectionType.Front
            2 -> PointDirectionType.TwoFronts
            3 -> PointDirectionType.Back
            4 -> PointDirectionType.FrontAndBack
            else -> PointDirectionType.Any
        }
        this.direction = direction
        this.rank = rank
        this.distance = distance
        this.angle = angle
        this.confirmed = confirmed
    }

    constructor(id: Long, latitude: Double, longitude: Double, typeOrd: Int, speed: Int, averageSpeed: Int,
                dirType: PointDirectionType, direction: Int, rank: Float, distance: Int, angle: Int, source: Source, confirmed: Boolean) {
        this.id = id
        this.source = source
        this.latitude = latitude
        this.longitude = longitude
        type = PointType.fromOrd(typeOrd)
        this.speed = speed
        this.averageSpeed = averageSpeed
        this.dirType = dirType
        this.direction = direction
        this.rank = rank
        this.distance = distance
        this.angle = angle
        this.confirmed = confirmed
    }

    /**
     * Copies field by field. type and dirType must already be set on the given point, or reading
     * them throws.
     */
    constructor(point: RadarPoint) {
        id = point.id
        source = point.source
        latitude = point.latitude
        longitude = point.longitude
        type = point.type
        speed = point.speed
        averageSpeed = point.averageSpeed
        dirType = point.dirType
        direction = point.direction
        rank = point.rank
        distance = point.distance
        angle = point.angle
        confirmed = point.confirmed
    }

    /**
     * Sets averageSpeed to 0 and confirmed to false, and turns the stored source number into a
     * Source through fromOrd.
     */
    constructor(point: RadarPointInfo) : this(point.id, point.latitude, point.longitude, point.type,
            point.speed, 0, point.dirType, point.direction, point.rank, point.distance, point.angle,
            Source.fromOrd(point.source), false)

    /**
     * Leaves type and dirType uninitialised. They must be set before equals, hashCode or any read
     * of them, each of which throws otherwise.
     */
    constructor()

    // Reverse distance from remote config, rounded to whole units
    val reverseDistance: Int
        get() = FirebaseRemoteConfig.getInstance().getDouble("radar_reverse_distance").roundToInt()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other || javaClass != other.javaClass) return false

        val that = other as RadarPoint

        if (id != that.id) return false
        // Doubles and floats are compared with compareTo, so NaN matches NaN while 0.0 and -0.0
        // count as different.
        if (latitude.compareTo(that.latitude) != 0) return false
        if (longitude.compareTo(that.longitude) != 0) return false
        if (type !== that.type) return false
        if (rank.compareTo(that.rank) != 0) return false
        if (distance != that.distance) return false
        if (angle != that.angle) return false
        if (speed != that.speed) return false
        if (averageSpeed != that.averageSpeed) return false
        if (direction != that.direction) return false
        return if (source !== that.source) false else confirmed == that.confirmed && dirType === that.dirType
    }

    override fun hashCode(): Int {
        // Folds each 64-bit value into a Long accumulator the way Double.hashCode folds its bits.
        // The result is truncated to Int only at the end.
        var result1: Long = id xor id.ushr(32)
        var temp: Long = java.lang.Double.doubleToLongBits(latitude)
        result1 = 31 * result1 + (temp xor (temp.ushr(32)))
        temp = java.lang.Double.doubleToLongBits(longitude)
        result1 = 31 * result1 + (temp xor (temp.ushr(32)))
        result1 = 31 * result1 + type.getOrd()
        // Both +0.0f and -0.0f hash to 0 here, so two points that equals treats as the same still
        // get the same hash.
        result1 = 31 * result1 + if (rank != +0.0f) rank.toBits() else 0
        result1 = 31 * result1 + distance
        result1 = 31 * result1 + angle
        result1 = 31 * result1 + speed
        result1 = 31 * result1 + averageSpeed
        result1 = 31 * result1 + dirType.hashCode()
        result1 = 31 * result1 + direction
        result1 = 31 * result1 + source.ordinal
        result1 = 31 * result1 + if (confirmed) 1 else 0
        return result1.toInt()
    }

    var id: Long = 0
    var source: Source = Source.Internet
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    lateinit var type: PointType
    var speed: Int = 0
    var averageSpeed: Int = 0
    @Exclude
    lateinit var dirType: PointDirectionType
    var direction: Int = 0
    var rank: Float = 0.toFloat()
    var distance: Int = 0
    var angle: Int = 0
    var confirmed: Boolean = false

    /**
     * A point counts as the user's when its source is User or its id is -2 or lower. A point with
     * id -1 and source Internet does not count.
     */
    fun isUserPoint() = id <= -2 || source == Source.User
}
