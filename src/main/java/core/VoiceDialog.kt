package core

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.AppPreferences
import com.smartdriver.antiradar.R
import common.Voices

/**
 * Picks the warning voice of the voices list (R.array.voices; index 0 turns voice warnings off)
 * and stores its index under "voice" and its name under "voiceName"; the host activity, a
 * [VoiceListener], hears of a change.
 */
class VoiceDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val voices = context.resources.getStringArray(R.array.voices)
        val current = requireArguments().getInt(KEY_CURRENT)
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.settings_radar_voiceTitle)
            .setSingleChoiceItems(voices, current) { dialog, which ->
                if (which != current) {
                    AppPreferences.getInstance(context).edit()
                        .putInt(Voices.KEY_VOICE, which)
                        .putString(Voices.KEY_VOICE_NAME, voices[which])
                        .apply()
                    (activity as VoiceListener).onVoiceChanged(voices.getOrNull(current), voices[which], voices[which])
                }
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        private const val KEY_CURRENT = "voice"

        /** The dialog with the voice of this index checked. */
        @JvmStatic
        fun newInstance(currentVoice: Int): VoiceDialog =
            VoiceDialog().apply { arguments = Bundle().apply { putInt(KEY_CURRENT, currentVoice) } }
    }
}
