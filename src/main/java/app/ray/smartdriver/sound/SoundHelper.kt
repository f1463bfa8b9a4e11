package app.ray.smartdriver.sound

import android.content.Context
import android.content.pm.PackageManager

/** Sound helpers of the settings screens and the warning player. */
class SoundHelper {

    /** Whether the device has Bluetooth at all. */
    object BluetoothSupport {
        @JvmStatic
        fun isSupported(context: Context): Boolean =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
    }

    companion object {
        @JvmStatic
        fun isBluetoothSupported(context: Context): Boolean = BluetoothSupport.isSupported(context)
    }
}
