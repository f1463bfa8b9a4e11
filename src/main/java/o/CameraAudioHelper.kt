package o

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.core.AppPreferences
import app.ray.smartdriver.camera.recorder.RecorderSettings

/** What the video recorder may use: the camera and the microphone. */
object CameraAudioHelper {
    /** Whether the recorder records sound too, as the recorder settings say. */
    @JvmStatic
    fun isAudioEnabled(context: Context): Boolean = RecorderSettings.isSoundEnabled(context)

    /**
     * After the recorder's permissions were asked for: without the microphone the recorder
     * records video only, so the sound setting goes off.
     */
    @JvmStatic
    fun onPermissionsGranted(context: Context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            RecorderSettings(context).recordAudio().set(false)
        }
    }

    /**
     * Whether the recorder can run as it is set: it is off, or the device has a camera and the
     * camera permission is granted.
     */
    @JvmStatic
    fun isRecorderAvailable(context: Context): Boolean {
        if (!AppPreferences.getInstance(context).isRecorderEnabled()) return true
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }
}
