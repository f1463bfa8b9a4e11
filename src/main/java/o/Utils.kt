package o

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Usage facts the reports read, in the default SharedPreferences: when the app was first launched
 * ("firstLaunchTime", in milliseconds), whether the premium form's images are cached
 * ("imageCache") and whether the recorder preview keeps a fixed size ("previewFixedSize").
 */
class Utils private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** The time of the first launch; the first call, made at the first launch, stores it. */
    @Synchronized
    fun getFirstLaunchTime(): Long {
        val stored = prefs.getLong(KEY_FIRST_LAUNCH_TIME, 0L)
        if (stored != 0L) {
            return stored
        }
        val now = System.currentTimeMillis()
        prefs.edit().putLong(KEY_FIRST_LAUNCH_TIME, now).apply()
        return now
    }

    fun getImageCache(): Boolean = prefs.getBoolean(KEY_IMAGE_CACHE, false)

    fun isRecordFixedSize(): Boolean = prefs.getBoolean(KEY_PREVIEW_FIXED_SIZE, false)

    companion object {
        const val KEY_FIRST_LAUNCH_TIME = "firstLaunchTime"
        const val KEY_IMAGE_CACHE = "imageCache"
        const val KEY_PREVIEW_FIXED_SIZE = "previewFixedSize"

        @JvmStatic
        fun getInstance(context: Context): Utils = Utils(context)
    }
}
