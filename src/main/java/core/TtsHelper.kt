package core

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech

/**
 * The warning player's text-to-speech engine: created once for the application context; speak adds
 * the text to the engine's queue on the given audio stream at the given volume (0..1).
 */
class TtsHelper(context: Context) {
    private val tts = TextToSpeech(context.applicationContext, null)

    fun getTts(): TextToSpeech = tts

    fun speak(text: String?, stream: Int, volume: Float) {
        val params = Bundle()
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream)
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume)
        tts.speak(text, TextToSpeech.QUEUE_ADD, params, null)
    }
}
