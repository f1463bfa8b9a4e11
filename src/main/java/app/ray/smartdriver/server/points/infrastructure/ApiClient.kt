package app.ray.smartdriver.server.points.infrastructure

import o.be2
import o.dj2
import o.gj1
import o.zo1

class ApiClient(private var baseUrl: String = defaultBasePath, private var okHttpClient: zo1) {

    companion object {
        @JvmStatic
        val defaultBasePath: String by lazy {
            System.getProperties().getProperty(
                "app.ray.smartdriver.server.points.baseUrl",
                "https://gateway.example"
            )
        }
    }

    init {
        normalizeBaseUrl()
    }

    val retrofitBuilder: be2.b by lazy {
        be2.b()
            .b(baseUrl)
            .a(dj2.f())
            .a(gj1.f(Serializer.moshi))
    }

    /**
     * Appends one slash only when missing, so an address already ending in "/" is left unchanged.
     */
    private fun normalizeBaseUrl() {
        if (!baseUrl.endsWith("/")) baseUrl += "/"
    }

    fun <S : Any> createService(serviceClass: Class<S>): S {
        return retrofitBuilder.f(okHttpClient).d().b(serviceClass)
    }
}
