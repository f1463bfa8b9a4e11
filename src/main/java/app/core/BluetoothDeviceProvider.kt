package app.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import org.joda.time.DateTime

/**
 * The Bluetooth device connected now that may be a car's, as the activation triggers saw it
 * connect: its address and when it connected ("" and 0 while none). In the default SharedPreferences.
 */
class BluetoothDeviceProvider private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun carDeviceAddress(): String = prefs.getString(KEY_ADDRESS, "") ?: ""

    fun connectedTime(): Long = prefs.getLong(KEY_TIME, 0L)

    fun setCarDevice(address: String) {
        prefs.edit().putString(KEY_ADDRESS, address)
            .putLong(KEY_TIME, if (address.isBlank()) 0L else DateTime.now().millis).apply()
    }

    companion object {
        private const val KEY_ADDRESS = "carBluetoothAddress"
        private const val KEY_TIME = "carBluetoothTime"

        @JvmStatic
        fun getInstance(context: Context): BluetoothDeviceProvider = BluetoothDeviceProvider(context)
    }
}
