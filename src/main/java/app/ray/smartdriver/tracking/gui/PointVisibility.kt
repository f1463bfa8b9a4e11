package app.ray.smartdriver.tracking.gui

import android.content.Context
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.general.AppHelper

/** Which points the ride shows and beeps for. */
object PointVisibility {
    /** The approach beep sounds for every point whose type the user keeps on, whatever its direction. */
    @JvmStatic
    fun isBeepEnabled(context: Context, dirType: RadarPoint.PointDirectionType, type: PointType): Boolean =
        AppHelper.isPointTypeEnabled(context, type)
}
