package core

import android.content.Context
import android.speech.tts.TextToSpeech
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.sound.SoundMode
import common.RadarWarning
import java.util.LinkedList

/**
 * The ride's warning sound output: plays the warning, beep, trip and GPS sounds (recorded or
 * spoken by text-to-speech), follows the sound mode and the Bluetooth A2DP and headset
 * connections. One per process, from common.ServiceLocator.getSoundPlayer().
 */
interface SoundPlayer {
    val tts: TextToSpeech

    fun isTtsLanguageSupported(context: Context): Boolean

    fun isTtsEnabled(context: Context): Boolean

    fun isA2dpActive(context: Context): Boolean

    fun isSoundEnabled(context: Context): Boolean

    fun getCurrentVoiceName(context: Context): String?

    fun getLocalVoiceName(context: Context): String?

    fun speak(text: String, stream: Int, volume: Float)

    fun getSoundMode(): SoundMode

    fun onA2dpChanged(context: Context, a2dpConnected: Boolean)

    fun onHeadsetChanged(context: Context, connected: Boolean)

    fun setSoundMode(context: Context, mode: SoundMode)

    fun stopAllSounds(resetAll: Boolean)

    fun allowSounds(resetAll: Boolean)

    fun resetState()

    fun reportStatus(context: Context)

    fun getVoiceLabel(context: Context, resourceId: Int): String?

    fun checkBluetoothProfiles(context: Context)

    fun onWarning(context: Context, warning: RadarWarning, soundOn: Boolean, beepOn: Boolean)

    fun onRadarPoint(context: Context, radarPoint: RadarPoint?, beepOn: Boolean)

    fun onFreeRoad(context: Context, backgroundRun: Boolean)

    fun onTripFinish(context: Context)

    fun playSoundResource(context: Context, soundResource: Int)

    fun getAlertSounds(context: Context): LinkedList<Int>

    fun getIsAlertEnabled(context: Context, voiceSoundId: Int): Boolean

    fun isTtsForResource(context: Context, resourceId: Int): Boolean
}
