package common

/**
 * Which of the paid detection features the current user can use. Average speed (pair) cameras
 * are warned about as pairs only when isPairAvailable() is true; voice alerts play only when
 * isVoiceAvailable() is true.
 */
class FeatureStatus(private val pairAvailable: Boolean, private val voiceAvailable: Boolean) {

    fun isPairAvailable(): Boolean = pairAvailable

    fun isVoiceAvailable(): Boolean = voiceAvailable
}
