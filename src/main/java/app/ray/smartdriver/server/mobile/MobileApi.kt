package app.ray.smartdriver.server.mobile

import android.util.Log

import app.ray.smartdriver.server.mobile.gson.DateTimeSerializer

import com.appspot.rph_sd_points.points.model.AddRequest
import com.appspot.rph_sd_points.points.model.AlertRequest
import com.appspot.rph_sd_points.points.model.EditRequest
import com.appspot.rph_sd_points.points.model.RateRequest
import com.google.api.client.util.DateTime
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

object MobileApi {

    /**
     * The converter cannot handle DateTime without the registered adapter.
     */
    private val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
            .create()
    }

    /**
     * Built once on first use, so the URL is read from remote config only then (when remote config
     * has none, from the system property app.ray.smartdriver.server.mobile.baseUrl). Retrofit rejects a
     * base URL that does not end in '/', and the paths below resolve against it.
     */
    internal val API: GaeApi by lazy {
        val urlPoints = FirebaseRemoteConfig.getInstance().getString("api_points_url")
            .ifEmpty { System.getProperty("app.ray.smartdriver.server.mobile.baseUrl", "") }
        Log.d("API", "points url: $urlPoints")
        Retrofit.Builder()
            .baseUrl(urlPoints)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(GaeApi::class.java)
    }

    interface GaeApi {

        /**
         * Call<Void> ignores any response body, so callers see only the status.
         */
        @POST(value = "add")
        fun addPoint(@Body request: AddRequest): Call<Void>

        @POST(value = "alert")
        fun alert(@Body request: AlertRequest): Call<Void>

        @POST("edit")
        fun editPoint(@Body request: EditRequest): Call<Void>

        @POST(value = "rate")
        fun ratePoint(@Body request: RateRequest): Call<Void>
    }
}
