package o

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ray.smartdriver.tracking.gui.WarningBackgroundColor
import app.ray.smartdriver.tracking.gui.controls.IndicatorDirection
import com.smartdriver.antiradar.R
import common.RadarWarning
import app.ray.smartdriver.tracking.gui.controls.CameraIndicator as LedRow

/**
 * The ride screen's warning strip (its cameraIndicator view): two LED rows that light up from the
 * outside towards the distance to the point in the middle as the point comes nearer; the lit
 * colour follows how much of the approach is behind (the rows' level), and the warning's colour is
 * red while the driver is over the point's limit.
 */
class CameraIndicator {
    private var left: LedRow? = null
    private var right: LedRow? = null
    private var distance: TextView? = null

    /** Takes the strip's rows and distance text; called again for every new layout. */
    fun attach(context: Context, view: View) {
        left = view.findViewById<LedRow>(R.id.left_camera_indicator)?.also { it.setDirection(IndicatorDirection.LeftLoRight) }
        right = view.findViewById<LedRow>(R.id.right_camera_indicator)?.also { it.setDirection(IndicatorDirection.RightToLeft) }
        distance = view.findViewById(R.id.warningDistance)
    }

    /** Shows the warning: the distance to the point and the part of the approach behind. */
    fun show(context: Context, warning: RadarWarning) {
        val level = if (WarningChecker.isSpeeding(context, warning.currentSpeed, warning.point.speed))
            WarningBackgroundColor.Red else WarningBackgroundColor.Default
        left?.setWarning(warning.percentOfRoute, level)
        right?.setWarning(warning.percentOfRoute, level)
        distance?.text = formatDistance(context, warning.distanceToObject)
        distance?.visibility = View.VISIBLE
    }

    /** No warning: the rows go dark and the distance goes. */
    fun hide(context: Context) {
        left?.setWarning(0, WarningBackgroundColor.Default)
        right?.setWarning(0, WarningBackgroundColor.Default)
        distance?.text = ""
        distance?.visibility = View.INVISIBLE
    }

    /** The strip as a fresh GPS fix finds it: no warning. */
    fun reset(context: Context) {
        hide(context)
    }

    /** Redraws the strip for the screen's mode, with the distance in the given colour. */
    fun update(context: Context, warning: RadarWarning?, textColor: Int) {
        distance?.setTextColor(ContextCompat.getColor(context, textColor))
        if (warning != null) show(context, warning) else hide(context)
    }

    companion object {
        /** Metres, or feet where the user drives in miles. */
        @JvmStatic
        fun formatDistance(context: Context, meters: Int): String =
            if (AppUtils.isMetric(context)) context.getString(R.string.ride_distanceMeters, meters)
            else context.getString(R.string.ride_distanceFeet, Math.round(meters * 3.2808f))
    }
}
