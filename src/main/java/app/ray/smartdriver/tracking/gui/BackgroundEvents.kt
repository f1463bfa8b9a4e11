package app.ray.smartdriver.tracking.gui

import android.content.Context
import app.ray.smartdriver.tracking.model.PositionInfo
import app.ray.smartdriver.tracking.statistics.RideReport
import common.RadarWarning

/** What the ride tells the background overlays while it runs behind other apps. */
interface BackgroundEvents {
    fun onPosition(context: Context, speed: Int, correctAfter: Int, good: Boolean)

    fun onWarning(context: Context, warning: RadarWarning, position: PositionInfo)

    fun onStateChanged(context: Context, state: BackgroundUi.State)

    fun onTick(elapsedMs: Long)

    fun onWarningIdle(context: Context, warning: RadarWarning)

    fun onWidgetUpdate(context: Context)

    fun onWidgetRefresh(context: Context)

    fun onVoteHide(context: Context)

    fun onAddUpdate(context: Context)

    fun onRideReport(context: Context, rideReport: RideReport?)

    fun onStopZoneMove(context: Context, deltaX: Int, deltaY: Int)

    fun onStopZoneCheck(context: Context)

    fun onTouch(context: Context, x: Int, y: Int): Boolean

    fun onStopZoneUpdate(context: Context)
}
