package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ray.smartdriver.camera.recorder.RecorderSettings

/**
 * The recorder's settings as the recording reports read them (quality, viewfinder, storage limit and
 * folder), from the default SharedPreferences.
 */
class VideoSettings private constructor(private val context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun isRecordEnabled(): Boolean =
        prefs.getBoolean(RecorderSettings.KEY_RECORD_VIDEO, RecorderSettings.DEFAULT_RECORD_VIDEO)

    /** 480, 720 or 1080. */
    fun getRecordQuality(): Int = prefs.getInt(RecorderSettings.KEY_QUALITY, RecorderSettings.DEFAULT_QUALITY)

    fun isViewfinderEnabled(): Boolean =
        prefs.getBoolean(RecorderSettings.KEY_VIEWFINDER, RecorderSettings.DEFAULT_VIEWFINDER)

    /** The room videos may take, in gigabytes; -1 for no limit. */
    fun getStorageLimitGb(): Int =
        prefs.getInt(RecorderSettings.KEY_STORAGE_LIMIT, RecorderSettings.DEFAULT_STORAGE_LIMIT_GB)

    /**
     * The video folder as stored: a path, or from Android 10 on a MediaStore volume name (e.g.
     * "external_primary"); with nothing stored, the path of the folder the recorder uses.
     */
    fun getRecordFolder(): String =
        prefs.getString(RecorderSettings.KEY_STORAGE_PATH, "").takeUnless { it.isNullOrEmpty() }
            ?: RecorderSettings.videoFolder(context).absolutePath

    fun videoQuality(): Int = getRecordQuality()

    fun storageLimit(): Int = getStorageLimitGb()

    fun videoFolder(): String = getRecordFolder()

    companion object {
        @JvmStatic
        fun getInstance(context: Context): VideoSettings = VideoSettings(context)
    }
}
