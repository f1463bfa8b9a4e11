package core

/** Speed limits as the warnings speak them. */
object SpeedLimits {
    /**
     * A point's limit (km/h) in the speaking units: km/h, or mph when the units are not metric
     * (the add point screen stores an mph limit as mph × 1.6 km/h).
     */
    fun toSpeedLimit(speed: Int, isMetric: Boolean): Int = if (isMetric) speed else Math.round(speed / 1.6f)
}
