package app.core

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.ray.smartdriver.analytics.AnalyticsHelper
import com.smartdriver.antiradar.R

/** Asks, once per saved calculation, whether the user goes on with it; the answer goes to analytics. */
object PollDialog {
    fun show(activity: Activity) {
        AnalyticsHelper.logOsagoUnfinishedShown()
        AlertDialog.Builder(activity)
            .setTitle(R.string.OsagoPollTitle)
            .setPositiveButton(R.string.OsagoPollYes) { _, _ -> AnalyticsHelper.logOsagoDialogAnswer(activity.getString(R.string.OsagoPollYes)) }
            .setNegativeButton(R.string.OsagoPollNo) { _, _ -> AnalyticsHelper.logOsagoDialogAnswer(activity.getString(R.string.OsagoPollNo)) }
            .show()
    }
}
