package common

/**
 * The ride's foreground service as the rest of the program sees it: whether it runs now. The
 * service marks itself running when it starts tracking and stopped when it stops.
 */
class TrackingService {
    @Volatile
    private var running = false

    fun isRunning(): Boolean = running

    fun setRunning(running: Boolean) {
        this.running = running
    }

    @Volatile
    private var volumeAlertEnabled = false

    /** Whether the ride screen still checks the volume in this ride: set at the ride's start, cleared once checked. */
    fun isVolumeAlertEnabled(): Boolean = volumeAlertEnabled

    fun setVolumeAlertEnabled(enabled: Boolean) {
        volumeAlertEnabled = enabled
    }
}
