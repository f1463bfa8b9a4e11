/*
 * Declares a Retrofit service for four POST endpoints, each returning a raw ResponseBody that the
 * caller must read or close.
 */
package app.ray.smartdriver.server.points.apis

import com.appspot.rph_sd_points.points.model.AddRequest
import com.appspot.rph_sd_points.points.model.AlertRequest
import com.appspot.rph_sd_points.points.model.RateRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PointsApi {

    /**
     * Leading slashes make Retrofit resolve these paths from the host root, so any path in the
     * base URL is ignored; edit sends no body.
     */
    @POST("/_ah/api/points/v1/edit")
    fun edit(): Call<ResponseBody>

    @POST("/_ah/api/points/v1/add")
    fun add(@Body message: AddRequest): Call<ResponseBody>

    @POST("/_ah/api/points/v1/alert")
    fun alert(@Body message: AlertRequest): Call<ResponseBody>

    @POST("/_ah/api/points/v1/rate")
    fun rate(@Body message: RateRequest): Call<ResponseBody>

}
