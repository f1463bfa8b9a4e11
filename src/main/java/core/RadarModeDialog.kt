package core

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.AppPreferences
import app.ray.smartdriver.tracking.RadarMode
import com.smartdriver.antiradar.R
import common.UserSettings

/**
 * Picks the radar mode, car or motorcycle, and stores its ord under "radarMode"; the host
 * activity, a [RadarModeListener], hears of the choice.
 */
class RadarModeDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val modes = arrayOf(RadarMode.Car, RadarMode.Moto)
        val titles = arrayOf(
            context.getString(R.string.settings_dialog_radarModeCar),
            context.getString(R.string.settings_dialog_radarModeMoto)
        )
        val current = AppPreferences.getInstance(context).getRadarMode()
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.settings_radar_modeTitle)
            .setSingleChoiceItems(titles, modes.indexOf(current)) { dialog, which ->
                AppPreferences.getInstance(context).edit().putInt(UserSettings.KEY_RADAR_MODE, modes[which].ord).apply()
                (activity as RadarModeListener).onRadarModeChanged(modes[which])
                dialog.dismiss()
            }
            .create()
    }
}
