package common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import o.SpeechSynth

/**
 * The warning voice settings, in the default SharedPreferences: "voice" is the index of the chosen
 * voice (0 turns voice warnings off; the sound player resets it to 1 when it is out of range) and
 * "voiceName" its name. Whether a robot (text-to-speech) or a recorded actor speaks follows the
 * speech status the sound player writes under "tts": a language tag while text-to-speech speaks
 * the app language, otherwise why the recorded voice is used.
 */
class Voices private constructor() {

    private fun prefs(context: Context): SharedPreferences {
        @Suppress("DEPRECATION")
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun voice(context: Context): Int = prefs(context).getInt(KEY_VOICE, DEFAULT_VOICE)

    fun voiceName(context: Context): String = prefs(context).getString(KEY_VOICE_NAME, "") ?: ""

    /** Voice warnings are on unless voice 0 (none) is chosen. */
    fun alertsEnabled(context: Context): Boolean = voice(context) != 0

    fun isRobot(context: Context): Boolean {
        val tts = SpeechSynth.getInstance(context).ttsName()
        return tts.isNotEmpty() && tts !in RECORDED_VOICE_STATUSES
    }

    fun performerIsRobot(context: Context): Boolean = isRobot(context)

    companion object {
        const val KEY_VOICE = "voice"
        const val KEY_VOICE_NAME = "voiceName"
        const val DEFAULT_VOICE = 1

        /** The "tts" statuses the sound player writes when the recorded voice is used. */
        private val RECORDED_VOICE_STATUSES =
            setOf("Есть актёр", "Язык недоступен", "Обновление языка не удалось")

        private val current = Voices()

        @JvmStatic
        fun getCurrent(): Voices = current
    }
}
