package core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Listens to connectivity changes. A receiver that is not persistent lives with its screen and is
 * unregistered by [unregister]; a persistent one stays.
 */
interface NetworkReceiver {
    var receiver: BroadcastReceiver?

    fun isPersistent(): Boolean

    /** allowSound is false for the state delivered at registration, true for a real change. */
    fun onReceived(c: Context, allowSound: Boolean)

    fun register(c: Context) {
        if (receiver != null) return
        val listener = this
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                listener.onReceived(context, !isInitialStickyBroadcast)
            }
        }
        c.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun unregister(c: Context) {
        if (isPersistent()) return
        receiver?.let { c.unregisterReceiver(it) }
        receiver = null
    }
}
