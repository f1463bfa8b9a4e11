/*
 * Builds Retrofit services against a base URL that is forced to end with a slash, using the shared
 * Moshi instance and the supplied OkHttp client.
 */
package app.ray.smartdriver.server.points.infrastructure

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient(private var baseUrl: String = defaultBasePath, private var okHttpClient: OkHttpClient) {

    companion object {
        @JvmStatic
        val defaultBasePath: String by lazy {
            // A JVM system property overrides the fixed default address.
            System.getProperties().getProperty(
                "app.ray.smartdriver.server.points.baseUrl",
                "https://gateway.example"
            )
        }
    }

    init {
        normalizeBaseUrl()
    }

    val retrofitBuilder: Retrofit.Builder by lazy {
        // Scalars is registered before Moshi, so String and primitive bodies are sent as plain
        // text rather than JSON.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(Serializer.moshi))
    }

    /**
     * Retrofit rejects a base URL whose path lacks a trailing slash, so a base ending in /api
     * becomes /api/.
     */
    private fun normalizeBaseUrl() {
        if (!baseUrl.endsWith("/")) baseUrl += "/"
    }

    fun <S : Any> createService(serviceClass: Class<S>): S {
        // Each call builds a new Retrofit instance from the shared builder.
        return retrofitBuilder.client(okHttpClient).build().create(serviceClass)
    }
}
