/*
 * Declares one Retrofit endpoint that posts a SuggestCityRequest to /osago/suggest-city for a
 * SuggestCityResponse. UserApi.OSAGO builds it on the shared base address, outside the
 * /_ah/api/users/v1 paths.
 */
package app.ray.smartdriver.user.backend.apis

import app.ray.smartdriver.user.backend.models.SuggestCityRequest
import app.ray.smartdriver.user.backend.models.SuggestCityResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface OsagoApi {

    /**
     * Сервис для подсказки города полиса ОСАГО.
     *
     * @param suggestCityRequest
     * @return [SuggestCityResponse]
     */
    @POST("/osago/suggest-city")
    fun osagoSuggestCity(@Body suggestCityRequest: SuggestCityRequest): Call<SuggestCityResponse>

}
