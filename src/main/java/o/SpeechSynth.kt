package o

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The speech synthesis state kept in the default SharedPreferences: "tts" holds the text-to-speech
 * voice in use, or why there is none, as the sound player last wrote it.
 */
class SpeechSynth private constructor(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun edit(): SharedPreferences.Editor = prefs.edit()

    /** The text-to-speech voice status under "tts"; empty while none was written. */
    fun ttsName(): String = prefs.getString(KEY_TTS, "") ?: ""

    fun getTtsEngine(): String = ttsName()

    companion object {
        const val KEY_TTS = "tts"

        @JvmStatic
        fun getInstance(context: Context): SpeechSynth = SpeechSynth(context)
    }
}
