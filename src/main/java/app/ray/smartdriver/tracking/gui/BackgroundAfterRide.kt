package app.ray.smartdriver.tracking.gui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.ray.smartdriver.tracking.statistics.RideReport
import com.smartdriver.antiradar.R

/** The ride's report over other apps when a ride in the background ends; the driver closes it. */
class BackgroundAfterRide(context: Context) {
    private val app = context.applicationContext
    private val windows = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var view: View? = null

    fun isShown(): Boolean = view != null

    fun show(context: Context, rideReport: RideReport?) {
        if (view != null || !BackgroundWidget.canDraw(app)) return
        val after = LayoutInflater.from(app).inflate(R.layout.background_after_ride, null)
        after.findViewById<TextView>(R.id.backgroundReport).text = if (rideReport == null) {
            app.getString(R.string.background_rideOver)
        } else {
            app.getString(R.string.background_report, rideReport.distance / 1000f, rideReport.warnings)
        }
        after.findViewById<View>(R.id.backgroundReportClose).setOnClickListener {
            view = null
            windows.removeView(after)
        }
        windows.addView(after, BackgroundWidget.overlayParams(Gravity.CENTER))
        view = after
    }
}
