/*
 * Links the loader's listener interface to PremiumUpdateActivity. It keeps whatever network
 * receiver the loader hands it and ignores network changes.
 */
package app.ray.smartdriver.database.gui

import android.content.BroadcastReceiver
import android.content.Context
import core.UpdateListener

class UpdateCallback(private val activity: PremiumUpdateActivity) : UpdateListener {
    var receiver: BroadcastReceiver? = null

    override fun setNetworkReceiver(receiver: BroadcastReceiver?) {
        this.receiver = receiver
    }

    override fun getNetworkReceiver(): BroadcastReceiver? {
        return receiver
    }

    override fun onNetworkChanged(context: Context, isNetworkAvailable: Boolean) {
        // Network changes are ignored here
    }

    /**
     * Reads the activity's volatile flag, so a cancel on the UI thread reaches the loader while it
     * is running.
     */
    override fun isCancelled(): Boolean {
        return activity.cancelled
    }

}
