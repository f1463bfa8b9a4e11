package core

import app.ray.smartdriver.tracking.RadarMode

/** A screen that shows the radar mode; the radar mode dialog tells it the new one. */
interface RadarModeListener {
    fun onRadarModeChanged(mode: RadarMode)
}
