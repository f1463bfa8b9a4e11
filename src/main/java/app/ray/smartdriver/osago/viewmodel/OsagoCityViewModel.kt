package app.ray.smartdriver.osago.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ray.smartdriver.osago.fragment.OsagoFormRequestFragment
import app.ray.smartdriver.user.backend.UserApi
import app.ray.smartdriver.user.backend.models.SuggestCityRequest
import common.CitySearchAnswer
import common.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The city search of the city page: asks the city suggestion service for the typed letters. */
class OsagoCityViewModel : ViewModel() {
    private val _answer = MutableLiveData(CitySearchAnswer())
    val answer: LiveData<CitySearchAnswer> get() = _answer

    private var search: Job? = null

    fun updateAnswer(answer: CitySearchAnswer) {
        search?.cancel()
        _answer.value = answer
    }

    /** A new search replaces the one still running; showLoading: the page shows it is loading. */
    fun searchCities(showLoading: Boolean, input: String) {
        search?.cancel()
        if (showLoading) _answer.value = CitySearchAnswer(OsagoFormRequestFragment.Status.Loading)
        search = viewModelScope.launch {
            val answer = withContext(Dispatchers.IO) {
                try {
                    val response = UserApi.OSAGO.osagoSuggestCity(SuggestCityRequest(input)).execute()
                    val body = response.body()
                    when {
                        !response.isSuccessful || body == null ->
                            CitySearchAnswer(OsagoFormRequestFragment.Status.HaveResult, mistakeCount = response.code(),
                                mistakeLimit = response.message())
                        body.errorCode != 0 ->
                            CitySearchAnswer(OsagoFormRequestFragment.Status.HaveResult, mistakeCount = body.errorCode,
                                mistakeLimit = body.errorMessage)
                        else -> CitySearchAnswer(OsagoFormRequestFragment.Status.HaveResult, ArrayList(body.cities.orEmpty()))
                    }
                } catch (e: Exception) {
                    Logger.error("OsagoCityViewModel", "city search", e)
                    CitySearchAnswer(OsagoFormRequestFragment.Status.HaveResult,
                        mistakeCount = OsagoErrors.ConnectivityError.code, mistakeLimit = e.message)
                }
            }
            _answer.value = answer
        }
    }
}
