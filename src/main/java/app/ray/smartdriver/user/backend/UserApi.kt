/*
 * Builds the clients for the users backend, each created lazily on first access and pointed at one
 * base address read from Remote Config. The internal GaeApi goes through Retrofit with a custom
 * Gson and the com.appspot request and response models. USER, FINES, REFERRAL, ACCOUNT and OSAGO
 * come from ApiClient.createService with their own model classes. Every client property builds its
 * own OkHttpClient, so no two of them share connections. Two SuggestCity extensions derive a
 * display name and an identifier.
 */
package app.ray.smartdriver.user.backend

import app.ray.smartdriver.server.mobile.gson.DateTimeSerializer
import app.ray.smartdriver.user.backend.apis.AccountApi
import app.ray.smartdriver.user.backend.apis.DefaultApi
import app.ray.smartdriver.user.backend.apis.FinesApi
import app.ray.smartdriver.user.backend.apis.OsagoApi
import app.ray.smartdriver.user.backend.apis.ReferralApi
import app.ray.smartdriver.user.backend.infrastructure.ApiClient
import app.ray.smartdriver.user.backend.models.SuggestCity

import com.appspot.rph_sd_users.users.model.FirstRideRequest
import com.appspot.rph_sd_users.users.model.InitRequest
import com.appspot.rph_sd_users.users.model.InitResponse
import com.appspot.rph_sd_users.users.model.PurchaseRequest
import com.appspot.rph_sd_users.users.model.ReferralActivateRequest
import com.appspot.rph_sd_users.users.model.ReferralStatusRequest
import com.appspot.rph_sd_users.users.model.ReferralStatusResponse
import com.appspot.rph_sd_users.users.model.RemoveDocumentRequest
import com.appspot.rph_sd_users.users.model.Response
import com.appspot.rph_sd_users.users.model.SetDocumentRequest
import com.appspot.rph_sd_users.users.model.SetKnownFinesRequest
import com.appspot.rph_sd_users.users.model.UpdatePushTokenRequest
import com.google.api.client.json.GenericJson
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

object UserApi {
    private const val API_URL_DEV = "https://rph-sd-users-dev.appspot.com"
    /**
     * This is read once, on first use. Later Remote Config fetches do not change it for the rest
     * of the process. When Remote Config has no address, ApiClient's default (the system property
     * app.ray.smartdriver.server.user.baseUrl) is used.
     */
    private val baseUrl: String by lazy {
        // FirebaseRemoteConfig.getInstance() needs the default Firebase app, so no client here may
        // be touched before Firebase is initialized. The default synchronized lazy makes
        // concurrent first reads compute this only once.
        FirebaseRemoteConfig.getInstance().getString("api_users_url").ifEmpty { ApiClient.defaultBasePath }
    }
    internal val gson: Gson by lazy {
        // registerTypeAdapter matches DateTime exactly, while registerTypeHierarchyAdapter sends
        // GenericJson and every subclass of it through GenericJsonDeserializer.
        GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
            .registerTypeHierarchyAdapter(
                GenericJson::class.java,
                GenericJsonDeserializer(),
            ).create()
    }
    internal val API: GaeApi by lazy {
        Retrofit.Builder().baseUrl(baseUrl).client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(gson)).build()
            .create(GaeApi::class.java)
    }
    /**
     * ApiClient gets the same baseUrl and a fresh OkHttpClient. The services below follow the same
     * pattern, with only the interface changing.
     */
    val USER: DefaultApi by lazy {
        ApiClient(baseUrl, OkHttpClient()).createService(
            DefaultApi::class.java,
        )
    }
    val FINES: FinesApi by lazy {
        ApiClient(baseUrl, OkHttpClient()).createService(
            FinesApi::class.java,
        )
    }
    val REFERRAL: ReferralApi by lazy {
        ApiClient(baseUrl, OkHttpClient()).createService(
            ReferralApi::class.java,
        )
    }
    val ACCOUNT: AccountApi by lazy {
        ApiClient(baseUrl, OkHttpClient()).createService(
            AccountApi::class.java,
        )
    }
    val OSAGO: OsagoApi by lazy {
        ApiClient(baseUrl, OkHttpClient()).createService(
            OsagoApi::class.java,
        )
    }

    /**
     * Mirrors the endpoints of DefaultApi, FinesApi and ReferralApi on the same paths, but typed
     * with the com.appspot models. Each method returns an unexecuted Call that the caller must
     * execute or enqueue.
     */
    internal interface GaeApi {
        @POST("/_ah/api/users/v1/init")
        fun init(@Body body: InitRequest): Call<InitResponse>

        @POST("/_ah/api/users/v1/first-ride")
        fun firstRide(@Body body: FirstRideRequest): Call<Response>

        @POST("/_ah/api/users/v1/purchase")
        fun purchase(@Body body: PurchaseRequest): Call<Response>

        @POST("/_ah/api/users/v1/update-push-token")
        fun updatePushToken(@Body body: UpdatePushTokenRequest): Call<Response>

        @POST("/_ah/api/users/v1/set-fines")
        fun setKnownFines(@Body body: SetKnownFinesRequest): Call<Response>

        @POST("/_ah/api/users/v1/set-document")
        fun setDocument(@Body body: SetDocumentRequest): Call<Response>

        @POST("/_ah/api/users/v1/remove-document")
        fun removeDocument(@Body body: RemoveDocumentRequest): Call<Response>

        @POST("/_ah/api/users/v1/referral-activate")
        fun activate(@Body body: ReferralActivateRequest): Call<ReferralStatusResponse>

        @POST("/_ah/api/users/v1/referral-status")
        fun status(@Body body: ReferralStatusRequest): Call<ReferralStatusResponse>
    }

    val SuggestCity.screenName: String?
        get() = if (city == null || region == null) {
            null
        } else if (city == region) {
            city.toString()
        } else {
            "$city, $region"
        }

    val SuggestCity.uuid: String?
        get() = cityKladr
}
