package app.core

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.smartdriver.antiradar.R

/** Tells where the VIN of a vehicle is written. */
object OsagoHelpDialog {
    fun show(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.OsagoVinHelpTitle)
            .setMessage(R.string.OsagoVinHelp)
            .setPositiveButton(R.string.CommonOk, null)
            .show()
    }
}
