package app.ray.smartdriver.sound

import android.content.Context
import android.content.pm.PackageManager
import com.smartdriver.antiradar.R
import common.ServiceLocator

/** Sound helpers of the settings screens and the warning player. */
class SoundHelper() {

    constructor(context: Context) : this()

    /** Plays the warning sound through the player, so the chosen output can be heard. */
    fun playDemo(context: Context) {
        ServiceLocator.getSoundPlayer().playSoundResource(context, R.raw.alert)
    }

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
