package ru.fenromex.analytics.purchases.network.backend.infrastructure

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Builds the purchase server's API services on one base url and HTTP client; bodies are JSON
 * through Moshi, with the models' @Json names.
 */
class ApiClient(
    private val baseUrl: String,
    private val okHttpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
) {
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(okHttpClientBuilder.build())
            .addConverterFactory(MoshiConverterFactory(moshi))
            .build()
    }

    fun <S> createService(serviceClass: Class<S>): S = retrofit.create(serviceClass)

    /** JSON bodies through Moshi: requests are written, responses read, with the type's adapter. */
    private class MoshiConverterFactory(private val moshi: Moshi) : Converter.Factory() {

        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *> {
            val adapter: JsonAdapter<Any> = moshi.adapter(type)
            return Converter<ResponseBody, Any?> { body -> body.use { adapter.fromJson(it.source()) } }
        }

        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody> {
            val adapter: JsonAdapter<Any> = moshi.adapter(type)
            return Converter<Any, RequestBody> { value -> RequestBody.create(JSON, adapter.toJson(value)) }
        }
    }

    companion object {
        private val JSON = MediaType.get("application/json; charset=UTF-8")

        val moshi: Moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }
}
