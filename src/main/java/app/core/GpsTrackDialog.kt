package app.core

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.smartdriver.antiradar.R

/**
 * Picks the developer location source: the GPS, or a GPS track (.gpx) of the track folder
 * ([StorageUtils.getTrackDir]) to play instead; stores it under "locationSource", and the host
 * activity, a [LocationSourceListener], hears of it.
 */
class GpsTrackDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val tracks = StorageUtils.getTrackDir().listFiles { file -> file.name.endsWith(".gpx", ignoreCase = true) }
            ?.map { it.absolutePath }?.sorted() ?: emptyList()
        val sources = listOf(UpdateInfo.GPS) + tracks
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.settings_developer_gpsTrack)
            .setItems(sources.toTypedArray()) { _, which ->
                UpdateInfo.get(requireContext()).edit().putString(UpdateInfo.KEY_LOCATION_SOURCE, sources[which]).apply()
                (activity as LocationSourceListener).onLocationSourceChanged(sources[which])
            }
            .create()
    }
}
