package core

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.core.AppPreferences
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.general.RideService
import app.ray.smartdriver.settings.BackgroundMode
import app.ray.smartdriver.ui.CurrentUiState
import common.Logger
import common.ServiceLocator
import o.RecorderCallback

/**
 * Starts and stops the ride: the ride runs in RideService, which follows the position while the
 * ride screen is in front or in the background. One per process (ServiceLocator.rideEngine()); it
 * counts as running from the start request until the stop.
 */
class ServiceController(context: Context) {
    private val context: Context = context.applicationContext

    /** The result of a stop: success, and an error code (0 on success). */
    fun interface Listener {
        fun onComplete(success: Boolean, errorCode: Int)
    }

    @Volatile
    private var running = false

    fun isRunning(): Boolean = running

    /**
     * Starts the ride service, with where the start came from and what to launch over the ride
     * (quickLaunch); the listener hears whether the ride started.
     */
    fun startRide(from: String, manual: Boolean, quickLaunch: String?, rotation: Int, listener: RecorderCallback.Listener) {
        Logger.info(TAG, "start from $from")
        ServiceLocator.getScreenInfo().setRotation(rotation)
        val intent = Intent(context, RideService::class.java)
            .putExtra("from", from)
            .putExtra("quickLaunch", quickLaunch)
        ContextCompat.startForegroundService(context, intent)
        running = true
        listener.onComplete(true, 0)
    }

    /** Stops the ride service; its stop ends the ride and stores the ride's report. */
    fun stop(from: String, listener: Listener) {
        Logger.info(TAG, "stop from $from")
        context.stopService(Intent(context, RideService::class.java))
        running = false
        listener.onComplete(true, 0)
    }

    /**
     * The ride screen goes away while the ride goes on in the background; the recorder's preview,
     * which was on that screen, is let go, and unless the background mode is off the background
     * widget comes up.
     */
    fun pauseRide(state: CurrentUiState) {
        if (!running) return
        Logger.info(TAG, "ride in background, screen was $state")
        ServiceLocator.recorder().setPreview(null)
        if (AppPreferences.get(context).getBackgroundMode(context) != BackgroundMode.Off) {
            AppSettings.uiListeners.forEach { it.onWidgetRefresh(context) }
        }
    }

    companion object {
        private const val TAG = "ServiceController"
    }
}
