/*
 * Wraps GibddApi and builds the Retrofit client lazily on first use. Each request runs
 * synchronously through execute, so callers block and get the raw Response, including non-success
 * codes.
 */
package app.ray.smartdriver.fines.model

import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Gibdd {
    private val api: GibddApi by lazy {
        return@lazy Retrofit.Builder().baseUrl(GibddApi.URL)
                .client(OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GibddApi::class.java)
    }

    internal fun getDivision(code: String): Response<GibddApi.DivisionDetailsResponse> {
        // Network failures come out as an IOException thrown by execute, not as a Response.
        return api.division(code).execute()
    }

    internal fun getDivisions(): Response<GibddApi.DivisionsResponse> {
        return api.divisions().execute()
    }
}
