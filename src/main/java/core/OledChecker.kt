package core

import android.content.Context
import common.RideStats

/** Whether the screen is OLED, as the user server told ("oled"); not while it has not told. */
object OledChecker {
    @JvmStatic
    fun isOled(context: Context): Boolean = RideStats.from(context).needDisplayType() == true
}
