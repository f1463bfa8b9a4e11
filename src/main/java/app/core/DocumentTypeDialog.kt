package app.core

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.ray.smartdriver.osago.form.Vehicle
import com.smartdriver.antiradar.R

/** Lets the user choose the vehicle's registration document (STS or PTS). */
object DocumentTypeDialog {
    fun show(activity: Activity, onChosen: (Vehicle.DocumentType) -> Unit) {
        val types = arrayOf(Vehicle.DocumentType.Sts, Vehicle.DocumentType.Pts)
        val titles = arrayOf(activity.getString(R.string.OsagoDocTypeSts), activity.getString(R.string.OsagoDocTypePts))
        AlertDialog.Builder(activity)
            .setTitle(R.string.OsagoDocTypeTitle)
            .setItems(titles) { _, which -> onChosen(types[which]) }
            .show()
    }
}
