package app.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ray.smartdriver.camera.recorder.RecorderSettings
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.settings.Theme
import common.PreferenceStore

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

    /** The colour theme chosen in the settings, stored as its ord; Auto until one is chosen. */
    val theme: Theme
        get() = Theme.findByOrd(prefs.getInt(KEY_THEME, Theme.Auto.ord))

    companion object {
        const val KEY_VOLUME = AppSettings.KEY_VOLUME
        const val KEY_SOUND_ON_CALL = AppSettings.KEY_SOUND_ON_CALL
        const val KEY_UNITS = "units"
        const val KEY_THEME = "theme"
        const val KEY_QUALITY = RecorderSettings.KEY_QUALITY
        const val KEY_STORAGE_PATH = RecorderSettings.KEY_STORAGE_PATH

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
