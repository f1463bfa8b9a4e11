/*
 * Builds Retrofit service proxies against one base URL, which defaults to a system property value.
 * The constructor appends a trailing slash before the lazy builder first reads the URL. Each
 * service gets the given OkHttp client and both converters.
 */
package app.ray.smartdriver.user.backend.infrastructure

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient(private var baseUrl: String = defaultBasePath, private var okHttpClient: OkHttpClient) {

    companion object {
        @JvmStatic
        val defaultBasePath: String by lazy {
            System.getProperties().getProperty("app.ray.smartdriver.server.user.baseUrl", "https://gateway.example")
        }
    }

    /**
     * This runs before retrofitBuilder is first read, because that lazy property captures baseUrl;
     * Retrofit rejects a base URL whose path lacks a trailing slash.
     */
    init {
        normalizeBaseUrl()
    }

    val retrofitBuilder: Retrofit.Builder by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(Serializer.moshi))
    }

    private fun normalizeBaseUrl() {
        if(!baseUrl.endsWith("/")) baseUrl = baseUrl + "/"
    }

    fun <S> createService(serviceClass: Class<S>): S {
        // The shared builder gets the client set again on every call and is then built anew, so
        // each service has its own Retrofit instance.
        return retrofitBuilder.client(okHttpClient).build().create(serviceClass)
    }
}
