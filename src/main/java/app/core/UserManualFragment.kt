package app.core

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.smartdriver.antiradar.R

/** The list of documents a calculation needs; "continue" goes on with the form. */
class UserManualFragment {

    interface UserManualFragmentListener {
        /** Opens the page of the form's current stage. */
        fun formStageChanged()
    }

    companion object {
        fun show(activity: Activity, listener: UserManualFragmentListener) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.OsagoManualTitle)
                .setMessage(R.string.OsagoManualDocs)
                .setPositiveButton(R.string.OsagoManualContinue) { _, _ -> listener.formStageChanged() }
                .setNegativeButton(R.string.CommonCancel, null)
                .show()
        }
    }
}
