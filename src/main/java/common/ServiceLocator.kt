package common

import android.content.Context
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.sound.WarningSoundPlayer
import app.ray.smartdriver.tracking.LocationTracker
import app.ray.smartdriver.tracking.model.PositionInfo
import core.SoundPlayer
import core.WarningListener
import o.AlertHelper
import o.ViewModeListener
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

    /** The account: sign-in, sign-out and the listeners of a sign-in. */
    @JvmStatic
    fun accounts(): AccountApi = AppSettings.accountService()

    /** The premium product's purchases. */
    @JvmStatic
    fun billing(): ProductStore = ProductStore.instance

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

    /**
     * Where the ride tracker's warnings go: the screen that shows them sets itself here while it
     * is up; null drops them.
     */
    @JvmStatic
    @Volatile
    var alertListener: ViewModeListener? = null

    private val alerts = object : ViewModeListener {
        override fun showAlert(context: Context, speed: Int, warning: RadarWarning, passed: Boolean, position: PositionInfo) {
            alertListener?.showAlert(context, speed, warning, passed, position)
        }

        override fun hideAlert(context: Context, warning: RadarWarning?) {
            alertListener?.hideAlert(context, warning)
        }
    }

    private val tracker: LocationTracker by lazy { LocationTracker(AlertHelper(), alerts, "Поездка", "ride") }

    /** The ride's position tracker; one per process. */
    @JvmStatic
    fun getLocationTracker(): LocationTracker = tracker

    @JvmStatic
    fun locationTracker(): LocationTracker = tracker

    private val player: SoundPlayer by lazy { WarningSoundPlayer(context) }

    /** The ride's warning sound player; one per process. */
    @JvmStatic
    fun getSoundPlayer(): SoundPlayer = player

    /**
     * Which paid detection features the user can use, as the premium state last published them;
     * none until it has.
     */
    @JvmStatic
    fun getFeatures(): FeatureStatus = AppSettings.featureStatus ?: FeatureStatus(false, false)

    /** The screen that reacts to camera warnings sets itself here while it is up. */
    @JvmStatic
    @Volatile
    var cameraWarningListener: WarningListener? = null

    private val warnings = object : WarningListener {
        override fun onCameraWarning(context: Context) {
            cameraWarningListener?.onCameraWarning(context)
        }

        override fun onBackgroundCameraWarning(context: Context) {
            cameraWarningListener?.onBackgroundCameraWarning(context)
        }
    }

    @JvmStatic
    fun getWarningListener(): WarningListener = warnings
}
