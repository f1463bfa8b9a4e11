package app.core

import app.ray.smartdriver.settings.gui.BackgroundWidgetSize

/** A screen that shows the widget size; the size dialog tells it the new one. */
interface WidgetSizeSetter {
    fun setWidgetSize(value: BackgroundWidgetSize)
}
