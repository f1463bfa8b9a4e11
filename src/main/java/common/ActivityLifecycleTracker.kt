package common

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Follows the program's screens: which one is in front.
 */
object ActivityLifecycleTracker {
    private var resumed: WeakReference<Activity>? = null

    @JvmStatic
    fun onStart(activity: Activity) {
        Logger.debug("ActivityLifecycle", "start ${activity.javaClass.simpleName}")
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        resumed = WeakReference(activity)
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        if (resumed?.get() === activity) {
            resumed = null
        }
    }
}
