package app.ray.smartdriver.tracking.gui

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.smartdriver.antiradar.R

/** The button over other apps that adds a point where the driver is, as the ride screen's add does. */
class BackgroundAdd(context: Context) {
    private val app = context.applicationContext
    private val windows = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var view: View? = null

    fun isShown(): Boolean = view != null

    fun show(context: Context) {
        if (view != null || !BackgroundWidget.canDraw(app)) return
        val add = LayoutInflater.from(app).inflate(R.layout.background_add, null)
        add.setOnClickListener {
            app.sendBroadcast(Intent("main.java.com.usefulsoft.radardetector.notification.ACTION_ADD").setPackage(app.packageName))
        }
        windows.addView(add, BackgroundWidget.overlayParams(GRAVITY))
        view = add
    }

    fun hide(context: Context) {
        val add = view ?: return
        view = null
        windows.removeView(add)
    }

    /** Puts the button back in its place. */
    fun updatePosition(context: Context) {
        val add = view ?: return
        windows.updateViewLayout(add, BackgroundWidget.overlayParams(GRAVITY))
    }

    companion object {
        private const val GRAVITY = Gravity.BOTTOM or Gravity.END
    }
}
