package app.ray.smartdriver.fines.view

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.ray.smartdriver.fines.fragment.FineDisputeFragment
import com.smartdriver.antiradar.R

/**
 * The paid-fine dialog that the fine's explanation leads to: the fine ("fine") by its UIN; with
 * "closeActivity" its button closes the fines screen as well.
 */
class DialogFragmentPaidFine : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val fine = FineDisputeFragment.fineArgument(requireArguments())
        val closeActivity = requireArguments().getBoolean("closeActivity")

        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.FinesDetailActivityPayment)
            .setMessage(getString(R.string.FinesHistoryOrderFormat, fine.uin))
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                if (closeActivity) requireActivity().finish()
            }
            .create()
    }
}
