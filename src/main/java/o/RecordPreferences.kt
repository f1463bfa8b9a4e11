package o

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ray.smartdriver.camera.recorder.RecorderSettings

/** The recorder's picture settings: quality and viewfinder, from the default SharedPreferences. */
class RecordPreferences private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** 480, 720 or 1080. */
    fun getQuality(): Int = prefs.getInt(RecorderSettings.KEY_QUALITY, RecorderSettings.DEFAULT_QUALITY)

    fun isViewfinderEnabled(): Boolean =
        prefs.getBoolean(RecorderSettings.KEY_VIEWFINDER, RecorderSettings.DEFAULT_VIEWFINDER)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): RecordPreferences = RecordPreferences(context)
    }
}
