package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import android.util.Patterns
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.view.TextInputLayoutSis
import app.ray.smartdriver.osago.viewmodel.OsagoCheckViewModel
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel
import com.smartdriver.antiradar.R
import common.NavigationHelper
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * The request form, last before the calculation: the policy's start, the phone and, on the full
 * check, the e-mail. Next starts the calculation on the offers page.
 */
class OsagoCheckFragment : OsagoFormFragment(R.layout.osago_check) {

    private fun field(id: Int): TextInputLayoutSis = requireView().findViewById(id)!!

    override fun isFormComplete(): Boolean {
        if (view == null) return false
        return field(R.id.tilActivateDate).isFilled() && field(R.id.tilPhone).isFilled() &&
            (viewModel.form.fastCheck || field(R.id.tilEmail).isFilled())
    }

    /** The policy starts tomorrow at the earliest; the phone has 11 digits; the e-mail is an address. */
    override fun validate(withAnim: Boolean): Boolean {
        errorViews.clear()
        val tomorrow = DateTime.now().withTimeAtStartOfDay().plusDays(1)
        var valid = validateDate(field(R.id.tilActivateDate), true, getString(R.string.OsagoActivateDateMistake), tomorrow, null)
        val phone = field(R.id.tilPhone)
        phone.error = if (OsagoCheckViewModel.digitsOnly(phone.text.orEmpty()).length == 11) null
            else getString(R.string.OsagoPhoneMistake)
        valid = validateField(phone, valid, phone.error == null)
        if (!viewModel.form.fastCheck) {
            val email = field(R.id.tilEmail)
            email.error = if (Patterns.EMAIL_ADDRESS.matcher(email.text.orEmpty().trim()).matches()) null
                else getString(R.string.OsagoEmailMistake)
            valid = validateField(email, valid, email.error == null)
        }
        showValidationResult(valid, requireView().findViewById(R.id.checkLayout)!!, withAnim)
        return valid
    }

    override suspend fun saveData() {
        val form = viewModel.form
        form.activateDate = dateOf(field(R.id.tilActivateDate))
        form.phone = field(R.id.tilPhone).text?.trim()
        if (!form.fastCheck) form.email = field(R.id.tilEmail).text?.trim()
        super.saveData()
    }

    override fun goToNextPage() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.form.advanceStage(Form.Stage.Check)
            saveData()
            NavigationHelper.navigate(findNavController(), R.id.action_osagoCheckFragment_to_osagoOfferFragment)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val view = requireView()
        val form = viewModel.form
        view.findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener { findNavController().navigateUp() }
        view.findViewById<TextView>(R.id.title)!!.setText(R.string.OsagoCheckTitle)
        view.findViewById<TextView>(R.id.subtitle)!!.text = OsagoViewModel.vehicleDescription(form.vehicle, requireContext())

        initForm()
        setupDateField(field(R.id.tilActivateDate), view.findViewById(R.id.etActivateDate)!!, form.activateDate)
        field(R.id.tilPhone).setupField(view.findViewById(R.id.etPhone)!!, form.phone, this)
        field(R.id.tilEmail).setupField(view.findViewById(R.id.etEmail)!!, form.email, this)
        field(R.id.tilEmail).isVisible = !form.fastCheck

        initControls()
        AnalyticsHelper.logOsagoFormOpened(requireContext(), form.fastCheck)
    }
}
