/*
 * Forwards each network broadcast to the activity's updateConnectionState and ignores the context
 * and the sound flag. isPersistent returns false, and the receiver field starts as null.
 */
package app.ray.smartdriver.main

import android.content.BroadcastReceiver
import android.content.Context
import core.NetworkReceiver

class NetworkReceiverCallback(activity: MainActivity) : NetworkReceiver {
    private val activity: MainActivity
    override var receiver: BroadcastReceiver? = null

    init {
        this.activity = activity
    }

    override fun isPersistent(): Boolean {
        return false
    }

    override fun onReceived(c: Context, allowSound: Boolean) {
        activity.updateConnectionState()
    }
}
