package core

import android.content.BroadcastReceiver
import android.content.Context

/**
 * What a manual radar base update (BaseUpdateLoader) reports to and asks: the connectivity
 * receiver kept while the update waits for a network, network changes, and whether the user has
 * cancelled the update.
 */
interface UpdateListener {
    fun setNetworkReceiver(receiver: BroadcastReceiver?)

    fun getNetworkReceiver(): BroadcastReceiver?

    fun onNetworkChanged(context: Context, isNetworkAvailable: Boolean)

    /** Read from the loader's worker thread. */
    fun isCancelled(): Boolean
}
