package app.core;

public final class InsappApiClient {

    public final LazyValue retrofitBuilder;
    public String baseUrl;
    public HttpClient okHttpClient;

    public InsappApiClient(String baseUrl, HttpClient okHttpClient) {
        Intrinsics.g(baseUrl, "baseUrl");
        Intrinsics.g(okHttpClient, "okHttpClient");
        this.baseUrl = baseUrl;
        this.okHttpClient = okHttpClient;
        // Must run before the lazy builder is first built, since the builder reads baseUrl at that
        // point.
        ensureTrailingSlash();
        // Built once on first use, so later changes to baseUrl are not seen by it.
        this.retrofitBuilder = kotlin.b.b(() -> createRetrofitBuilder(this));
    }

    public final Object createService(Class serviceClass) {
        Intrinsics.g(serviceClass, "serviceClass");
        // Each call builds a new client from the shared builder, using the current okHttpClient.
        Object value = getRetrofitBuilder().client(okHttpClient).build().create(serviceClass);
        return value;
    }

    public final RestClient.Builder getRetrofitBuilder() {
        Object value = retrofitBuilder.getValue();
        Intrinsics.f(value, "getValue(...)");
        return (RestClient.Builder) value;
    }

    public final void ensureTrailingSlash() {
        if (!StringExtensions.endsWith(baseUrl, "/", false, 2, null)) {
            String str = baseUrl + "/";
            this.baseUrl = str;
        }
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    static {
        Companion = new Companion(null);
        POOL_SIZE = 8;
        // Read lazily on first access, so the system property must be set before then.
        defaultBaseUrl$delegate = kotlin.b.b(() -> {
            return readDefaultBaseUrl();
        });
    }

    public static final Companion Companion;

    public static final int POOL_SIZE;

    public static final LazyValue defaultBaseUrl$delegate;

    public static final String readDefaultBaseUrl() {
        // A system property can override the default URL.
        return System.getProperties().getProperty("app.ray.smartdriver.osago.insapp.baseUrl", "https://api.insapp.ru/v2");
    }

    public static final RestClient.Builder createRetrofitBuilder(InsappApiClient this$0) {
        Intrinsics.g(this$0, "this$0");
        return new RestClient.Builder().baseUrl(this$0.baseUrl).addFactory(AdapterFactories.create()).addFactory(ConverterFactories.create(JsonSerializers.get()));
    }
}
