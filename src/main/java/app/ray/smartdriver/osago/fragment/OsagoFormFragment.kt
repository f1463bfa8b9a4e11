package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.annotation.LayoutRes
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.KeyboardHelper
import app.ray.smartdriver.osago.OsagoActivity
import app.ray.smartdriver.osago.form.Person
import app.ray.smartdriver.osago.view.TextInputEditTextWithIcon
import app.ray.smartdriver.osago.view.TextInputLayoutSis
import app.ray.smartdriver.osago.viewmodel.OsagoCheckViewModel
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.smartdriver.antiradar.R
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.IllegalFieldValueException

/**
 * A page of the insurance form. The form itself is the screen's (OsagoActivity.viewModel()); a
 * page checks its fields (validate), moves on with R.id.btnNext (goToNextPage) and saves the form.
 */
abstract class OsagoFormFragment(@LayoutRes layoutId: Int = 0) : Fragment(layoutId),
    TextInputLayoutSis.OnDataValidListener, TextInputEditTextWithIcon.FieldIconClickListener {

    val viewModel: OsagoViewModel get() = (requireActivity() as OsagoActivity).viewModel()

    private val checkViewModel: OsagoCheckViewModel by viewModels()

    /** The fields that failed the last validate, in form order. */
    val errorViews = arrayListOf<View>()

    /** The offers page's progress bar (setupViews); named apart from the search pages' getProgressBar(). */
    @get:JvmName("progressBarView")
    lateinit var progressBar: ProgressBar

    /** Whether the page's fields are all filled; drives the next button. */
    open fun isFormComplete(): Boolean = true

    /** Checks the page's fields and shows their errors. */
    open fun validate(withAnim: Boolean): Boolean = isFormComplete()

    open fun canProceed(force: Boolean): Boolean = validate(force)

    open fun hasValidSelection(): Boolean = true

    abstract fun goToNextPage()

    /** Copies the page's fields into the form (subclasses first) and saves the form. */
    open suspend fun saveData() {
        saveForm()
    }

    suspend fun saveForm() {
        viewModel.saveForm(requireContext())
    }

    override fun onValid(id: Int) {
        onInputChanged(id)
    }

    open fun onInputChanged(layoutId: Int) {
        nextButton()?.isEnabled = isFormComplete()
    }

    override fun onFieldIconClick(layoutId: Int) {}

    /** Returns valid && fieldValid, and keeps a failed field for showValidationResult. */
    fun validateField(view: View, valid: Boolean, fieldValid: Boolean): Boolean =
        validateFieldWithFlags(view, valid, fieldValid, true, true)

    /** highlight: a failed field counts among errorViews; required: a failed field fails the page. */
    fun validateFieldWithFlags(view: View, valid: Boolean, fieldValid: Boolean, highlight: Boolean, required: Boolean): Boolean {
        if (!fieldValid && highlight) errorViews.add(view)
        return if (required) valid && fieldValid else valid
    }

    /** On a failed check with withAnim, the page scrolls to the first failed field. */
    fun showValidationResult(valid: Boolean, layout: View, withAnim: Boolean) {
        val first = errorViews.firstOrNull()
        val scroll = layout as? ScrollView ?: layout.parent as? ScrollView
        if (!valid && withAnim && first != null && scroll != null) {
            scroll.smoothScrollTo(0, first.top)
        }
    }

    fun initForm() {
        errorViews.clear()
    }

    /** Every page with a next button goes on with it once the page validates. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nextButton()?.setOnClickListener {
            if (canProceed(true)) goToNextPage()
        }
    }

    /** The next button is on while the page is complete. */
    fun initControls() {
        nextButton()?.isEnabled = isFormComplete()
    }

    /** Years from this one back, newest first; a year of 0 leaves the field empty. */
    fun setupYearField(layout: TextInputLayoutSis, field: AutoCompleteTextView, year: Int) {
        val now = DateTime.now().year
        field.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
            (now downTo now - 100).map { it.toString() }))
        if (year != 0) field.setText(year.toString(), false)
        field.doAfterTextChanged { onInputChanged(layout.id) }
    }

    fun setupViews() {
        progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)!!
    }

    /** The page's content: hidden while an error is shown in its place. */
    fun contentView(): View = requireView().findViewById<View>(R.id.formContent)!!

    /** The search found nothing: no list to show. */
    fun showEmptyState() {
        contentView().visibility = View.GONE
    }

    /** The city in the list is the chosen one: the page may go on. */
    fun validateSearch() {
        nextButton()?.isEnabled = isFormComplete()
    }

    /** No chosen city in the list: the page waits. */
    fun clearSearchStatus() {
        nextButton()?.isEnabled = false
    }

    fun finishSearch() {
        KeyboardHelper.hide(requireContext(), requireView())
    }

    /**
     * Asks the insurers for offers on the form (the short check on a fast calculation, else the
     * full one), keeps them in the screen's view model and shows them in R.id.rvOffers.
     */
    fun loadOffers() {
        viewLifecycleOwner.lifecycleScope.launch {
            val form = viewModel.form
            val result = if (form.fastCheck) checkViewModel.getFastOffer(form) else checkViewModel.getFullOffer(form)
            viewModel.offers = result.offers
            viewModel.insurers = result.insurers
            view?.findViewById<RecyclerView>(R.id.rvOffers)?.adapter?.notifyDataSetChanged()
        }
    }

    private fun nextButton(): View? = view?.findViewById(R.id.btnNext)

    /**
     * A date field of dd.MM.yyyy: empty or malformed shows message; a date before early or after
     * later (where given) shows the bound it passes.
     */
    fun validateDate(field: TextInputLayoutSis, valid: Boolean, message: String, early: DateTime?, later: DateTime?): Boolean {
        val date = dateOf(field)
        field.error = when {
            date == null -> message
            early != null && date.isBefore(early) -> getString(R.string.OsagoDateEarlyMistake, early.toString(DATE))
            later != null && date.isAfter(later) -> getString(R.string.OsagoDateLaterMistake, later.toString(DATE))
            else -> null
        }
        return validateField(field, valid, field.error == null)
    }

    /** The field's date; none while it is blank or malformed. */
    fun dateOf(field: TextInputLayoutSis): DateTime? = try {
        field.text?.let { OsagoViewModel.parseDate(it) }
    } catch (e: IllegalFieldValueException) {
        null
    }

    fun setupDateField(field: TextInputLayoutSis, editText: EditText, date: DateTime?) {
        field.setupField(editText, date?.toString(DATE), this)
        MaskedTextChangedListener.installOn(editText, DATE_MASK)
    }

    /** The name and birthday fields (R.layout.osago_person) inside root, shown from person. */
    fun setupPerson(root: View, person: Person) {
        root.findViewById<TextInputLayoutSis>(R.id.tilLastName)!!.setupField(root.findViewById(R.id.etLastName)!!, person.lastName, this)
        root.findViewById<TextInputLayoutSis>(R.id.tilFirstName)!!.setupField(root.findViewById(R.id.etFirstName)!!, person.firstName, this)
        root.findViewById<TextInputLayoutSis>(R.id.tilMiddleName)!!.setupField(root.findViewById(R.id.etMiddleName)!!, person.middleName, this)
        setupDateField(root.findViewById(R.id.tilBirthday)!!, root.findViewById(R.id.etBirthday)!!, person.birthday)
    }

    /** Last and first name are required, the middle name is not; the birthday lies in the last 100 years. */
    fun validatePerson(root: View, valid: Boolean): Boolean {
        var result = valid
        val lastName = root.findViewById<TextInputLayoutSis>(R.id.tilLastName)!!
        val firstName = root.findViewById<TextInputLayoutSis>(R.id.tilFirstName)!!
        result = validateField(lastName, result, lastName.validateNotEmpty(getString(R.string.OsagoLastNameMistake)))
        result = validateField(firstName, result, firstName.validateNotEmpty(getString(R.string.OsagoFirstNameMistake)))
        val now = DateTime.now()
        return validateDate(root.findViewById(R.id.tilBirthday)!!, result, getString(R.string.OsagoBirthdayMistake), now.minusYears(100), now)
    }

    fun isPersonFilled(root: View): Boolean =
        intArrayOf(R.id.tilLastName, R.id.tilFirstName, R.id.tilBirthday).all { root.findViewById<TextInputLayoutSis>(it)!!.isFilled() }

    fun readPerson(root: View, person: Person) {
        person.lastName = root.findViewById<TextInputLayoutSis>(R.id.tilLastName)!!.text?.trim()
        person.firstName = root.findViewById<TextInputLayoutSis>(R.id.tilFirstName)!!.text?.trim()
        person.middleName = root.findViewById<TextInputLayoutSis>(R.id.tilMiddleName)!!.text?.trim()
        person.birthday = dateOf(root.findViewById(R.id.tilBirthday)!!)
    }

    companion object {
        const val DATE = "dd.MM.yyyy"
        const val DATE_MASK = "[00]{.}[00]{.}[0000]"
    }
}
