/*
 * Creates Retrofit service proxies for a configurable base URL, using a supplied OkHttp client.
 * The constructor makes sure the URL ends with a slash, then defers building the Retrofit.Builder
 * until first use through a Kotlin lazy. createService attaches the current okHttpClient, builds a
 * Retrofit instance and creates the requested interface. Bodies go through a scalars converter
 * first and then through Moshi from the shared Serializer. The default base URL comes from a
 * system property, with a built-in fallback.
 */
package app.core;

import app.ray.smartdriver.user.backend.infrastructure.Serializer;
import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class InsappApiClient {

    /**
     * Created on first getRetrofitBuilder call and then reused, so it keeps whatever baseUrl held
     * at that moment.
     */
    public final Lazy<Retrofit.Builder> retrofitBuilder;
    public String baseUrl;
    public OkHttpClient okHttpClient;

    public InsappApiClient(String baseUrl, OkHttpClient okHttpClient) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        this.baseUrl = baseUrl;
        this.okHttpClient = okHttpClient;
        ensureTrailingSlash();
        this.retrofitBuilder = LazyKt.lazy(() -> createRetrofitBuilder(this));
    }

    public final Object createService(Class serviceClass) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serviceClass, "serviceClass");
        // Each call builds a new Retrofit from the cached builder, so an okHttpClient reassigned
        // since the last call takes effect here.
        Object value = getRetrofitBuilder().client(okHttpClient).build().create(serviceClass);
        return value;
    }

    public final Retrofit.Builder getRetrofitBuilder() {
        Retrofit.Builder value = retrofitBuilder.getValue();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return value;
    }

    public final void ensureTrailingSlash() {
        // Appends only when the slash is missing, so a URL already ending in "/" is left as is.
        if (!baseUrl.endsWith("/")) {
            String str = baseUrl + "/";
            this.baseUrl = str;
        }
    }

    public static final class Companion {

        public Companion() {
        }
    }

    static {
        Companion = new Companion();
        POOL_SIZE = 8;
        // Read on first access to the delegate, not when the class loads.
        defaultBaseUrl$delegate = LazyKt.lazy(() -> {
            return readDefaultBaseUrl();
        });
    }

    public static final Companion Companion;

    public static final int POOL_SIZE;

    public static final Lazy<String> defaultBaseUrl$delegate;

    public static final String readDefaultBaseUrl() {
        // Setting this system property overrides the built-in default URL.
        return System.getProperties().getProperty("app.ray.smartdriver.osago.insapp.baseUrl", "https://api.insapp.ru/v2");
    }

    public static final Retrofit.Builder createRetrofitBuilder(InsappApiClient this$0) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Retrofit tries converter factories in the order they are added, so scalars handles
        // String and primitive bodies before Moshi handles the rest.
        return new Retrofit.Builder().baseUrl(this$0.baseUrl).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(MoshiConverterFactory.create(Serializer.getMoshi()));
    }
}
