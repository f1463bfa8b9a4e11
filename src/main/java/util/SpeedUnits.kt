package util

/**
 * Speed unit conversions.
 */
class SpeedUnits {
    companion object {
        /**
         * Metres per second, as android.location.Location reports speed, to km/h.
         */
        fun convertSpeed(metersPerSecond: Float): Float = metersPerSecond * 3.6f
    }
}
