package o

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.smartdriver.antiradar.R

/**
 * Tells that the video recorder can't run on this device (no camera or no camera permission);
 * OK runs the given action, if any.
 */
class ConfirmDialog(private val onConfirm: Runnable?) : DialogFragment() {
    constructor() : this(null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.ride_dialog_noCamera)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                onConfirm?.run()
                dialog.dismiss()
            }
            .create()
}
