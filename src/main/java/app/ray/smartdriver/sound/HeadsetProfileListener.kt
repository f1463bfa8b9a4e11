package app.ray.smartdriver.sound

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import common.Logger
import common.ServiceLocator
import org.joda.time.DateTime

/**
 * Answers the warning player's headset profile request (made at requestTime, epoch ms): tells the
 * player whether a headset is connected, then closes the proxy.
 */
class HeadsetProfileListener(private val requestTime: Long, private val context: Context,
                          private val adapter: BluetoothAdapter) : BluetoothProfile.ServiceListener {

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        val connected = proxy.connectedDevices.isNotEmpty()
        Logger.info("Sound", "headset profile: connected = $connected, after " + (DateTime.now().millis - requestTime) + " ms")
        ServiceLocator.getSoundPlayer().onHeadsetChanged(context, connected)
        adapter.closeProfileProxy(profile, proxy)
    }

    override fun onServiceDisconnected(profile: Int) {
        Logger.info("Sound", "headset profile disconnected")
    }
}
