package app.core

import android.app.Activity
import android.graphics.Rect
import android.view.View

/** Tells when the system keyboard shows or hides over an activity. */
object KeyboardVisibility {
    fun observe(activity: Activity, listener: (Boolean) -> Unit) {
        val content = activity.findViewById<View>(android.R.id.content)
        var shown = false
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            content.getWindowVisibleDisplayFrame(frame)
            val height = content.rootView.height
            val now = height > 0 && height - frame.height() > height * 0.15
            if (now != shown) {
                shown = now
                listener(now)
            }
        }
    }
}
