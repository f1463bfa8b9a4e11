package common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The state of the device's network connection. */
object NetworkState {

    /** Whether the active network goes over the cellular (mobile) network. */
    fun isMobile(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }
}
