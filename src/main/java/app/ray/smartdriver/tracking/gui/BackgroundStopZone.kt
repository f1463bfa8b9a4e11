package app.ray.smartdriver.tracking.gui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.smartdriver.antiradar.R
import common.ServiceLocator

/** The zone over other apps at the bottom of the screen: a touch that ends in it stops the ride. */
class BackgroundStopZone(context: Context) {
    private val app = context.applicationContext
    private val windows = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var view: View? = null
    private val params = BackgroundWidget.overlayParams(GRAVITY)

    fun isShown(): Boolean = view != null

    fun show(context: Context) {
        if (view != null || !BackgroundWidget.canDraw(app)) return
        val zone = LayoutInflater.from(app).inflate(R.layout.background_stop_zone, null)
        params.x = 0
        params.y = 0
        windows.addView(zone, params)
        view = zone
    }

    fun hide(context: Context) {
        val zone = view ?: return
        view = null
        windows.removeView(zone)
    }

    /** Puts the zone back in its place. */
    fun updatePosition(context: Context) {
        val zone = view ?: return
        params.x = 0
        params.y = 0
        windows.updateViewLayout(zone, params)
    }

    /** Moves the zone by the given pixels. */
    fun move(context: Context, deltaX: Int, deltaY: Int) {
        val zone = view ?: return
        params.x += deltaX
        params.y += deltaY
        windows.updateViewLayout(zone, params)
    }

    /** Whether the screen point is in the zone; there the ride stops. */
    fun handleTouch(context: Context, x: Int, y: Int): Boolean {
        val zone = view ?: return false
        val at = IntArray(2)
        zone.getLocationOnScreen(at)
        val inside = x >= at[0] && x < at[0] + zone.width && y >= at[1] && y < at[1] + zone.height
        if (inside) {
            ServiceLocator.rideEngine().stop("Фон") { _, _ -> }
        }
        return inside
    }

    companion object {
        private const val GRAVITY = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }
}
