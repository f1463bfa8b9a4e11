/*
 * Uploads a tracking file as a multipart POST to a base URL read from Firebase Remote Config.
 * upload asks getAPI for a Retrofit service; getAPI returns null when the remote
 * "tracks_upload_url" is blank, and upload then returns null without sending anything. The service
 * is built once and cached in the shared api field, so later changes to the remote URL are not
 * picked up while that instance exists.
 */
package app.ray.smartdriver.tracking

import android.content.Context

import app.ray.smartdriver.user.backend.User

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.io.File

import o.g64
import o.m54
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

object TracksApi {
    @JvmField
    var api: TracksService? = null

    interface TracksService {
        @Headers("Cache-Control: no-cache")
        @Multipart
        @POST("tracks")
        fun uploadTracks(@Part file: MultipartBody.Part,
            @Part("sub_id") subId: Long,
            @Part("device_id") deviceId: String): m54<ResponseBody>
    }

    private fun getAPI(): TracksService? {
        val uploadUrl = FirebaseRemoteConfig.getInstance().getString("tracks_upload_url")
        // The blank check runs before the cache check, so a cached service is still withheld once
        // the URL turns blank.
        if (uploadUrl.isBlank()) return null
        if (api == null) {
            val httpClient = OkHttpClient()
            val builder = Retrofit.Builder()
            builder.baseUrl(uploadUrl)
            builder.client(httpClient)
            builder.addConverterFactory(GsonConverterFactory.create())
            builder.addCallAdapterFactory(g64.f())
            api = builder.build().create(TracksService::class.java)
        }
        return api
    }

    fun upload(context: Context, file: File): m54<ResponseBody>? {
        val api = getAPI()
        return if (api != null) {
            val fileBody = file.asRequestBody("multipart/form-data".toMediaType())
            val deviceId = User.getDeviceId(context)
            // The file name uses the file's last-modified time in whole seconds, e.g. 1234567890
            // ms becomes "and_1234567_<deviceId>.zip".
            val part = MultipartBody.Part.createFormData("file", "and_${file.lastModified() / 1000}_$deviceId.zip", fileBody)
            api.uploadTracks(part, 2, deviceId)
        } else null
    }
}
