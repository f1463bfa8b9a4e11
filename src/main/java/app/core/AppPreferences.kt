package app.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ray.smartdriver.camera.recorder.RecorderSettings
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.settings.BackgroundMode
import app.ray.smartdriver.settings.SpeedCameraOptions
import app.ray.smartdriver.settings.Theme
import app.ray.smartdriver.settings.gui.BackgroundWidgetSize
import app.ray.smartdriver.settings.gui.ShowVote
import app.ray.smartdriver.settings.gui.ShowWidget
import app.ray.smartdriver.tracking.RadarMode
import app.ray.smartdriver.tracking.gui.PointType
import common.PreferenceStore
import common.UserSettings

/**
 * The program's main settings as the rate, poll, sound and recorder screens read them: the
 * default SharedPreferences, the same store and keys as [AppSettings].
 */
class AppPreferences(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun edit(): SharedPreferences.Editor = prefs.edit()

    fun editor(): SharedPreferences.Editor = prefs.edit()

    /** How many times the rate request was shown. */
    val rateRequestCount: Int
        get() = prefs.getInt("rateRequestCount", 0)

    /** When the rate request was last shown, in milliseconds; 0 while never. */
    val rateLastOpenTime: Long
        get() = prefs.getLong("rateLastOpenTime", 0L)

    /** How many times the app was started, the launch count of [PreferenceStore]. */
    val sessionCount: Int
        get() = prefs.getInt(PreferenceStore.LAUNCH_COUNT, 0)

    /**
     * The navigator app started with the ride by each quick launch (Bluetooth, power on, the
     * icon): its package name; "" while none is set.
     */
    fun getBluetoothStartNavigatorApp(): String = prefs.getString("bluetoothStartNavigatorApp", "") ?: ""

    fun getBootStartNavigatorApp(): String = prefs.getString("bootStartNavigatorApp", "") ?: ""

    fun getIconStartNavigatorApp(): String = prefs.getString("iconStartNavigatorApp", "") ?: ""

    /** Whether the poll after an OSAGO calculation was shown. */
    fun isPollShown(): Boolean = prefs.getBoolean("pollShown", false)

    /**
     * Whether the map (the road algorithm) is allowed, the experimental settings' switch ("map");
     * on until the user turns it off.
     */
    fun isMapEnabled(): Boolean = prefs.getBoolean("map", true)

    fun warnDuringCalls(): Boolean = prefs.getBoolean(KEY_SOUND_ON_CALL, true)

    fun muteMusicOnBluetooth(): Boolean = prefs.getBoolean(AppSettings.KEY_DUCK, true)

    fun interruptRadio(): Boolean = prefs.getBoolean(AppSettings.KEY_INTERRUPT_MUSIC, true)

    /**
     * Whether the Bluetooth mode is set by hand, Handset or Speaker: both keep warnings off A2DP
     * ("noA2dp"), which Auto leaves on.
     */
    fun hasBluetoothOverride(): Boolean = prefs.getBoolean(AppSettings.KEY_SAME_AS_MEDIA, false)

    /** With a Bluetooth override, Handset interrupts the radio ("soundRadioInterrupt") and Speaker does not. */
    fun isHandsetOverride(): Boolean = prefs.getBoolean(AppSettings.KEY_INTERRUPT_MUSIC, true)

    fun volume(): Int = prefs.getInt(KEY_VOLUME, AppSettings.DEFAULT_VOLUME)

    fun getSoundVolume(): Int = volume()

    /** Whether warnings sound during a phone call. */
    fun isSoundOnCall(): Boolean = warnDuringCalls()

    /** Whether music is ducked, not paused, while a warning sounds. */
    fun isDuckMusic(): Boolean = muteMusicOnBluetooth()

    /** The video recorder's settings, under the keys and defaults of [RecorderSettings]. */
    fun isRecordVideo(): Boolean =
        prefs.getBoolean(RecorderSettings.KEY_RECORD_VIDEO, RecorderSettings.DEFAULT_RECORD_VIDEO)

    fun isRecordSound(): Boolean =
        prefs.getBoolean(RecorderSettings.KEY_RECORD_SOUND, RecorderSettings.DEFAULT_RECORD_SOUND)

    fun isShowPreview(): Boolean =
        prefs.getBoolean(RecorderSettings.KEY_VIEWFINDER, RecorderSettings.DEFAULT_VIEWFINDER)

    /** The video quality: 480, 720 or 1080. */
    val videoQuality: Int
        get() = prefs.getInt(KEY_QUALITY, RecorderSettings.DEFAULT_QUALITY)

    /** The stored video storage ("videoStoragePath"); empty while none is chosen. */
    val storagePath: String
        get() = prefs.getString(KEY_STORAGE_PATH, "") ?: ""

    /** Whether the video recorder runs in rides: the recorder setting "recordVideo". */
    fun isRecorderEnabled(): Boolean = isRecordVideo()

    /** Whether the radar view shows the small camera preview: the viewfinder setting. */
    fun isPreviewInRadar(): Boolean = isShowPreview()

    /** The colour theme chosen in the settings, stored as its ord; Auto until one is chosen. */
    val theme: Theme
        get() = Theme.findByOrd(prefs.getInt(KEY_THEME, Theme.Auto.ord))

    /* The radar, alerts, speed control and background settings screens, under the keys they write. */

    /** The warning distance in metres chosen in the radar settings ("warningDistance"); 0 for automatic. */
    fun getWarningDistance(): Int = prefs.getInt(KEY_WARNING_DISTANCE, 0)

    /** How many of the point types of the alerts screen warn (see [isPointType1Enabled]). */
    fun getAlerts(): Int = ALERT_POINT_TYPES.count { isPointTypeOn(it) }

    fun getRadarMode(): RadarMode = RadarMode.fromOrd(prefs.getInt(UserSettings.KEY_RADAR_MODE, RadarMode.Car.ord))

    /** 0 for km/h, 1 for mph, as [AppSettings.isMetric] reads it. */
    fun getUnits(): Int = prefs.getInt(KEY_UNITS, 0)

    /** When the background widget warns; by the speed control settings until one is chosen. */
    @Suppress("UNUSED_PARAMETER")
    fun getBackgroundMode(context: Context): BackgroundMode =
        BackgroundMode.findByOrd(prefs.getInt(UserSettings.KEY_BACKGROUND_MODE, BackgroundMode.BySettings.ord))

    val backgroundWidgetSize: BackgroundWidgetSize
        get() = BackgroundWidgetSize.findByOrdinal(prefs.getInt(UserSettings.KEY_WIDGET_SIZE, BackgroundWidgetSize.Small.ordinal))

    val showVote: ShowVote
        get() = ShowVote.findByOrdinal(prefs.getInt(UserSettings.KEY_SHOW_VOTE, ShowVote.Always.ordinal))

    val showWidget: ShowWidget
        get() = ShowWidget.findByOrdinal(prefs.getInt(UserSettings.KEY_SHOW_WIDGET, ShowWidget.Always.ordinal))

    /** Whether "no cameras" is said, as [UserSettings.sayNoCameras] reads it. */
    val isAlertNoCamera: Boolean
        get() = prefs.getBoolean(UserSettings.KEY_ALERT_NO_CAMERA, false)

    val isAlertOthers: Boolean
        get() = prefs.getBoolean(UserSettings.KEY_ALERT_OTHERS, false)

    /** From which speed a camera warns ("speedExceedCamera", a [SpeedCameraOptions] ord). */
    val speedCameraOption: SpeedCameraOptions
        get() = SpeedCameraOptions.findByOrd(prefs.getInt(KEY_SPEED_CAMERA, SpeedCameraOptions.Any.ord))

    /** By how many km/h over the limit the speed warning sounds ("speedExceedValue"): 1, 10, 15, 17 or 19. */
    val speedExceedValue: Int
        get() = prefs.getInt(KEY_SPEED_EXCEED, 10)

    /**
     * The point types of the alerts screen, in the order of the point types screen with all its
     * types: whether warnings of the n-th type are on, as [AppHelper.isPointTypeEnabled] reads it.
     */
    val isPointType1Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[0])
    val isPointType2Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[1])
    val isPointType3Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[2])
    val isPointType4Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[3])
    val isPointType5Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[4])
    val isPointType6Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[5])
    val isPointType7Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[6])
    val isPointType8Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[7])
    val isPointType9Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[8])
    fun isPointType10Enabled(context: Context): Boolean = AppHelper.isPointTypeEnabled(context, ALERT_POINT_TYPES[9])
    val isPointType11Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[10])
    val isPointType12Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[11])
    val isPointType13Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[12])
    val isPointType14Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[13])
    val isPointType15Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[14])
    val isPointType16Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[15])
    val isPointType17Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[16])
    val isPointType18Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[17])
    val isPointType19Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[18])
    val isPointType20Enabled: Boolean get() = isPointTypeOn(ALERT_POINT_TYPES[19])

    private fun isPointTypeOn(type: PointType): Boolean = prefs.getBoolean(AppHelper.pointTypeKey(type), true)

    /** The experimental settings' GPS switches; off until turned on. */
    fun isGpsExperiment1(): Boolean = prefs.getBoolean("gpsExperiment1", false)

    fun isGpsExperiment2(): Boolean = prefs.getBoolean("gpsExperiment2", false)

    fun isGpsExperiment3(): Boolean = prefs.getBoolean("gpsExperiment3", false)

    fun isGpsExperiment4(): Boolean = prefs.getBoolean("gpsExperiment4", false)

    /** The room videos may take, in gigabytes ("videoStorageLimit"); -1 for no limit. */
    fun storageLimitGb(): Int = prefs.getInt(RecorderSettings.KEY_STORAGE_LIMIT, RecorderSettings.DEFAULT_STORAGE_LIMIT_GB)

    /**
     * Quick launch: what each trigger (a connection to the saved Bluetooth device, the device's
     * start, the quick launch icon) launches: "foreground", "background", the package of an app to
     * open over the ride, or "disable" for nothing. Until chosen, the ride opens in front.
     */
    fun getBluetoothMode(): String = prefs.getString(KEY_BLUETOOTH_MODE, FOREGROUND) ?: FOREGROUND

    fun getBootMode(): String = prefs.getString(KEY_BOOT_MODE, FOREGROUND) ?: FOREGROUND

    fun getIconMode(): String = prefs.getString(KEY_ICON_MODE, FOREGROUND) ?: FOREGROUND

    /** Whether a connection to the saved Bluetooth device launches a ride: its mode is not "disable". */
    fun isBluetoothLaunchEnabled(): Boolean = getBluetoothMode() != "disable"

    /** The address of the Bluetooth device that launches a ride (the car's); "" while none was chosen. */
    fun bluetoothDeviceAddress(): String = prefs.getString(KEY_BLUETOOTH_ADDRESS, "") ?: ""

    /** The screen a ride opens on, a [app.ray.smartdriver.settings.logic.FirstScreenFunction] mode; the radar until chosen. */
    fun firstScreenFunction(): Int = prefs.getInt(KEY_FIRST_SCREEN, 0)

    companion object {
        const val KEY_VOLUME = AppSettings.KEY_VOLUME
        const val KEY_SOUND_ON_CALL = AppSettings.KEY_SOUND_ON_CALL
        const val KEY_UNITS = "units"
        const val KEY_THEME = "theme"
        const val KEY_QUALITY = RecorderSettings.KEY_QUALITY
        const val KEY_STORAGE_PATH = RecorderSettings.KEY_STORAGE_PATH
        const val RECORDER_ENABLED = RecorderSettings.KEY_RECORD_VIDEO
        /** Set while the camera preview may take the screen's size (before a camera size was needed). */
        const val PREVIEW_RESIZE = "previewResize"
        const val KEY_WARNING_DISTANCE = "warningDistance"
        const val KEY_SPEED_CAMERA = "speedExceedCamera"
        const val KEY_SPEED_EXCEED = "speedExceedValue"
        const val KEY_BLUETOOTH_MODE = "quickLaunchBluetooth"
        const val KEY_BLUETOOTH_NAME = "quickLaunchBluetoothName"
        const val KEY_BLUETOOTH_ADDRESS = "quickLaunchBluetoothAddress"
        const val KEY_BOOT_ENABLED = "quickLaunchBootEnabled"
        const val KEY_BOOT_MODE = "quickLaunchBoot"
        const val KEY_ICON_MODE = "quickLaunchIcon"
        const val KEY_RUN_MODE = "runMode"
        const val KEY_FIRST_SCREEN = "firstScreenFunction"
        private const val FOREGROUND = "foreground"

        /** The 20 point types the alerts screen counts. */
        private val ALERT_POINT_TYPES = listOf(PointType.Ambush, PointType.PossibleAmbush, PointType.StopLine,
            PointType.Police, PointType.PublicTransport, PointType.RoadSide, PointType.Line, PointType.AllRules,
            PointType.DontStop, PointType.Stop, PointType.CrosswalkCamera, PointType.Tunnel, PointType.Paid,
            PointType.Surveillance, PointType.Fake, PointType.Danger, PointType.RoadWorks, PointType.BadRoad,
            PointType.Accident, PointType.Crosswalk)

        @JvmStatic
        fun getInstance(context: Context): AppPreferences = AppPreferences(context)

        @JvmStatic
        fun get(context: Context): AppPreferences = AppPreferences(context)

        @JvmStatic
        fun of(context: Context): AppPreferences = AppPreferences(context)

        @JvmStatic
        fun instance(context: Context): AppPreferences = AppPreferences(context)
    }
}
