package common

import app.ray.smartdriver.osago.fragment.OsagoFormRequestFragment
import app.ray.smartdriver.user.backend.models.SuggestCity

/**
 * The state of a city search (OsagoCityViewModel): not asked, loading, or answered with the cities
 * found; a failed search carries its error code (mistakeCount, 0 for none) and message
 * (mistakeLimit) instead.
 */
data class CitySearchAnswer(
    val status: OsagoFormRequestFragment.Status = OsagoFormRequestFragment.Status.NotRequested,
    val cities: ArrayList<SuggestCity> = arrayListOf(),
    val mistakeCount: Int = 0,
    val mistakeLimit: String? = null,
)
