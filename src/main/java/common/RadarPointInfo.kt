package common

/**
 * A point of the radar base as it is read from storage, with its type, direction type and source
 * as their numeric codes. RadarPoint is built from it.
 */
class RadarPointInfo(
    val id: Long,
    val latitude: Double,
    val longitude: Double,
    val type: Int,
    val speed: Int,
    val dirType: Int,
    val direction: Int,
    val rank: Float,
    val distance: Int,
    val angle: Int,
    val source: Int
)
