package o

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import app.core.AppPreferences

/**
 * The ride's video recorder as the ride screen drives it (ServiceLocator.recorder()).
 *
 * Stands in for the camera recording engine, which is not part of this build: it keeps the
 * preview and the callback the screen hands over, opens no camera (so there is never a handle)
 * and reports every open as a start that failed.
 */
class Recorder(private val context: Context) {
    private var preview: TextureView? = null
    private var callback: RecorderCallback.Listener? = null

    /** Whether the user has the recorder on. */
    fun isEnabled(): Boolean = AppPreferences.getInstance(context).isRecorderEnabled()

    /** The open camera; none without a recording engine. */
    fun getHandle(): RecorderHandle? = null

    /** Opens the camera on the surface (none for recording without preview) and reports the start. */
    fun open(context: Context, surface: SurfaceTexture?, width: Int, height: Int, rotation: Int) {
        callback?.onComplete(false, 1)
    }

    fun attachSurface(surface: SurfaceTexture, width: Int, height: Int) {
    }

    fun isSurfaceAttached(): Boolean = false

    fun setPreview(view: TextureView?) {
        preview = view
    }

    fun setRecording(recording: Boolean) {
    }

    fun setCallback(listener: RecorderCallback.Listener?) {
        callback = listener
    }

    /** Opens the camera again on the current preview. */
    fun restart(context: Context) {
        val view = preview
        open(context, view?.surfaceTexture, view?.width ?: 0, view?.height ?: 0, 0)
    }

    fun onLongPress(context: Context, view: View, event: MotionEvent?) {
    }
}
