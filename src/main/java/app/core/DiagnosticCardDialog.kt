package app.core

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.smartdriver.antiradar.R

/** Tells which vehicles need a diagnostic card: those of years or older. */
object DiagnosticCardDialog {
    fun show(activity: Activity, years: Int) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.OsagoDiagnosticCardTitle)
            .setMessage(activity.getString(R.string.OsagoDiagnosticCardHelp, years))
            .setPositiveButton(R.string.CommonOk, null)
            .show()
    }
}
