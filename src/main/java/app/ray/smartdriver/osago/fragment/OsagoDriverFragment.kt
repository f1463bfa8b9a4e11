package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.osago.form.Driver
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.view.TextInputLayoutSis
import com.smartdriver.antiradar.R
import common.NavigationHelper
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * The drivers of the policy: unlimited (form.multiDrive), or each named driver with name, birthday
 * and licence (R.layout.osago_driver_item per driver; the first one stays, the added ones can be
 * taken off).
 */
class OsagoDriverFragment : OsagoFormFragment(R.layout.osago_driver) {

    private val drivers = arrayListOf<View>()

    private fun multiDrive(): CheckBox = requireView().findViewById(R.id.cbMultiDrive)!!

    private fun list(): LinearLayout = requireView().findViewById(R.id.llDrivers)!!

    private fun View.field(id: Int): TextInputLayoutSis = findViewById(id)!!

    override fun isFormComplete(): Boolean {
        if (view == null) return false
        return multiDrive().isChecked || drivers.all {
            isPersonFilled(it) && it.field(R.id.tilLicense).isFilled() && it.field(R.id.tilLicenseDate).isFilled()
        }
    }

    /** Each driver: the person's checks, a licence of 10 characters issued between the birthday and now. */
    override fun validate(withAnim: Boolean): Boolean {
        errorViews.clear()
        var valid = true
        if (!multiDrive().isChecked) for (driver in drivers) {
            valid = validatePerson(driver, valid)
            val license = driver.field(R.id.tilLicense)
            license.error = if (license.text.orEmpty().replace(" ", "").length == 10) null
                else getString(R.string.OsagoLicenseMistake)
            valid = validateField(license, valid, license.error == null)
            valid = validateDate(driver.field(R.id.tilLicenseDate), valid, getString(R.string.OsagoLicenseDateMistake),
                dateOf(driver.field(R.id.tilBirthday)), DateTime.now())
        }
        showValidationResult(valid, requireView().findViewById(R.id.driversLayout)!!, withAnim)
        return valid
    }

    /** Unlimited drivers leave the named ones of the form as they were. */
    override suspend fun saveData() {
        val form = viewModel.form
        form.multiDrive = multiDrive().isChecked
        if (!form.multiDrive) {
            form.drivers = ArrayList(drivers.map { view ->
                Driver().apply {
                    readPerson(view, this)
                    licenseNumber = view.field(R.id.tilLicense).text?.trim()
                    licenseDate = dateOf(view.field(R.id.tilLicenseDate))
                }
            })
        }
        super.saveData()
    }

    override fun goToNextPage() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.form.advanceStage(Form.Stage.Drivers)
            saveData()
            NavigationHelper.navigate(findNavController(), R.id.action_osagoDriverFragment_to_osagoCheckFragment)
        }
    }

    private fun addDriver(driver: Driver) {
        val item = layoutInflater.inflate(R.layout.osago_driver_item, list(), false)
        // The page fills each driver from the form: no saved state, as every driver repeats the same ids.
        item.isSaveFromParentEnabled = false
        setupPerson(item, driver)
        item.field(R.id.tilLicense).setupField(item.findViewById(R.id.etLicense)!!, driver.licenseNumber, this)
        setupDateField(item.field(R.id.tilLicenseDate), item.findViewById(R.id.etLicenseDate)!!, driver.licenseDate)
        item.findViewById<View>(R.id.btnRemoveDriver)!!.apply {
            isVisible = drivers.isNotEmpty()
            setOnClickListener {
                drivers.remove(item)
                list().removeView(item)
                onInputChanged(R.id.llDrivers)
            }
        }
        drivers.add(item)
        list().addView(item)
    }

    private fun updateDriversVisibility() {
        val named = !multiDrive().isChecked
        list().isVisible = named
        requireView().findViewById<View>(R.id.btnAddDriver)!!.isVisible = named
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val view = requireView()
        val form = viewModel.form
        view.findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener { findNavController().navigateUp() }
        view.findViewById<TextView>(R.id.title)!!.setText(R.string.OsagoDriversTitle)
        view.findViewById<TextView>(R.id.subtitle)!!.text = getString(R.string.OsagoSubTitle, 4, 5)

        initForm()
        drivers.clear()
        form.drivers.ifEmpty { listOf(Driver()) }.forEach { addDriver(it) }
        multiDrive().isChecked = form.multiDrive
        multiDrive().setOnCheckedChangeListener { _, _ ->
            updateDriversVisibility()
            onInputChanged(R.id.cbMultiDrive)
        }
        updateDriversVisibility()
        view.findViewById<View>(R.id.btnAddDriver)!!.setOnClickListener {
            addDriver(Driver())
            onInputChanged(R.id.llDrivers)
        }

        initControls()
        AnalyticsHelper.logOsagoDriversOpened(requireContext(), form.fastCheck)
    }
}
