package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.smartdriver.antiradar.R

/** View binding of R.layout.fragment_fines_add_vehicle with its form and its key layout. */
class FragmentFinesAddVehicleBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.requireViewById(R.id.toolbar)
    val formContainer: View = root.requireViewById(R.id.formContainer)
    val addTitle: View = root.requireViewById(R.id.addTitle)
    val editTitle: View = root.requireViewById(R.id.editTitle)
    val addInfo: View = root.requireViewById(R.id.addInfo)
    val editInfo: View = root.requireViewById(R.id.editInfo)
    val etCarName: EditText = root.requireViewById(R.id.etCarName)
    val etDriverName: EditText = root.requireViewById(R.id.etDriverName)
    val btnAdd: MaterialButton = root.requireViewById(R.id.btnAdd)
    val btnSave: MaterialButton = root.requireViewById(R.id.btnSave)
    val btnAddDriver: MaterialButton = root.requireViewById(R.id.btnAddDriver)
    val addDriverHint: View = root.requireViewById(R.id.addDriverHint)
    val vehicleForm = VehicleFormBinding(root.requireViewById(R.id.vehicleForm))
    val layoutKeyboard = KeyboardBinding(root.requireViewById(R.id.layoutKeyboard))

    class VehicleFormBinding(val root: View) {
        val certificateID: EditText = root.requireViewById(R.id.certificateID)
        val tilSts: TextInputLayout = root.requireViewById(R.id.tilSts)
        val stsInfo: View = root.requireViewById(R.id.stsInfo)
        val carID: EditText = root.requireViewById(R.id.carID)
        val regionID: EditText = root.requireViewById(R.id.regionID)
        val layoutRegNumber: View = root.requireViewById(R.id.layoutRegNumber)
        val tvRegNumber: TextView = root.requireViewById(R.id.tvRegNumber)
        val layoutCarNumberProblem: View = root.requireViewById(R.id.layoutCarNumberProblem)
        val tvCarNumberProblem: TextView = root.requireViewById(R.id.tvCarNumberProblem)
        val ivAuto: ImageView = root.requireViewById(R.id.ivAuto)
    }

    class KeyboardBinding(val root: View) {
        private fun key(id: Int): TextView = root.requireViewById(id)
        val extraKeys: View = root.requireViewById(R.id.extraKeys)
        val tvLetter1 = key(R.id.tvLetter1)
        val tvLetter2 = key(R.id.tvLetter2)
        val tvLetter3 = key(R.id.tvLetter3)
        val tvLetter4 = key(R.id.tvLetter4)
        val tvLetter5 = key(R.id.tvLetter5)
        val tvLetter6 = key(R.id.tvLetter6)
        val tvLetter7 = key(R.id.tvLetter7)
        val tvLetter8 = key(R.id.tvLetter8)
        val tvLetter9 = key(R.id.tvLetter9)
        val tvLetter10 = key(R.id.tvLetter10)
        val tvLetter11 = key(R.id.tvLetter11)
        val tvLetter12 = key(R.id.tvLetter12)
        val tvLetter13 = key(R.id.tvLetter13)
        val tvLetter14 = key(R.id.tvLetter14)
        val tvLetter15 = key(R.id.tvLetter15)
        val tvLetter16 = key(R.id.tvLetter16)
        val tvDigit1 = key(R.id.tvDigit1)
        val tvDigit2 = key(R.id.tvDigit2)
        val tvDigit3 = key(R.id.tvDigit3)
        val tvDigit4 = key(R.id.tvDigit4)
        val tvDigit5 = key(R.id.tvDigit5)
        val tvDigit6 = key(R.id.tvDigit6)
        val tvDigit7 = key(R.id.tvDigit7)
        val tvDigit8 = key(R.id.tvDigit8)
        val tvDigit9 = key(R.id.tvDigit9)
        val tvDigit0 = key(R.id.tvDigit0)
        val keyD: View = root.requireViewById(R.id.keyD)
        val tvD = key(R.id.tvD)
        val ivBackspace: ImageView = root.requireViewById(R.id.ivBackspace)
        val btnKbdCheck: MaterialButton = root.requireViewById(R.id.btnKbdCheck)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentFinesAddVehicleBinding(inflater.inflate(R.layout.fragment_fines_add_vehicle, parent, attachToParent))
    }
}
