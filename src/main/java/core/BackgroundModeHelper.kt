package core

import android.app.ActivityManager
import android.content.Context

/** The background widget draws over other apps; low-RAM devices allow no such window. */
object BackgroundModeHelper {
    /** Whether the background settings are hidden: the device cannot show the widget. */
    @JvmStatic
    fun isHidden(context: Context): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice
}
