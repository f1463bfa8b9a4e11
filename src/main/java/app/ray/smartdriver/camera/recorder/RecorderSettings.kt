package app.ray.smartdriver.camera.recorder

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import core.BooleanPreference

/**
 * The video recorder's settings in the default SharedPreferences, under the keys the recorder
 * settings screen writes: "recordVideo", "recordSound", "showVideoPreview" and "videoQuality"
 * (480, 720 or 1080).
 */
class RecorderSettings(context: Context) {
    private val prefs: SharedPreferences = prefs(context)

    fun recordVideo(): BooleanPreference = BooleanPreference(prefs, KEY_RECORD_VIDEO, DEFAULT_RECORD_VIDEO)

    fun recordAudio(): BooleanPreference = BooleanPreference(prefs, KEY_RECORD_SOUND, DEFAULT_RECORD_SOUND)

    companion object {
        const val KEY_RECORD_VIDEO = "recordVideo"
        const val KEY_RECORD_SOUND = "recordSound"
        const val KEY_VIEWFINDER = "showVideoPreview"
        const val KEY_QUALITY = "videoQuality"

        const val DEFAULT_RECORD_VIDEO = false
        const val DEFAULT_RECORD_SOUND = true
        const val DEFAULT_VIEWFINDER = true
        const val DEFAULT_QUALITY = 720

        @Suppress("DEPRECATION")
        internal fun prefs(context: Context): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)

        @JvmStatic
        fun isSoundEnabled(context: Context): Boolean =
            prefs(context).getBoolean(KEY_RECORD_SOUND, DEFAULT_RECORD_SOUND)

        @JvmStatic
        fun isSoundRecordEnabled(context: Context): Boolean = isSoundEnabled(context)
    }
}
