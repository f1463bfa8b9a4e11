package common

import android.content.Context
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.sound.WarningSoundPlayer
import app.ray.smartdriver.tracking.LocationTracker
import app.ray.smartdriver.tracking.model.PositionInfo
import core.SoundPlayer
import core.WarningListener
import o.AlertHelper
import o.PremiumPrefs
import o.ViewModeListener
import app.ray.smartdriver.database.AppDatabase
import app.ray.smartdriver.database.RideReports
import app.ray.smartdriver.database.Storage
import core.BaseManager
import app.ray.smartdriver.licensing.BillingManagerImpl
import o.RecorderErrorReporter
import o.GpsListener
import o.Recorder
import o.UiConfig
import core.ServiceController
import app.ray.smartdriver.ui.CurrentUiState

/**
 * The process-wide locator through which the program reaches its shared services (the ride's
 * location tracker, the database, the ride reports, the premium state, ...). One instance per
 * process; the application gives it its context at start.
 */
object ServiceLocator {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        val application = context.applicationContext
        if (this::context.isInitialized && this.context === application) return
        this.context = application
        // The ride's state belongs to the application it ran in; a new one starts without it.
        trackingService = TrackingService()
        tracker = null
        gpsSource = null
        serviceController = null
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

    /** The premium licence: purchases, what they give, the products on sale. */
    @JvmStatic
    fun billing(): BillingManagerImpl = BillingManagerImpl.get(context)

    /** The user's referral program: the code to share, friends invited, the free premium's end. */
    @JvmStatic
    fun referral(): PremiumPrefs = PremiumPrefs.getInstance(context)

    /** The account: sign-in, sign-out and the listeners of a sign-in. */
    @JvmStatic
    fun accounts(): AccountApi = AppSettings.accountService()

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

    private var trackingService = TrackingService()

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

    /**
     * The tracker's warnings: the warning sound is asked for (when warnings of the point's type are
     * on), then the screen gets the warning; a dropped warning ends the sound with the free road
     * sound, silent while the ride runs in the background.
     */
    private val alerts = object : ViewModeListener {
        override fun showAlert(context: Context, speed: Int, warning: RadarWarning, passed: Boolean, position: PositionInfo) {
            val on = AppSettings.isPointTypeEnabled(context, warning.pointType)
            getSoundPlayer().onWarning(context, warning, on, on)
            alertListener?.showAlert(context, speed, warning, passed, position)
            AppSettings.uiListeners.forEach { it.onWarning(context, warning, position) }
        }

        override fun hideAlert(context: Context, warning: RadarWarning?) {
            getSoundPlayer().onFreeRoad(context, UiConfig.current().state() == CurrentUiState.Background)
            alertListener?.hideAlert(context, warning)
            // The warning's end: behind other apps the driver is asked whether the point was there.
            if (warning != null && UiConfig.current().state() == CurrentUiState.Background) {
                AppSettings.uiListeners.forEach { it.onWarningIdle(context, warning) }
            }
        }
    }

    private var tracker: LocationTracker? = null

    /** The ride's position tracker; one per process. */
    @JvmStatic
    @Synchronized
    fun getLocationTracker(): LocationTracker =
        tracker ?: LocationTracker(AlertHelper(), alerts, "Поездка", "ride").also { tracker = it }

    @JvmStatic
    fun locationTracker(): LocationTracker = getLocationTracker()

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

    private var gpsSource: GpsListener? = null

    /** Where the ride's locations come from; one per process. */
    @JvmStatic
    @Synchronized
    fun getGpsListener(): GpsListener = gpsSource ?: GpsListener().also { gpsSource = it }

    private var serviceController: ServiceController? = null

    /** Starts and stops the ride; one per process. */
    @JvmStatic
    @Synchronized
    fun rideEngine(): ServiceController = serviceController ?: ServiceController(context).also { serviceController = it }

    private val videoRecorder by lazy { Recorder(context) }

    /** The ride's video recorder; one per process. */
    @JvmStatic
    fun recorder(): Recorder = videoRecorder

    private val pointVotes = Votes()

    /** The driver's votes on points. */
    @JvmStatic
    fun votes(): Votes = pointVotes

    private val rideNotification = RideNotification()

    /** The notification the ride runs under. */
    @JvmStatic
    fun getNotification(): RideNotification = rideNotification
}
