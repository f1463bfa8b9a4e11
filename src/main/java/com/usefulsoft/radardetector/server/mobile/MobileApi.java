/*
 * Builds a Retrofit client once, in the static initializer, with an Rx call adapter and a Gson
 * converter. It exposes the client as API, which has four POST endpoints that each send a JSON
 * body and return Void. getGson lazily creates the shared Gson with a DateTime adapter.
 */
package main.java.com.usefulsoft.radardetector.server.mobile;

import main.java.com.usefulsoft.radardetector.server.mobile.gson.DateTimeSerializer;

import common.AddPointRequest;
import common.AlertRequest;
import common.EditPointRequest;
import common.Gson;
import common.GsonBuilder;
import common.GsonConverterFactory;
import common.RateRequest;
import common.Retrofit;
import common.RetrofitCall;
import common.RetrofitPost;
import common.RetrofitBody;
import common.RxCallAdapterFactory;
import common.DateTime;

public class MobileApi {

    public static final String API_URL = "https://mobile-api.example/_ah/api/v1/";

    public static Gson gson;

    public static GaeApi API;

    static {
        Retrofit.Builder builder =
                new Retrofit.Builder();
        builder.baseUrl(MobileApi.API_URL);
        builder.addCallAdapterFactory(new RxCallAdapterFactory());
        // The gson field is still null at this point, so getGson must create it.
        builder.addConverterFactory(GsonConverterFactory.create(getGson()));

        Retrofit retrofit = builder.build();

        API = retrofit.create(GaeApi.class);
    }

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(DateTime.class, new DateTimeSerializer());
            gson = builder.create();
        }

        return gson;
    }

    /**
     * The paths are relative and are appended after the trailing slash of API_URL.
     */
    interface GaeApi {

        @RetrofitPost("add")
        RetrofitCall<Void> addPoint(@RetrofitBody AddPointRequest addPoint);
        @RetrofitPost("edit")
        RetrofitCall<Void> editPoint(@RetrofitBody EditPointRequest addPoint);
        @RetrofitPost("rate")
        RetrofitCall<Void> ratePoint(@RetrofitBody RateRequest addPoint);
        @RetrofitPost("alert")
        RetrofitCall<Void> alert(@RetrofitBody AlertRequest addPoint);
    }
}
