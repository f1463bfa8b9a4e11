package app.ray.smartdriver.osago.insapp

import app.ray.smartdriver.osago.insapp.models.FastOfferRequest
import app.ray.smartdriver.osago.insapp.models.FullOfferRequest
import app.ray.smartdriver.osago.insapp.models.InsureCompany
import app.ray.smartdriver.osago.insapp.models.OfferResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The insurance calculation service (OsagoViewModel.api()): the insurers that calculate, and one
 * offer per request, from the form's short (fast) or full data.
 */
interface InsappApi {
    @GET("insurers")
    fun getInsurers(): Call<List<InsureCompany>>

    @POST("offers/fast")
    fun getFastOffer(@Body request: FastOfferRequest): Call<OfferResponse>

    @POST("offers/full")
    fun getFullOffer(@Body request: FullOfferRequest): Call<OfferResponse>
}
