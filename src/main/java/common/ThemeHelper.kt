package common

import android.os.Handler
import android.os.Looper

/**
 * Each screen's helper for work it puts off (scrolls, panels that hide after a while): the
 * runnable runs on the main thread after the delay.
 */
class ThemeHelper {
    private val handler = Handler(Looper.getMainLooper())

    fun runDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }
}
