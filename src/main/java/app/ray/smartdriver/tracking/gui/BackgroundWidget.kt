package app.ray.smartdriver.tracking.gui

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.core.AppPreferences
import app.ray.smartdriver.settings.gui.BackgroundWidgetSize
import app.ray.smartdriver.ui.CurrentUiState
import com.smartdriver.antiradar.R
import common.RadarWarning
import common.ServiceLocator
import o.UiConfig

/**
 * The background widget: a small window over other apps with the speed, the ride's state and the
 * warning ahead, while the ride runs in the background. Its view stands in ServiceLocator's
 * overlay while it is shown.
 */
class BackgroundWidget(context: Context) {
    private val app = context.applicationContext
    private val windows = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var view: View? = null

    fun isShown(): Boolean = view != null

    /** Puts the widget over other apps, once the user lets the program draw over them. */
    fun show(context: Context) {
        if (view != null || !canDraw(app)) return
        val widget = LayoutInflater.from(app).inflate(R.layout.background_widget, null)
        windows.addView(widget, overlayParams(Gravity.TOP or Gravity.END))
        view = widget
        ServiceLocator.getOverlay().view = widget
        update(context)
    }

    fun hide(context: Context) {
        val widget = view ?: return
        view = null
        windows.removeView(widget)
        if (ServiceLocator.getOverlay().view === widget) ServiceLocator.getOverlay().view = null
    }

    fun release() = hide(app)

    /** The speed text in the size the background settings chose. */
    fun update(context: Context) {
        val speed = view?.findViewById<TextView>(R.id.backgroundSpeed) ?: return
        val big = AppPreferences.get(context).backgroundWidgetSize == BackgroundWidgetSize.Big
        speed.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (big) 36f else 24f)
    }

    /** The speed; a dash while the position is not good. */
    fun updatePosition(context: Context, speed: Int, correctAfter: Int, good: Boolean) {
        view?.findViewById<TextView>(R.id.backgroundSpeed)?.text = if (good) speed.toString() else "—"
    }

    fun redraw(context: Context) {
        view?.invalidate()
    }

    /** The distance to the point ahead, with its limit where it has one. */
    fun showWarning(context: Context, warning: RadarWarning) {
        val text = view?.findViewById<TextView>(R.id.backgroundWarning) ?: return
        text.text = if (warning.speedLimit > 0) {
            context.getString(R.string.background_warning, warning.distanceToObject, warning.speedLimit)
        } else {
            context.getString(R.string.ride_distanceMeters, warning.distanceToObject)
        }
    }

    fun setState(context: Context, state: BackgroundUi.State, animate: Boolean) {
        view?.findViewById<TextView>(R.id.backgroundState)?.text = state.label
        // Only a warning has a point ahead to show.
        if (state != BackgroundUi.State.Alert) view?.findViewById<TextView>(R.id.backgroundWarning)?.text = ""
    }

    companion object {
        /** Whether the widget is in front: the program's own screens are behind other apps. */
        @JvmStatic
        fun isForeground(context: Context): Boolean = UiConfig.current().state() == CurrentUiState.Background

        /** Whether the user lets the program draw over other apps. */
        internal fun canDraw(context: Context): Boolean =
            Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)

        /** A window over other apps that takes no keys, placed by gravity. */
        @Suppress("DEPRECATION")
        internal fun overlayParams(gravity: Int): WindowManager.LayoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        ).also { it.gravity = gravity }
    }
}
