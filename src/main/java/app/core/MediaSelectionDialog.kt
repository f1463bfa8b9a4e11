/*
 * Lets the user pick the storage volume for media from a list showing each volume's free space.
 * onCreateDialog collects the volumes and their root paths and gives both lists, with the
 * settings, to StorageAdapter. It routes a row tap to onStorageSelected, which passes the volume
 * to the host activity only when it has room for the current video quality. getStorageLabel turns
 * a root path into a row's display name and is shared with the adapter.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.smartdriver.antiradar.R
import common.StorageInfo

class MediaSelectionDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val baseContext: Context = requireActivity().baseContext
        val storages = StorageUtils.storages(requireContext(), true)
        // Root paths are kept in the same order as storages, so one row index points to the same
        // volume in both lists.
        val storageStates = storages.map { it.rootPath() }
        val settings = AppPreferences.getInstance(requireContext())
        // The video quality is the input to StorageUtils.getRequiredSpace, here and in the
        // adapter.
        val currentSelId = settings.videoQuality



        val adapter: StorageAdapter = StorageAdapter(
            requireContext(),
            storageStates,
            settings,
            currentSelId,
            storages,
            baseContext
        )

        // The positive button has a null listener, so it only closes the dialog.
        builder.setTitle(R.string.settings_dialog_mediaSelectionTitle).setAdapter(adapter) { dialog: DialogInterface, which: Int ->
            onStorageSelected(storages, currentSelId, this, dialog, which)
        }.setPositiveButton(R.string.dialog_close, null)
        return builder.create()
    }

    /**
     * Row views are looked up once per inflated row and kept in its tag by StorageAdapter, so
     * recycled rows skip findViewById.
     */
    class Holder(
        val selector: RadioButton,
        val name: TextView,
        val freeSpace: TextView,
        val subtitle: TextView
    )

    companion object {
        private fun onStorageSelected(
            storages: List<StorageInfo>,
            currentSelId: Int,
            dialogFragment: MediaSelectionDialog,
            dialog: DialogInterface,
            which: Int
        ) {
            // which is the row index, and it indexes storages directly because the adapter rows
            // follow the same order.
            val sd = storages[which]
            // проверить достаточно ли места
            val minSz = StorageUtils.getRequiredSpace(currentSelId)
            // A volume with less free space than the quality needs is not passed on, matching the
            // disabled radio button in its row.
            if (sd.bytes() < minSz) {
                // Не устанавливаем
                return
            }
            // The host activity must implement StorageSelectionListener, or this cast throws.
            val mediaSelectionListener = dialogFragment.activity as StorageSelectionListener
            mediaSelectionListener.onStorageSelected(sd)
            dialog.dismiss()
        }

        fun getStorageLabel(context: Context, storeStateList: List<*>, position: Int): String {
            // Above API 28 the root path is compared with the prefix external_primary, and earlier
            // with the external storage directory path. A path starting with that prefix is
            // labeled as internal storage.
            val primaryInternalStorage =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) "external_primary" else Environment.getExternalStorageDirectory().absolutePath
            val ss = storeStateList[position] as String
            return if (ss.startsWith(primaryInternalStorage)) {
                context.getString(R.string.settings_dialog_mediaSelectionInternal)
            } else {
                var `val` = context.getString(R.string.settings_dialog_mediaSelectionSdCard)
                // With more than two volumes the SD label gets a number: position 2 in a list of
                // three gets the suffix 1. With two or fewer volumes no number is added.
                if (storeStateList.size > 2) {
                    `val` += " " + (position - 1)
                }
                `val`
            }
        }

    }
}
