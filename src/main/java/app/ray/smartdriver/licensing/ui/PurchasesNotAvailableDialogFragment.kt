/*
 * Builds a message-only alert with a single OK button that dismisses it. show2 displays it on a
 * PurchaseActivity, using the fragment tag to keep at most one copy visible.
 */
package app.ray.smartdriver.licensing.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.smartdriver.antiradar.R

class PurchasesNotAvailableDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.purchases_not_available))
            .setPositiveButton(
                getString(R.string.CommonOk)
            ) { d: DialogInterface, _: Int -> d.dismiss() }
            .create()
    }

    companion object {
        fun show2(activity: PurchaseActivity) {
            // A finishing activity gets no dialog at all.
            if (activity.isFinishing) return
            // Repeated calls while a dialog with this tag is attached do nothing, so no duplicate
            // dialogs stack up.
            if (null == activity.supportFragmentManager.findFragmentByTag("PurchasesNotAvailableDialogFragment"))
                PurchasesNotAvailableDialogFragment().show(
                    activity.supportFragmentManager,
                    "PurchasesNotAvailableDialogFragment"
                )
        }
    }
}
