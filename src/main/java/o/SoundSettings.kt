package o

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.sound.SoundMode

/**
 * The warning sound output settings, in the default SharedPreferences: the sound mode
 * ("soundMode", a [SoundMode] name; the sound player starts in Device), whether Bluetooth SCO may
 * carry the warnings ("scoEnabled") and whether A2DP may ("noA2dp" turns it off, the flag the
 * Bluetooth mode screen writes).
 */
class SoundSettings(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun soundMode(): SoundMode {
        val name = prefs.getString(KEY_SOUND_MODE, null) ?: return SoundMode.Device
        return SoundMode.values().firstOrNull { it.name == name } ?: SoundMode.Device
    }

    fun isScoEnabled(context: Context): Boolean = prefs.getBoolean(KEY_SCO_ENABLED, true)

    fun isA2dpEnabled(context: Context): Boolean = !prefs.getBoolean(AppSettings.KEY_SAME_AS_MEDIA, false)

    companion object {
        const val KEY_SOUND_MODE = "soundMode"
        const val KEY_SCO_ENABLED = "scoEnabled"
    }
}
