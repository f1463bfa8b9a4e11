package app.core

import app.ray.smartdriver.settings.gui.ShowWidget

/** A screen that shows when the widget appears; the widget dialog tells it the new choice. */
interface ShowWidgetSetter {
    fun setShowWidget(value: ShowWidget)
}
