package o

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Usage facts the reports read, in the default SharedPreferences: when the app was first launched
 * ("firstLaunchTime", in milliseconds), whether the premium form's images are cached
 * ("imageCache"), whether the recorder preview keeps a fixed size ("previewFixedSize") and
 * whether the Yandex.Auto head unit is connected over Bluetooth ("yandexAutoConnected", which the
 * Bluetooth listener writes).
 */
class Utils private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** The time of the first launch; the first call, made at the first launch, stores it. */
    @Synchronized
    fun getFirstLaunchTime(): Long {
        val stored = prefs.getLong(KEY_FIRST_LAUNCH_TIME, 0L)
        if (stored != 0L) {
            return stored
        }
        val now = System.currentTimeMillis()
        prefs.edit().putLong(KEY_FIRST_LAUNCH_TIME, now).apply()
        return now
    }

    fun getImageCache(): Boolean = prefs.getBoolean(KEY_IMAGE_CACHE, false)

    fun isRecordFixedSize(): Boolean = prefs.getBoolean(KEY_PREVIEW_FIXED_SIZE, false)

    fun isYandexAutoConnected(): Boolean = prefs.getBoolean(KEY_YANDEX_AUTO_CONNECTED, false)

    /** Whether a Bluetooth device named "Yandex.Auto" is paired with the phone. */
    @SuppressLint("MissingPermission")
    fun isYandexAutoPaired(): Boolean {
        @Suppress("DEPRECATION")
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        return adapter.bondedDevices?.any { it.name == YANDEX_AUTO } == true
    }

    companion object {
        const val KEY_FIRST_LAUNCH_TIME = "firstLaunchTime"
        const val KEY_IMAGE_CACHE = "imageCache"
        const val KEY_PREVIEW_FIXED_SIZE = "previewFixedSize"
        const val KEY_YANDEX_AUTO_CONNECTED = "yandexAutoConnected"
        const val YANDEX_AUTO = "Yandex.Auto"

        @JvmStatic
        fun getInstance(context: Context): Utils = Utils(context)
    }
}
