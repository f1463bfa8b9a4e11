package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ray.smartdriver.camera.recorder.RecorderSettings
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.settings.BackgroundMode
import app.ray.smartdriver.settings.gui.BackgroundWidgetSize
import app.ray.smartdriver.settings.gui.ShowVote
import app.ray.smartdriver.settings.gui.ShowWidget
import app.ray.smartdriver.tracking.RadarMode

/**
 * The user's ride settings as the ride report reads them, from the default SharedPreferences:
 * the recorder's quality and viewfinder, the radar mode ("radarMode", a [RadarMode] ord), the
 * background widget ("backgroundMode", "backgroundWidgetSize", "showVote", "showWidget"), the
 * spoken alerts ("alertNoCamera", "alertOthers"), music ducking ("duckMusic") and the advanced GPS
 * options ("advancedSettings", "gpsNoBinder", "gpsSubscribeStatus",
 * "gpsSeparateNetworkSubscription").
 */
class UserSettings private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** 480, 720 or 1080. */
    fun recordQuality(): Int = prefs.getInt(RecorderSettings.KEY_QUALITY, RecorderSettings.DEFAULT_QUALITY)

    fun isViewfinderEnabled(): Boolean =
        prefs.getBoolean(RecorderSettings.KEY_VIEWFINDER, RecorderSettings.DEFAULT_VIEWFINDER)

    fun radarMode(): RadarMode = RadarMode.fromOrd(prefs.getInt(KEY_RADAR_MODE, RadarMode.Car.ord))

    /** When the background widget shows warnings. */
    @Suppress("UNUSED_PARAMETER")
    fun widgetAlertMode(context: Context): BackgroundMode =
        BackgroundMode.findByOrd(prefs.getInt(KEY_BACKGROUND_MODE, BackgroundMode.BySettings.ord))

    fun widgetSize(): BackgroundWidgetSize =
        BackgroundWidgetSize.findByOrdinal(prefs.getInt(KEY_WIDGET_SIZE, BackgroundWidgetSize.Small.ordinal))

    fun widgetVoting(): ShowVote = ShowVote.findByOrdinal(prefs.getInt(KEY_SHOW_VOTE, ShowVote.Always.ordinal))

    fun widgetDisplayMode(): ShowWidget =
        ShowWidget.findByOrdinal(prefs.getInt(KEY_SHOW_WIDGET, ShowWidget.Always.ordinal))

    /** Whether "no cameras" is said. */
    fun sayNoCameras(): Boolean = prefs.getBoolean(KEY_ALERT_NO_CAMERA, false)

    /** Whether other events than cameras are said. */
    fun sayAdditionalEvents(): Boolean = prefs.getBoolean(KEY_ALERT_OTHERS, false)

    fun hasAdvancedSettings(): Boolean = prefs.getBoolean(KEY_ADVANCED_SETTINGS, false)

    fun gpsNoBinder(): Boolean = prefs.getBoolean(KEY_GPS_NO_BINDER, false)

    fun gpsSubscribeStatus(): Boolean = prefs.getBoolean(KEY_GPS_SUBSCRIBE_STATUS, false)

    fun gpsSeparateNetworkSubscription(): Boolean = prefs.getBoolean(KEY_GPS_SEPARATE_NETWORK, false)

    fun duckMusic(): Boolean = prefs.getBoolean(AppSettings.KEY_DUCK, true)

    companion object {
        const val KEY_RADAR_MODE = "radarMode"
        const val KEY_BACKGROUND_MODE = "backgroundMode"
        const val KEY_WIDGET_SIZE = "backgroundWidgetSize"
        const val KEY_SHOW_VOTE = "showVote"
        const val KEY_SHOW_WIDGET = "showWidget"
        const val KEY_ALERT_NO_CAMERA = "alertNoCamera"
        const val KEY_ALERT_OTHERS = "alertOthers"
        const val KEY_ADVANCED_SETTINGS = "advancedSettings"
        const val KEY_GPS_NO_BINDER = "gpsNoBinder"
        const val KEY_GPS_SUBSCRIBE_STATUS = "gpsSubscribeStatus"
        const val KEY_GPS_SEPARATE_NETWORK = "gpsSeparateNetworkSubscription"

        @JvmStatic
        fun getInstance(context: Context): UserSettings = UserSettings(context)
    }
}
