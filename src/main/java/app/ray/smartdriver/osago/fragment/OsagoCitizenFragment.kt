package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.form.Passport
import app.ray.smartdriver.osago.view.TextInputLayoutSis
import app.ray.smartdriver.osago.viewmodel.OsagoCheckViewModel
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.smartdriver.antiradar.R
import common.NavigationHelper
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * The page of a person of the policy: the insurant (args.insurer), who may be the vehicle's owner
 * too, or the owner. Name, birthday and passport; the full check also asks where and when the
 * passport was issued. It fills the owner on the owner's page and while the insurant is the owner
 * (the requests read the owner then), else the insurant.
 */
class OsagoCitizenFragment : OsagoFormFragment(R.layout.osago_citizen) {

    private val args: OsagoCitizenFragmentArgs by navArgs()

    private fun field(id: Int): TextInputLayoutSis = requireView().findViewById(id)!!

    private fun insurerIsOwner(): CheckBox = requireView().findViewById(R.id.cbInsurerIsOwner)!!

    /** Whether the next page is the owner's: the insurant's page while the insurant is not the owner. */
    private fun ownerFollows(): Boolean = args.insurer && !insurerIsOwner().isChecked

    private fun passport(): Passport = if (ownerFollows()) viewModel.form.insurer else viewModel.form.owner

    override fun isFormComplete(): Boolean {
        val view = view ?: return false
        val fields = if (viewModel.form.fastCheck) intArrayOf(R.id.tilPassport)
            else intArrayOf(R.id.tilPassport, R.id.tilPassportDate, R.id.tilIssuedBy, R.id.tilIssuerCode)
        return isPersonFilled(view) && fields.all { field(it).isFilled() }
    }

    /** The passport number is 10 digits; on the full check its date lies between the birthday and now, and the unit's code is 6 digits. */
    override fun validate(withAnim: Boolean): Boolean {
        errorViews.clear()
        var valid = validatePerson(requireView(), true)
        val number = field(R.id.tilPassport)
        number.error = if (OsagoCheckViewModel.digitsOnly(number.text.orEmpty()).length == 10) null
            else getString(R.string.OsagoPassportMistake)
        valid = validateField(number, valid, number.error == null)
        if (!viewModel.form.fastCheck) {
            val birthday = dateOf(field(R.id.tilBirthday))
            valid = validateDate(field(R.id.tilPassportDate), valid, getString(R.string.OsagoPassportDateMistake),
                birthday, DateTime.now())
            val issuedBy = field(R.id.tilIssuedBy)
            valid = validateField(issuedBy, valid, issuedBy.validateNotEmpty(getString(R.string.OsagoIssuedByMistake)))
            val code = field(R.id.tilIssuerCode)
            code.error = if (OsagoCheckViewModel.digitsOnly(code.text.orEmpty()).length == 6) null
                else getString(R.string.OsagoIssuerCodeMistake)
            valid = validateField(code, valid, code.error == null)
        }
        showValidationResult(valid, requireView().findViewById(R.id.citizenLayout)!!, withAnim)
        return valid
    }

    override suspend fun saveData() {
        val form = viewModel.form
        if (args.insurer) form.insurerIsOwner = insurerIsOwner().isChecked
        passport().let { passport ->
            readPerson(requireView(), passport)
            passport.number = field(R.id.tilPassport).text?.trim()
            if (!form.fastCheck) {
                passport.date = dateOf(field(R.id.tilPassportDate))
                passport.issuedBy = field(R.id.tilIssuedBy).text?.trim()
                passport.issuerCode = field(R.id.tilIssuerCode).text
            }
        }
        super.saveData()
    }

    /** The insurant who is not the owner goes on to the owner's page; else the drivers come next. */
    override fun goToNextPage() {
        viewLifecycleOwner.lifecycleScope.launch {
            val ownerFollows = ownerFollows()
            viewModel.form.advanceStage(if (ownerFollows) Form.Stage.Insurer else Form.Stage.Owner)
            saveData()
            if (ownerFollows) {
                NavigationHelper.navigate(findNavController(), R.id.action_osagoCitizenFragment_to_osagoCitizenFragment,
                    bundleOf("insurer" to false))
            } else {
                NavigationHelper.navigate(findNavController(), R.id.action_osagoCitizenFragment_to_osagoDriverFragment)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val view = requireView()
        val form = viewModel.form
        view.findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener { findNavController().navigateUp() }
        view.findViewById<TextView>(R.id.title)!!.setText(if (args.insurer) R.string.OsagoInsurerTitle else R.string.OsagoOwnerTitle)
        view.findViewById<TextView>(R.id.subtitle)!!.text = getString(R.string.OsagoSubTitle, 3, 5)

        initForm()
        insurerIsOwner().isVisible = args.insurer
        insurerIsOwner().isChecked = form.insurerIsOwner
        val passport = passport()
        setupPerson(view, passport)
        field(R.id.tilPassport).setupField(view.findViewById(R.id.etPassport)!!, passport.number, this)
        view.findViewById<View>(R.id.passportIssue)!!.isVisible = !form.fastCheck
        setupDateField(field(R.id.tilPassportDate), view.findViewById(R.id.etPassportDate)!!, passport.date)
        field(R.id.tilIssuedBy).setupField(view.findViewById(R.id.etIssuedBy)!!, passport.issuedBy, this)
        field(R.id.tilIssuerCode).setupField(view.findViewById(R.id.etIssuerCode)!!, passport.issuerCode, this)
        MaskedTextChangedListener.installOn(view.findViewById(R.id.etIssuerCode)!!, "[000]{-}[000]")

        initControls()
        AnalyticsHelper.trackOsagoOpenOwner(requireContext(), form.fastCheck, args.insurer, false)
    }
}
