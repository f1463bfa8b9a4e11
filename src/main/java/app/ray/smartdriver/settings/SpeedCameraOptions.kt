/*
 * Speed-camera warning options, each with a stored number, a Russian label and a rule in fromSpeed
 * that turns a camera's limit into the speed at which warnings begin. findByOrd restores an option
 * from its number and falls back to Any.
 */
package app.ray.smartdriver.settings

import common.Logger

enum class SpeedCameraOptions(val ord: Int) {
    Any(0), Over20(1), FiveBelowLimit(2), OverLimitBy1(3), OverLimitBy10(4);

    override fun toString(): String {
        return "${ord}"
    }

    val label: String
        get() {
            val option = findByOrd(ord)
            return when (option) {
                Any             -> "Независимо от скорости движения"
                Over20          -> "При скорости более 20 км/ч"
                FiveBelowLimit  -> "За 5 км/ч до превышения"
                OverLimitBy1    -> "При превышении на 1 км/ч"
                OverLimitBy10   -> "При превышении на 10 км/ч"
            }
        }

    /** The speed in km/h from which a camera with this limit (km/h) warns. */
    fun fromSpeed(limit: Int): Int = when (this) {
        // For a 60 km/h limit the results are: Any 0, Over20 21 whatever the limit, FiveBelowLimit
        // 55, OverLimitBy1 61 and OverLimitBy10 70.
        Any -> 0
        Over20 -> 21
        FiveBelowLimit -> limit - 5
        OverLimitBy1 -> limit + 1
        OverLimitBy10 -> limit + 10
    }

    companion object {
        fun findByOrd(ord: Int): SpeedCameraOptions {
            return try {
                SpeedCameraOptions.values().filter { it.ord == ord }.first()
            } catch (e: Exception) {
                Logger.error("SpeedCameraOptions", Exception("Unknown option " + ord))
                Any
            }
        }
    }
}
