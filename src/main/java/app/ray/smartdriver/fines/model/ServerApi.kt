package app.ray.smartdriver.fines.model

import app.ray.smartdriver.proxy.GoogleProxy
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ServerApi {
    /**
     * Evaluated once, on first use, and the result is kept even if it is null. "fines_url" of remote
     * config, else the system property app.ray.smartdriver.server.fines.baseUrl. A blank URL
     * makes every request return null without a network call, and a URL set later is not picked
     * up.
     */
    private val api : Api? by lazy {
        val url = GoogleProxy.remoteConfig.getString("fines_url")
            .ifEmpty { System.getProperty("app.ray.smartdriver.server.fines.baseUrl", "") }
        if (url.isBlank()) null else {
            // execute() below blocks the calling thread for up to 90 seconds to connect and 90
            // more per read.
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .build()

            Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api::class.java)
        }
    }
    
    internal fun getFines(number: String, type: DocumentType): Response<Api.FinesResponse>? {
        return api?.fines(Api.FinesRequest(
            number = number,
            type = when(type) {
                // Server document codes: 1 for driver, 2 for vehicle.
                DocumentType.Driver -> 1
                DocumentType.Vehicle -> 2
            }
        ))?.execute()
    }

    internal fun getPaymentHistory(number: String, documentType: DocumentType): Response<Api.PaymentHistoryResponse>? {
        val type = when(documentType) {
            DocumentType.Driver -> 1
            DocumentType.Vehicle -> 2
        }
        // For example, vehicle document "1234" gives key "1234/2".
        val key = "${number}/$type"

        return api?.paymentHistory(Api.PaymentHistoryRequest(key = key))?.execute()
    }

    internal fun getPhotos(plate: String, fineId: String): Response<Api.PhotosResponse>? {
        return api?.photos(Api.PhotosRequest(plate = plate, fineId = fineId))
            ?.execute()
    }
}
