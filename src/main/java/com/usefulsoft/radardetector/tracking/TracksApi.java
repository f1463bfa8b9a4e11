/*
 * Uploads a recorded tracks file to a tracks server as a multipart request. getAPI reads the
 * tracks URL from preferences and lazily builds one shared service, returning null while no URL is
 * set. upload calls getAPI, wraps the file, names it from its modification time and the device id,
 * and returns the call without executing it.
 */
package main.java.com.usefulsoft.radardetector.tracking;

import android.content.Context;

import java.io.File;

import main.java.com.usefulsoft.radardetector.server.user.User;

import lib.Call;
import lib.CallAdapterFactory;
import lib.GsonConverterFactory;
import lib.Headers;
import lib.MediaType;
import lib.Multipart;
import lib.MultipartBody;
import lib.Param;
import common.PreferenceStore;
import lib.Retrofit;
import lib.RequestBody;
import lib.RequestPath;
import lib.ResponseBody;
import lib.StringUtils;

public class TracksApi {
    /**
     * Multipart POST-style endpoint at the relative path "tracks"; sub_id and device_id travel as
     * extra parts next to the file.
     */
    interface TracksUploadService {
        @Multipart
        @RequestPath("tracks")
        @Headers("Cache-Control: no-cache")
        Call<ResponseBody> uploadTracks(@Param MultipartBody.Part multipartPart,
                                        @Param("sub_id") long userType,
                                        @Param("device_id") String deviceId);
    }

    public static TracksUploadService api;

    // Returns null while no tracks server URL is configured.
    public static TracksUploadService getAPI(Context context) {
        String url = PreferenceStore.getInstance(context).getTracksUrl();
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        // Built only on the first call that finds a non-empty URL, then reused by every later
        // call.
        if (api == null) {
            GsonConverterFactory gsonConverterFactory = new GsonConverterFactory();
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(url);
            builder.addConverterFactory(gsonConverterFactory);
            builder.addCallAdapterFactory(CallAdapterFactory.create());
            Retrofit retrofit = builder.build();

            api = retrofit.create(TracksUploadService.class);
        }

        return api;
    }

    public static Call<ResponseBody> upload(Context context, File file) {
        TracksUploadService api = getAPI(context);
        if (api == null) {
            // Callers must handle null, which means no tracks URL is configured.
            return  null;
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        String deviceId = User.getDeviceId(context);

        // The part is named "and_", the modification time in whole seconds, "_", the device id and
        // ".zip"; for example, a lastModified of 5000 ms gives and_5_<deviceId>.zip. sub_id is
        // always sent as 2.
        return api.uploadTracks(
                MultipartBody.Part.createFormData("file", "and_" + file.lastModified() / 1000L + "_" + deviceId + ".zip", requestBody),
                2L,
                deviceId);
    }
}
