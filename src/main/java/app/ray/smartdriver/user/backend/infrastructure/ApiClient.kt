package app.ray.smartdriver.user.backend.infrastructure

import o.be2
import o.dj2
import o.gj1
import o.zo1

class ApiClient(private var baseUrl: String = defaultBasePath, private var okHttpClient: zo1) {

    companion object {
        @JvmStatic
        val defaultBasePath: String by lazy {
            // When the system property is set, it overrides the fallback host.
            System.getProperties().getProperty("app.ray.smartdriver.server.user.baseUrl", "https://gateway.example")
        }
    }

    /**
     * This runs before the lazy builder first reads baseUrl, so the builder only ever sees the
     * slash-terminated form.
     */
    init {
        normalizeBaseUrl()
    }

    val retrofitBuilder: be2.b by lazy {
        be2.b()
            .b(baseUrl)
            .a(dj2.f())
            .a(gj1.f(Serializer.moshi))
    }

    private fun normalizeBaseUrl() {
        if(!baseUrl.endsWith("/")) baseUrl = baseUrl + "/"
    }

    fun <S> createService(serviceClass: Class<S>): S {
        return retrofitBuilder.f(okHttpClient).d().b(serviceClass)
    }
}
