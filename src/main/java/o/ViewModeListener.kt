package o

import android.content.Context
import app.ray.smartdriver.tracking.model.PositionInfo
import common.RadarWarning

/**
 * Shows the ride tracker's warnings: [showAlert] on every fix that raises one (the speed rounded
 * up, the warning, whether the point is passed, the fix), [hideAlert] when the tracker drops it
 * (the last warning shown, or null when none was).
 */
interface ViewModeListener {
    fun showAlert(context: Context, speed: Int, warning: RadarWarning, passed: Boolean, position: PositionInfo)

    fun hideAlert(context: Context, warning: RadarWarning?)
}
