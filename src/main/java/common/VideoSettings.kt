package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ray.smartdriver.camera.recorder.RecorderSettings

/** The recorder's settings as the recording report reads them, from the default SharedPreferences. */
class VideoSettings private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun isRecordEnabled(): Boolean =
        prefs.getBoolean(RecorderSettings.KEY_RECORD_VIDEO, RecorderSettings.DEFAULT_RECORD_VIDEO)

    /** 480, 720 or 1080. */
    fun getRecordQuality(): Int = prefs.getInt(RecorderSettings.KEY_QUALITY, RecorderSettings.DEFAULT_QUALITY)

    fun isViewfinderEnabled(): Boolean =
        prefs.getBoolean(RecorderSettings.KEY_VIEWFINDER, RecorderSettings.DEFAULT_VIEWFINDER)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): VideoSettings = VideoSettings(context)
    }
}
