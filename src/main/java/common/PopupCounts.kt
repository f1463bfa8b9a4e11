package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * How many times the quick-launch popup was shown, per trigger: a Bluetooth connection, a driving
 * app, the timer. Kept in the default SharedPreferences ("popupBluetoothCount", "popupAppCount",
 * "popupTimerCount"; 0 while never shown).
 */
class PopupCounts private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun bluetoothPopupCount(): Int = prefs.getInt(KEY_BLUETOOTH, 0)

    fun appPopupCount(): Int = prefs.getInt(KEY_APP, 0)

    fun timerPopupCount(): Int = prefs.getInt(KEY_TIMER, 0)

    companion object {
        const val KEY_BLUETOOTH = "popupBluetoothCount"
        const val KEY_APP = "popupAppCount"
        const val KEY_TIMER = "popupTimerCount"

        @JvmStatic
        fun from(context: Context): PopupCounts = PopupCounts(context)
    }
}
