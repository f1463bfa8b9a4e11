package app.ray.smartdriver.osago.fragment

import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.annotation.LayoutRes
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.KeyboardHelper
import app.ray.smartdriver.osago.OsagoActivity
import app.ray.smartdriver.osago.view.TextInputEditTextWithIcon
import app.ray.smartdriver.osago.view.TextInputLayoutSis
import app.ray.smartdriver.osago.viewmodel.OsagoCheckViewModel
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.smartdriver.antiradar.R
import kotlinx.coroutines.launch
import org.joda.time.DateTime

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

    /** The next button goes on once the page validates; it is on while the page is complete. */
    fun initControls() {
        nextButton()?.setOnClickListener {
            if (canProceed(true)) goToNextPage()
        }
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
}
