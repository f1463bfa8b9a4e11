package common

import android.view.View

/**
 * The background widget: the small window the ride shows over other apps while its own screen is
 * in the background. The widget's view sets itself here while it is shown and clears itself when
 * it is hidden.
 */
class Overlay {
    @Volatile
    var view: View? = null

    /** Whether the widget is shown now. */
    fun isEnabled(): Boolean = view != null

    /** Redraws the widget, e.g. after the radar base changed; nothing while it is hidden. */
    fun refresh() {
        val shown = view ?: return
        shown.post { shown.invalidate() }
    }
}
