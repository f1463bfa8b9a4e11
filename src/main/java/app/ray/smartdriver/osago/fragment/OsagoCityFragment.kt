/*
 * Lets the user pick a city for the OSAGO form by typing into a search bar and tapping a match in
 * a RecyclerView list. Text changes call cityViewModel.searchCities, and the view model's answer
 * LiveData flows into renderAnswer, which either shows mistake info or hands the cities to the
 * inner adapter's submitCities. selectedCity is shared by the fragment and the adapter: row taps
 * write it, and it drives the check marks and isFormComplete. goToNextPage advances the form stage
 * and stores selectedCity in the form field chosen by navArgs.property. It then pops back in edit
 * mode or navigates onward by the form's stage.
 */
package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import android.text.TextUtils
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.viewmodel.OsagoCityViewModel
import app.ray.smartdriver.user.backend.UserApi
import app.ray.smartdriver.user.backend.models.SuggestCity

import com.smartdriver.antiradar.R

import kotlinx.coroutines.launch

import common.CitySearchAnswer
import common.FragmentOsagoCityBinding
import common.OsagoCityFragmentArgs
import common.textChangedListener

class OsagoCityFragment : OsagoSearchFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every view getter below dereferences it
     * with !!, so using them outside that window throws.
     */
    private var binding: FragmentOsagoCityBinding? = null

    override fun getAnalyticsName() = "ОСАГО/Город/"

    /**
     * Written by row taps and by the initial-city setup, and cleared by clearSearch; the adapter
     * reads it to decide each row's check mark.
     */
    var selectedCity: SuggestCity? = null
    /**
     * When true by the time onActivityCreated runs, the search bar title is hidden.
     */
    var hasSavedCity: Boolean = false

    private val searchIcon get() = binding!!.searchBar.ivSearch

    private val searchField get() = binding!!.searchBar.etSearch

    private val cityViewModel: OsagoCityViewModel by viewModels()
    private val navArgs: OsagoCityFragmentArgs by navArgs()
    /**
     * withAnim is ignored; validity is exactly form completeness.
     */
    override fun validate(withAnim: Boolean): Boolean = isFormComplete()

    /**
     * Complete only when a city is selected and its screenName is non-blank; a null selectedCity
     * makes let yield null, which isNullOrBlank counts as incomplete.
     */
    override fun isFormComplete(): Boolean =
        !selectedCity?.let { UserApi.run { it.screenName } }.isNullOrBlank()

    /**
     * Runs in the view lifecycle scope, so the suspend save is cancelled if the view is destroyed.
     * The stage is advanced before viewModel.stage() is read, so navigation follows the stage
     * after City: Insurer opens the owner screen for an existing form, Owner for a new one, and
     * any other stage throws.
     */
    override fun goToNextPage() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.form.advanceStage(Form.Stage.City)
            saveCity(selectedCity)
            if (navArgs.isEdit) findNavController().popBackStack()
            else {
                findNavController().navigate(
                    when (val stage = viewModel.stage()) {
                        Form.Stage.Insurer -> OsagoCityFragmentDirections.actionCityToOwner(isExistingForm = true)
                        Form.Stage.Owner -> OsagoCityFragmentDirections.actionCityToOwner(isExistingForm = false)
                        else -> throw IllegalStateException("Direction from city stage to ${stage.name} not allowed")
                    }
                )
            }
        }
    }

 /**
  * Empties the adapter's list in place and redraws; called when the search text becomes blank.
  */
 fun clearSearchResults() {
        cityAdapter.cities.clear()
        cityAdapter.notifyDataSetChanged()
    }


    /**
     * True only when the selected city has a non-blank cityKladr and some row in the current list
     * has the same cityKladr.
     */
    private fun hasSelectedCityInList():Boolean{

        return if(hasCityName())
        cityAdapter.cities.any { tmpCity-> isSameCity(tmpCity) }
        else false
    }

    /**
     * The !! needs a selected city; callers check hasCityName first.
     */
    private fun isSameCity(tmpCity: SuggestCity) =
        selectedCity!!.cityKladr == tmpCity.cityKladr

    private fun hasCityName(): Boolean = !selectedCity?.cityKladr.isNullOrBlank()

   /**
    * An inner class, so it reads and writes the fragment's selectedCity and calls its
    * search-status helpers directly.
    */
   private val cityAdapter = OsagoCityAdapter()

    inner class OsagoCityAdapter :
        RecyclerView.Adapter<OsagoCityAdapter.CityViewHolder>() {

        // submitCities stores the caller's list as is, without copying, and clearSearchResults
        // empties it.
        var cities: ArrayList<SuggestCity> = arrayListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CityViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_osago, parent, false))

        override fun getItemCount(): Int = cities.size


        override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
            with(holder) {
                val tmpCity = cities[position]
                check.isVisible = hasCityName() && isSameCity(tmpCity)
                text.text = UserApi.run { tmpCity.screenName }

                // The check mark ends up visible only when selectedCity has a non-empty uuid equal
                // to this row's uuid, and that match also calls validateSearch. In all other cases
                // it is INVISIBLE, which keeps its space in the row.
                if(selectedCity != null){
                    if(!TextUtils.isEmpty(UserApi.run { selectedCity!!.uuid })) {
                        if (UserApi.run { selectedCity!!.uuid } == UserApi.run { tmpCity.uuid }) {
                            check.isVisible = true
                            validateSearch()
                        } else {
                            check.visibility = View.INVISIBLE
                        }
                    }else{
                        check.visibility = View.INVISIBLE
                    }
                }else{
                    check.visibility = View.INVISIBLE
                }
                // The full rebind reruns the uuid comparison for every row against the newly
                // tapped city.
                layout.setOnClickListener {
                    check.visibility = View.VISIBLE
                    selectedCity = tmpCity
                    notifyDataSetChanged()//чтобы сбросить чек у других городов
                }
                // position > size - 2 holds only for the last position, so with 5 cities only row
                // 4 shows the empty spacer.
                empty.isVisible = position > cities.size - 2
            }
        }

        // Views are looked up once per holder; !! throws if item_list_osago lacks any of these
        // ids.
        inner class CityViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById<TextView>(R.id.tvItemOsago)!!
            val check: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.ivOsagoAccept)!!
            val layout: View = view.findViewById<View>(R.id.osagoItemLayout)!!
            val empty: View = view.findViewById<View>(R.id.emptyView)!!
        }

        // An empty list shows the empty state and clears the search status. A non-empty list calls
        // validateSearch if the current selection is among the results, otherwise clears the
        // status, and hides the offers and error layouts. Either way every row is redrawn.
        fun submitCities(cities: ArrayList<SuggestCity>) {
            this.cities = cities
            if(this.cities.isEmpty()){
                showEmptyState()
                clearSearchStatus()
            }else{
                if(hasSelectedCityInList()){
                    validateSearch()
                }else{
                    clearSearchStatus()
                }
                binding!!.llOffers.visibility = View.GONE
                binding!!.llError.visibility = View.GONE
            }
            notifyDataSetChanged()
        }

    }

    private val offersLayout get() = binding!!.llOffers
    private val errorLayout get() = binding!!.llError

    private val loadingBar get() = binding!!.pbLoading
    /**
     * Only VehicleUse has a stored city; any other property starts with no selection.
     */
    private fun getInitialCity(): SuggestCity? {
        val form = viewModel.form
        return when (navArgs.property) {
            Property.VehicleUse -> form.vehicle.useCity
            else -> null
        }
    }

    /**
     * binding!! is read before the isAdded guard, so this needs a live view. Loading hides the
     * error and shows progress. HaveResult with a nonzero mistakeCount shows mistake info instead
     * of a list, hides progress and finishes the search; zero mistakes sends the cities to the
     * adapter.
     */
    fun renderAnswer(answer: CitySearchAnswer) {
        val c = binding!!
        if (isAdded) {
            when (answer.status) {
                OsagoFormRequestFragment.Status.NotRequested -> showResult()
                OsagoFormRequestFragment.Status.Loading -> {
                    c.error.root.visibility = View.GONE
                    c.pbLoading.visibility = View.VISIBLE
                }

                OsagoFormRequestFragment.Status.HaveResult -> {
                    showResult()
                    if (answer.mistakeCount != 0) {
                        showMistakeInfo(answer.mistakeCount, answer.mistakeLimit)
                        c.pbLoading.visibility = View.GONE
                        finishSearch()
                    } else cityAdapter.submitCities(answer.cities)
                }
            }
        }
    }

    /**
     * Mirrors getInitialCity: only VehicleUse is handled, and it is followed by saveForm. Any
     * other property throws, and a null suggest is stored as null.
     */
    private suspend fun saveCity(suggest: SuggestCity?) {
        val form = viewModel.form
        when (navArgs.property) {
            Property.VehicleUse -> {
                form.vehicle.useCity = suggest
                saveForm()
            }

            else -> throw IllegalStateException("unexpected property value ${navArgs.property}")
        }
    }

    /**
     * Dropping the selection also makes isFormComplete false until a row is tapped again.
     */
    override fun clearSearch() {
        selectedCity = null
        super.clearSearch()
        clearSearchStatus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOsagoCityBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * With a non-blank initial screen name, the city is preselected, applied to the search and
     * seeded as a one-item list. After that the answer observer and the text listener are
     * attached. If search is enabled, the name is put in the field with the cursor at its end.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val views = binding!!
        super.onActivityCreated(savedInstanceState)

        views.apply {
            bindSearchClick()

            bindErrorViews(
                error.tvErrorTitle,
                error.tvErrorDesc,
                loading.loadingOfferLayout,
                error.root,
                error.ivProblem,
                error.btnReload
            )

            // The back press pops this screen's nav entry while its view is shown. The isAdded
            // guard skips it once the fragment is detached.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (!isAdded) return
                    findNavController().popBackStack()
                }
            })
            hideKeyboard()
            setSearchText(getString(R.string.OsagoCitySearchHint))
            tvTitle.text = getSearchText()
            showContent()

            rvCities.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            rvCities.adapter = cityAdapter

            val initialCity = getInitialCity()

            // Initialize the adapter with initial data
            val initialUuid = initialCity?.let { UserApi.run { it.screenName } } ?: ""

            // initialUuid holds the initial city's screenName, or an empty string when there is no
            // initial city.
            if (!TextUtils.isEmpty(initialUuid)) {
                validateSearch()
                selectedCity = initialCity
                applySearch(initialUuid)
                val cityList: ArrayList<SuggestCity> = ArrayList()
                cityList.add(initialCity!!)
                cityAdapter.submitCities(cityList)
            }
            if (hasSavedCity) {
                searchBar.tvSearchTitle.visibility = View.GONE
            }

            // Setup search listener and observer
            cityViewModel.answer.observe(viewLifecycleOwner) { renderAnswer ->
                renderAnswer(renderAnswer)
            }
            // Blank text resets the screen: the content is shown, an empty answer is pushed to the
            // view model, and the list is cleared. Non-blank text hides the offers and searches
            // only while isSearchEnabled is true.
            searchBar.etSearch.textChangedListener {

                    // Handle text change
                this.afterTextChanged { editable:Editable? ->
                    if (editable.isNullOrBlank()) {
                        showContent()
                        cityViewModel.updateAnswer(CitySearchAnswer())
                        clearSearchResults()
                    } else {
                        llOffers.visibility = View.GONE
                        if (isSearchEnabled()) {
                            cityViewModel.searchCities(true, editable.toString())
                        }
                    }
                }
            }

            if (isSearchEnabled()) {
                val cityUuid = selectedCity?.let { UserApi.run { it.screenName } }
                if (!cityUuid.isNullOrBlank()) {
                    searchBar.etSearch.setText(cityUuid) // Используем getScreenName для отображения
                    searchBar.etSearch.setSelection(cityUuid.length)
                }
                focusSearchFieldDelayed()
            }
        }
        // Logged once per view setup, with the form's fastCheck flag.
        AnalyticsHelper.trackOsagoCityOpened(requireContext(), viewModel.form.fastCheck)
    }

    /**
     * Maps the base class hooks to this layout's views; each getter needs the binding to be alive.
     */
    override fun getSearchButton(): View = searchIcon
    override fun getResultsView(): View = offersLayout
    override fun getPlaceholderView(): View = errorLayout
    override fun getProgressBar(): ProgressBar = loadingBar
    override fun getSearchInput(): EditText = searchField
    /**
     * Repeats the search with the field's current text, even if that text is blank.
     */
    override fun retry() {
        cityViewModel.searchCities(true, binding!!.searchBar.etSearch.text.toString())

    }

}
