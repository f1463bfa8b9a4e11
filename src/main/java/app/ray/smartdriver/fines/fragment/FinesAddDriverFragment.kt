package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.core.AddVehicleFragmentArgs
import app.core.ButtonStyler
import app.core.MaskHelper
import app.core.TextFieldHelper
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Driver
import app.ray.smartdriver.user.backend.User
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.smartdriver.antiradar.R
import common.AppContainer
import common.ClientIdHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Add-or-edit form for a driver's licence, the driver's counterpart of the vehicle form: the
 * licence number (ten characters, like the STS) and the driver's name. Its arguments are the
 * vehicle form's (edit, welcome, documentId).
 */
class FinesAddDriverFragment : BaseFinesFragment(R.layout.fragment_fines_add_driver) {

    private lateinit var args: AddVehicleFragmentArgs
    private lateinit var license: EditText
    private lateinit var name: EditText
    private lateinit var tilLicense: TextInputLayout
    private lateinit var done: MaterialButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        args = AddVehicleFragmentArgs.fromBundle(requireArguments())
        license = view.findViewById(R.id.licenseID)
        name = view.findViewById(R.id.etDriverName)
        tilLicense = view.findViewById(R.id.tilLicense)
        done = view.findViewById(R.id.btnAdd)

        val back = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isAdded) findNavController().popBackStack()
            }
        }
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { back.handleOnBackPressed() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, back)

        MaskHelper.install(license, "[__] [__] [______]", object : MaskHelper.Listener {
            override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                ButtonStyler.setMaterialButtonStyle(requireContext(), done, checkValid())
            }
        })
        name.doAfterTextChanged { ButtonStyler.setMaterialButtonStyle(requireContext(), done, checkValid()) }

        if (args.edit) {
            val driver = AppContainer.database().finesDao().getDriver(args.documentId)
            if (driver == null) {
                Toast.makeText(context, R.string.ChangeDocNotFound, Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
                return
            }
            license.setText(driver.license)
            name.setText(driver.name)
            done.setText(R.string.save_to_device)
        }
        done.setOnClickListener { if (args.edit) saveEdit() else addDocument() }
        ButtonStyler.setMaterialButtonStyle(requireContext(), done, checkValid())

        val source = if (args.welcome) "Велком" else "Список документов"
        if (args.edit) {
            AnalyticsHelper.logDocumentEditOpened(DocumentType.Driver, source)
        } else {
            AnalyticsHelper.logFineDocumentAddOpened(DocumentType.Driver, source)
        }
    }

    /**
     * Valid at exactly ten characters, when no other stored driver has the same licence; a
     * duplicate is shown on the field.
     */
    private fun checkValid(): Boolean {
        val number = TextFieldHelper.getText(license)
        if (number.length != 10) {
            tilLicense.error = ""
            return false
        }
        val old = AppContainer.database().finesDao().getDriverByLicense(number)
        val duplicate = old != null && !(args.edit && old.uid == args.documentId)
        tilLicense.error = if (duplicate) getString(R.string.ChangeDocExistLicense) else ""
        return !duplicate
    }

    private fun addDocument() {
        if (!checkValid()) return
        val driver = Driver(license = TextFieldHelper.getText(license), name = name.text.toString().ifBlank { null })
        val id = AppContainer.database().finesDao().insertDriver(driver)
        supermodel.haveDocuments = true
        sendDocument(driver)
        AnalyticsHelper.logFineDocumentAdded(DocumentType.Driver)
        findNavController().navigate(
            FinesAddDriverFragmentDirections.actionFinesAddDriverFragmentToFinesListFragment(
                id, DocumentType.Driver, if (args.welcome) "Велком" else "Добавление документа", true
            )
        )
    }

    private fun saveEdit() {
        if (!checkValid()) return
        val driver = Driver(args.documentId, TextFieldHelper.getText(license), name.text.toString())
        AppContainer.database().finesDao().updateDriver(driver)
        sendDocument(driver)
        AnalyticsHelper.logDocumentChangesSaved(DocumentType.Driver)
        findNavController().popBackStack()
    }

    /** Tells the users API of the licence; a driver has no plate. */
    private fun sendDocument(driver: Driver) {
        val context = requireContext().applicationContext
        supermodel.viewModelScope.launch(Dispatchers.IO) {
            User.setDocument(context, ClientIdHelper.getClientId(context), User.getDeviceId(context), driver.license, driver.name ?: "", "")
        }
    }
}
