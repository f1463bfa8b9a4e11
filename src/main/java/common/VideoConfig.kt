package common

import android.content.Context
import android.content.SharedPreferences
import android.hardware.display.DisplayManager
import android.preference.PreferenceManager
import android.view.Display
import android.view.Surface
import app.ray.smartdriver.general.DetectorApplication

/**
 * The video recorder's configuration in the running application: the screen orientation the
 * recording is made in and how long one video file runs ("videoFileDurationMs" in the default
 * SharedPreferences, five minutes while nothing is stored).
 */
class VideoConfig private constructor(private val context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** The display's rotation in degrees: 0, 90, 180 or 270. */
    fun getScreenOrientation(): Int {
        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        return when (dm.getDisplay(Display.DEFAULT_DISPLAY)?.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    fun getFileDurationMs(): Int = prefs.getInt(KEY_FILE_DURATION_MS, DEFAULT_FILE_DURATION_MS)

    companion object {
        const val KEY_FILE_DURATION_MS = "videoFileDurationMs"
        const val DEFAULT_FILE_DURATION_MS = 5 * 60 * 1000

        @JvmStatic
        fun current(): VideoConfig = VideoConfig(DetectorApplication.instance)
    }
}
