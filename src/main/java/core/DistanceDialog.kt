package core

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.AppPreferences
import com.smartdriver.antiradar.R

/**
 * Picks the warning distance ([SettingsTexts.DISTANCES]) and stores it under "warningDistance";
 * the host activity, a [DistanceListener], hears of a change.
 */
class DistanceDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val current = AppPreferences.getInstance(context).getWarningDistance()
        val titles = SettingsTexts.DISTANCES.map { context.getString(SettingsTexts.distanceTitle(it)) }.toTypedArray()
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.settings_radar_distanceTitle)
            .setSingleChoiceItems(titles, SettingsTexts.DISTANCES.indexOf(current)) { dialog, which ->
                val distance = SettingsTexts.DISTANCES[which]
                if (distance != current) {
                    AppPreferences.getInstance(context).edit().putInt(AppPreferences.KEY_WARNING_DISTANCE, distance).apply()
                    (activity as DistanceListener).onDistanceChanged(distance)
                }
                dialog.dismiss()
            }
            .create()
    }
}
