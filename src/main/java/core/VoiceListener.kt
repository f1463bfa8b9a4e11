package core

/** A screen that shows the warning voice; the voice dialog tells it the old and new voice. */
interface VoiceListener {
    fun onVoiceChanged(oldNameForLogging: String?, newNameForLogging: String?, voiceName: String?)
}
