package common

import android.content.Context
import app.ray.smartdriver.camera.recorder.RecorderSettings

/** Whether video recording is on ("recordVideo" in the default SharedPreferences). */
class RecordingSettings private constructor(private val context: Context) {
    fun isEnabled(): Boolean = RecorderSettings(context).recordVideo().get()

    companion object {
        @JvmStatic
        fun getInstance(context: Context): RecordingSettings = RecordingSettings(context)
    }
}
