package common

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Battery state, read from the sticky ACTION_BATTERY_CHANGED broadcast. */
object BatteryInfo {
    private fun batteryStatus(context: Context): Intent? =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /** True while the device is plugged in to any power source. */
    @JvmStatic
    fun isCharging(context: Context): Boolean {
        val plugged = batteryStatus(context)?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
        return plugged != 0
    }

    /** The charge level as a fraction from 0 to 1; 0 when the level is unknown. */
    @JvmStatic
    fun getLevel(context: Context): Float {
        val status = batteryStatus(context) ?: return 0f
        val level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (level < 0 || scale <= 0) return 0f
        return level / scale.toFloat()
    }
}
