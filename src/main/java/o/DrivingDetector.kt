package o

/**
 * Knows when the ride tracker last saw the car driving (a valid fix at 20 km/h or more).
 */
object DrivingDetector {
    @Volatile
    private var lastDrivingTime = 0L

    /** Marks the car as driving now. */
    @JvmStatic
    fun onDriving() {
        lastDrivingTime = System.currentTimeMillis()
    }
}
