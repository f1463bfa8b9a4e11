/*
 * Implements the vehicle step of the OSAGO form. onCreateView inflates the binding;
 * onActivityCreated fills each field from viewModel.form.vehicle, installs date masks and back
 * handling, sets the diagnostic block's visibility and runs a first validation. onDestroyView
 * drops the binding again. Edits come back through onInputChanged, where a year change shows or
 * hides the diagnostic-card block. goToNextPage copies field text into the shared vehicle via
 * saveData, then either pops back when editing or, otherwise, advances the stage and navigates to
 * the city step.
 */
package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.form.Vehicle
import app.ray.smartdriver.osago.view.TextInputEditTextWithIcon
import app.ray.smartdriver.osago.view.TextInputLayoutSis
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel

import com.smartdriver.antiradar.R

import kotlinx.coroutines.launch

import app.core.DiagnosticCardDialog
import app.core.DocumentTypeDialog
import app.core.OsagoHelpDialog
import app.core.OsagoVehicleBinding
import app.core.OsagoVehicleFragmentArgs

import com.redmadrobot.inputmask.MaskedTextChangedListener
import common.NavigationHelper

import org.joda.time.DateTime
import org.joda.time.IllegalFieldValueException

class OsagoVehicleFragment : OsagoFormFragment(),
    TextInputLayoutSis.OnDateSelectedListener,
    TextInputEditTextWithIcon.FieldIconClickListener {

    private val navArgsDelegate: OsagoVehicleFragmentArgs by navArgs()
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    var _binding: OsagoVehicleBinding? = null

    val args: OsagoVehicleFragmentArgs get() = navArgsDelegate

    /**
     * Only Pts and Sts have titles; a null or any other type throws, so callers use it only once
     * documentType is set.
     */
    fun getDocTypeTitle() = when (val docType = viewModel.form.vehicle.documentType) {
        Vehicle.DocumentType.Pts -> getString(R.string.OsagoDocTypePtsShort)
        Vehicle.DocumentType.Sts -> getString(R.string.OsagoDocTypeStsShort)
        else -> error("unexpected document type: $docType")
    }

    val binding get() = _binding!!

    override fun validate(withAnim: Boolean): Boolean {
        binding.run {
            // Cleared so that failures from an earlier pass do not carry over.
            errorViews.clear()
            var valid = true

            // Each field's check is computed as an argument before validateField runs, so every
            // field is checked even after an earlier one failed.
            valid = validateField(tilVehicleBrand, valid, tilVehicleBrand.validateNotEmpty(getString(R.string.OsagoAutoBrandMistake)))
            valid = validateField(tilModel, valid, tilModel.validateNotEmpty(getString(R.string.OsagoAutoModelMistake)))
            valid = validateField(tilPower, valid, tilPower.validateNotEmpty(getString(R.string.OsagoAutoPowerMistake)))
            valid =
                validateField(tilRegistrationNumber, valid, tilRegistrationNumber.validateNotEmpty(getString(R.string.OsagoAutoRegNumberMistake)))
            valid = validateField(tilDocNumber, valid, tilDocNumber.validateNotEmpty(getString(R.string.OsagoCarRegDocNumberMistake)))
            valid = validateField(tilIconVin, valid, tilIconVin.validateInput(getString(R.string.OsagoAutoVinMistake)))

            valid = validateField(tilRegDocDate, valid, tilRegDocDate.validateNotEmpty(getString(R.string.OsagoVehicleRegDocDateMistake)))

            // Range checks run only when all earlier fields passed, so a date range error is not
            // shown next to other failures.
            if (valid) {
                try {
                    // A date more than 100 years back or later than now is rejected; with today
                    // 10.05.2024 the floor is 10.05.1924. A parse that throws
                    // IllegalFieldValueException lands in the catch.
                    val date = tilRegDocDate.text?.let { OsagoViewModel.parseDate(it) }!!
                    val now = DateTime.now()
                    val dateEarly = now.minusYears(100)
                    if (date.isBefore(dateEarly.millis)) {
                        tilRegDocDate.error = getString(R.string.OsagoDateEarlyMistake, dateEarly.toString("dd.MM.yyyy"))
                        valid = validateField(tilRegDocDate, valid, false)
                    }
                    if (date.isAfter(now.millis)) {
                        tilRegDocDate.error = getString(R.string.OsagoDateLaterMistake, now.toString("dd.MM.yyyy"))
                        valid = validateField(tilRegDocDate, valid, false)
                    }
                } catch (e: IllegalFieldValueException) {
                    tilRegDocDate.error = getString(R.string.OsagoVehicleRegDocDateMistake)
                    valid = validateField(tilRegDocDate, valid, false)
                }
            }

            // Year and document type are checked whatever the date checks found.
            valid = validateField(tilYear, valid, tilYear.validateNotEmpty(getString(R.string.OsagoAutoYearHint)))
            valid = validateField(fliDocType, valid, fliDocType.validateSelection())

            // The card fields are checked only when the entered year requires a card.
            if (isDiagnosticCardRequired()) {
                valid =
                    validateFieldWithFlags(diagnostic.tilIconDiagnosticCard, valid, diagnostic.tilIconDiagnosticCard.validateInput(
                        getString(R.string.OsagoCarDiagnosticCardMistake)), true, true)
                valid = validateField(diagnostic.tilDiagnosticDate, valid,
                    diagnostic.tilDiagnosticDate.validateNotEmpty(getString(R.string.OsagoVehicleDiagnosticCardDateMistake)))

                // The card date must lie between now and three years ahead; with now 10.05.2024,
                // 11.05.2027 is rejected as too late.
                if (valid) try {
                    val now = DateTime.now()
                    val dateLater = now.plusYears(3)
                    val diagnosticCardDate = diagnostic.tilDiagnosticDate.text?.let { OsagoViewModel.parseDate(it) }!!

                    if (diagnosticCardDate.isBefore(now.millis)) {
                        diagnostic.tilDiagnosticDate.error =
                            getString(R.string.OsagoDateEarlyMistake, now.toString("dd.MM.yyyy"))
                        valid = validateField(diagnostic.tilDiagnosticDate, valid, false)
                    }
                    if (diagnosticCardDate.isAfter(dateLater.millis)) {
                        diagnostic.tilDiagnosticDate.error =
                            getString(R.string.OsagoDateLaterMistake, dateLater.toString("dd.MM.yyyy"))
                        valid = validateField(diagnostic.tilDiagnosticDate, valid, false)
                    }
                } catch (e: IllegalFieldValueException) {
                    diagnostic.tilDiagnosticDate.error = getString(R.string.OsagoVehicleDiagnosticCardDateMistake)
                    valid = validateField(diagnostic.tilDiagnosticDate, valid, false)
                }
            }

            showValidationResult(valid, autoLayout, withAnim)
            return valid
        }
    }

    override fun goToNextPage() {
        // saveData is suspending, so this runs in the view's lifecycle scope and is cancelled if
        // the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.run {
                // When editing, the stage is left as it is and the screen just returns; otherwise
                // the stage after advancing must be City, and any other stage throws.
                if (!args.isEditing) form.advanceStage(Form.Stage.Vehicle)
                saveData()
                if (args.isEditing) {
                    findNavController().popBackStack()
                } else {
                    when (val stage = stage()) {
                        Form.Stage.City ->
                            NavigationHelper.navigate(findNavController(), R.id.action_osagoVehicleFragment_to_osagoCityFragment)
                        else -> error("Direction from vehicle stage to ${stage.name} not allowed")
                    }
                }
            }
        }
    }

    override fun isFormComplete(): Boolean {
        binding.run {
            // Same fields as validate, but only checks that they are filled, with no date ranges.
            val formComplete = tilRegistrationNumber.isFilled() && tilDocNumber.isFilled() && tilPower.isFilled() &&
                    tilIconVin.isInputFilled() && tilRegDocDate.isFilled() && tilYear.isFilled() && fliDocType.isInfoValid() &&
                    tilVehicleBrand.isFilled() && tilModel.isFilled()

            return if (isDiagnosticCardRequired()) {
                diagnostic.tilIconDiagnosticCard.isInputFilled() &&
                diagnostic.tilDiagnosticDate.isFilled() && formComplete
            } else {
                formComplete
            }
        }
    }

    override suspend fun saveData() {
        binding.run {
            viewModel.form.vehicle.let { vehicle ->
                vehicle.brand = tilVehicleBrand.text
                vehicle.model = tilModel.text
                // Blank power is stored as null; text that is not a number makes toInt throw.
                vehicle.power = tilPower.text?.takeIf { it.isNotBlank() }?.toInt()
                vehicle.vin = tilIconVin.text
                vehicle.licensePlate = tilRegistrationNumber.text
                // Spaces are removed, the first four characters become the series and the rest the
                // number: "12 34 567890" gives "1234" and "567890"; four characters or fewer leave
                // the number null.
                tilDocNumber.text?.replace(" ", "").let { docNumber ->
                    vehicle.documentSeries = docNumber?.take(4)
                    vehicle.documentNumber = docNumber?.takeIf { it.length > 4 }?.substring(4)
                }
                vehicle.diagnosticCard = diagnostic.tilIconDiagnosticCard.text
                // Unlike power, a blank year is stored as 0.
                vehicle.year = acvYear.text.toString().takeIf { it.isNotBlank() }?.toInt() ?: 0
                // The type is read back from the label text, so only the two short titles map to a
                // type; anything else stores null.
                vehicle.documentType = when (fliDocType.getInfo()) {
                    getString(R.string.OsagoDocTypePtsShort) -> Vehicle.DocumentType.Pts
                    getString(R.string.OsagoDocTypeStsShort) -> Vehicle.DocumentType.Sts
                    else -> null
                }
                vehicle.documentDate = tilRegDocDate.text?.let { OsagoViewModel.parseDate(it) }
                vehicle.diagnosticCardExpireDate = diagnostic.tilDiagnosticDate.text?.let { OsagoViewModel.parseDate(it) }
            }
        }

        // Called after every vehicle field is written.
        super.saveData()
    }

    fun updateDiagnosticCardVisibility() {
        binding.diagnostic.diagnosticLayout.visibility =
            if (isDiagnosticCardRequired()) View.VISIBLE else View.GONE
    }

    /**
     * Builds a throwaway Vehicle holding only the year, read live from acvYear rather than from
     * the saved form; blank counts as 0.
     */
    fun isDiagnosticCardRequired(): Boolean {
        return OsagoViewModel.needsDiagnosticCard(
            Vehicle(year = binding.acvYear.text.toString().
            let { if (it.isBlank()) 0 else it.toInt() }))
    }

    override fun onInputChanged(layoutId: Int) {
        super.onInputChanged(layoutId)

        // Only a year change affects whether the diagnostic block is shown.
        when (layoutId) {
            R.id.tilYear -> {
                updateDiagnosticCardVisibility()
            }
        }
    }

    override fun onFieldIconClick(layoutId: Int) {
        binding.run {
            when (layoutId) {
                diagnostic.tilIconDiagnosticCard.id -> DiagnosticCardDialog.show(requireActivity(), 4)
                tilIconVin.id -> OsagoHelpDialog.show(requireActivity())
                // The pick goes into the form at once, the label is refreshed so saveData maps it
                // back, and the form is checked again as on every other field.
                fliDocType.id -> DocumentTypeDialog.show(requireActivity()) { docType ->
                    viewModel.form.vehicle.documentType = docType
                    binding.fliDocType.tvDate.text = getDocTypeTitle()
                    onInputChanged(fliDocType.id)
                }
                tilVehicleBrand.id -> {
                }
                tilModel.id -> {
                    // Choosing a model before a brand only shows a toast.
                    if (tilVehicleBrand.text.isNullOrBlank()) {
                        Toast.makeText(requireContext(), R.string.OsagoAutoBrandToast, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.run {
            title.text = getString(R.string.OsagoVehicleTitle)
            // Once a licence plate is stored the subtitle describes the vehicle; otherwise it is
            // the generic subtitle filled with the format arguments 2 and 5.
            subtitle.text = if (viewModel.form.vehicle.licensePlate != null) {
                OsagoViewModel.vehicleDescription(viewModel.form.vehicle, requireContext())
            } else {
                getString(R.string.OsagoSubTitle, 2, 5)
            }

            val onBackPressedCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Guards against navigating when the fragment is no longer attached.
                    if (isAdded) {
                        findNavController().popBackStack()
                    }
                }
            }

            // Toolbar navigation reuses the back callback so both paths behave alike.
            toolbar.setNavigationOnClickListener { onBackPressedCallback.handleOnBackPressed() }
            // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)

            initForm()

            val vehicle = viewModel.form.vehicle
            tilVehicleBrand.setupField(etBrand, vehicle.brand, this@OsagoVehicleFragment)
            tilModel.setupField(etModel, vehicle.model, this@OsagoVehicleFragment)
            tilPower.setupField(etPower, vehicle.power?.toString().orEmpty(), this@OsagoVehicleFragment)
            tilDocNumber.setupField(
                etVehicleDocNumber,
                vehicle.documentSeriesAndNumber,
                this@OsagoVehicleFragment
            )
            tilRegDocDate.setupField(etRegDocDate, vehicle.documentDate?.toString("dd.MM.yyyy"), this@OsagoVehicleFragment)
            // The mask keeps input in the same dd.MM.yyyy shape used to prefill the field above,
            // so stored dates show correctly.
            MaskedTextChangedListener.installOn(etRegDocDate, "[00]{.}[00]{.}[0000]")

            tilRegistrationNumber.setupField(etRegistrationNumber, vehicle.licensePlate, this@OsagoVehicleFragment)
            tilIconVin.setupIconField(
                R.id.tilIconVin, vehicle.vin, this@OsagoVehicleFragment, this@OsagoVehicleFragment)
            diagnostic.tilIconDiagnosticCard.setupIconField(
                R.id.tilIconDiagnosticCard, vehicle.diagnosticCard, this@OsagoVehicleFragment, this@OsagoVehicleFragment)
            setupYearField(tilYear, acvYear, vehicle.year)
            // The label is set only when a type is stored, which keeps getDocTypeTitle from
            // throwing on null.
            fliDocType.bindInfoWithClick(vehicle.documentType?.let { getDocTypeTitle() }, this@OsagoVehicleFragment, this@OsagoVehicleFragment)
            diagnostic.tilDiagnosticDate.setupField(diagnostic.etDiagnosticDate, vehicle.diagnosticCardExpireDate?.toString(
                "dd.MM.yyyy"), this@OsagoVehicleFragment)
            MaskedTextChangedListener.installOn(diagnostic.etDiagnosticDate, "[00]{.}[00]{.}[0000]")
            // Run after the year field is filled, so the block reflects the stored year.
            updateDiagnosticCardVisibility()

            initControls()
            // Validating at once marks any missing or bad prefilled values as soon as the screen
            // opens.
            validate(true)
            AnalyticsHelper.logOsagoAutoOpened(requireContext(), viewModel.form.fastCheck)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding =
            OsagoVehicleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so no views are referenced once the view is gone.
        _binding = null
    }
}
