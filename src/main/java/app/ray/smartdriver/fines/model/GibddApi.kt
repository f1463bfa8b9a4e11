/*
 * Declares two division endpoints for Retrofit and the classes Gson fills from their JSON. The
 * list endpoint returns every division with its metadata. The detail endpoint is keyed by a
 * division code and returns only its coordinates.
 */
package app.ray.smartdriver.fines.model

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface GibddApi {
    /**
     * The leading slash makes the path resolve from the host root of URL.
     */
    @GET("/v2/divisions")
    fun divisions(): Call<GibddApi.DivisionsResponse>

    @GET("/v2/divisions/{id}")
    fun division(@Path("id") code: String): Call<GibddApi.DivisionDetailsResponse>

    class DivisionResponse(
            val id: Long,
            val enable: Boolean,
            val name: String,
            val code: String,
            val region: String,
            val updated: String
    )

    class DivisionsResponse(
            val status: Int,
            val message: String,
            val timestamp: String,
            val data: ArrayList<GibddApi.DivisionResponse>
    )

    class DivisionDetailsResponse(
            val status: Int,
            val message: String,
            val timestamp: String,
            val data: GibddApi.DivisionDetailResponse
    )

    class DivisionDetailResponse(
            val location: Location
    )

    class Location(
            val latitude: Double,
            val longitude: Double
    )

    companion object {
        // Base address that Gibdd passes to Retrofit.Builder; Retrofit requires it to end with a
        // slash.
        const val URL = "https://xn--80aqu.xn--90adear.xn--p1ai/"
    }
}
