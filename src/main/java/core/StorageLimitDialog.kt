package core

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.AppPreferences
import app.ray.smartdriver.camera.recorder.RecorderSettings
import com.smartdriver.antiradar.R

/**
 * Picks the room videos may take ([StorageLabels.LIMITS], GB; -1 for no limit) and stores it under
 * "videoStorageLimit"; the host activity, a [SizeSelectionListener], hears of a change.
 */
class StorageLimitDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val current = AppPreferences.getInstance(context).storageLimitGb()
        val titles = StorageLabels.LIMITS.map { context.getString(StorageLabels.limitStringRes(it)) }.toTypedArray()
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.settings_recorder_limitTitle)
            .setSingleChoiceItems(titles, StorageLabels.LIMITS.indexOf(current)) { dialog, which ->
                val limit = StorageLabels.LIMITS[which]
                if (limit != current) {
                    AppPreferences.getInstance(context).edit().putInt(RecorderSettings.KEY_STORAGE_LIMIT, limit).apply()
                    (activity as SizeSelectionListener).onSizeChanged(limit)
                }
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        /**
         * How long a recording the limit holds at bytesPerMinute, as ", about H h M min"; empty
         * when the rate is unknown.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun formatLimit(context: Context, baseContext: Context, limitBytes: Long, bytesPerMinute: Long): String {
            if (bytesPerMinute <= 0) return ""
            val minutes = limitBytes / bytesPerMinute
            return context.getString(R.string.settings_recorder_limitDuration, minutes / 60, minutes % 60)
        }
    }
}
