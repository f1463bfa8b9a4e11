package common

import android.content.Context
import app.ray.smartdriver.database.AppDatabase
import app.ray.smartdriver.database.RideReports
import app.ray.smartdriver.database.Storage
import core.BaseManager
import o.RecorderErrorReporter

/**
 * The process-wide locator through which the program reaches its shared services (the ride's
 * location tracker, the database, the ride reports, the premium state, ...). One instance per
 * process; the application gives it its context at start.
 */
object ServiceLocator {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getDatabase(): AppDatabase = AppDatabase.getInstance(context)

    @JvmStatic
    fun storage(): Storage = Storage

    @JvmStatic
    fun rideReports(): RideReports = RideReports

    @JvmStatic
    fun videoRecorder(): OrientationProvider = OrientationProvider

    @JvmStatic
    fun getScreenInfo(): OrientationProvider = OrientationProvider

    /** The premium state; it follows the purchases database from the first call. */
    @JvmStatic
    fun premium(): Premium.Manager = Premium.manager().also { it.start(context) }

    private val recorderReporter = RecorderErrorReporter()

    /** The state of the ride's status panel; one per process. */
    @JvmStatic
    fun getRecorderReporter(): RecorderErrorReporter = recorderReporter

    /** The user's ride statistics. */
    @JvmStatic
    fun getRideStats(): RideStats = RideStats.get(context)

    /** Where the ride's locations come from now; one per process. */
    @JvmStatic
    fun getGpsMonitor(): GpsMonitor = GpsMonitor.get()

    /** The device's network connection. */
    @JvmStatic
    fun getNetworkState(): NetworkState = NetworkState

    private val overlay = Overlay()

    /** The background widget; one per process. */
    @JvmStatic
    fun getOverlay(): Overlay = overlay

    private val trackingService = TrackingService()

    /** Whether the ride's service runs; one per process. */
    @JvmStatic
    fun getTrackingService(): TrackingService = trackingService

    private val radarBase by lazy { BaseManager(context) }

    /** The radar base store; one per process. */
    @JvmStatic
    fun getBaseManager(): BaseManager = radarBase
}
