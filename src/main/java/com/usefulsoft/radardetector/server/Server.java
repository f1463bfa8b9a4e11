/*
 * Synchronises user-edited warning points with a remote service and decides whether the user may
 * send such edits. `sync` serialises the pending merge points through `merge`, posts them with a
 * CRC-based token over a lazily built HTTP API, and hands the returned points to the points
 * manager. It then reports the round trip to analytics. The static `gson` and `api` fields are
 * created on first use and reused by every later call. `canSync` and the level helpers rank the
 * user into levels 0 to 4 from drive time, purchase status and the presence of two specific
 * packages.
 */
package main.java.com.usefulsoft.radardetector.server;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import app.ray.smartdriver.server.EditPoint;
import app.ray.smartdriver.server.MergeRequest;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;

import o.Call;
import o.FormUrlEncoded;
import o.Field;
import o.Gson;
import o.GsonBuilder;
import o.GsonConverterFactory;
import o.HashUtils;
import o.JsonElement;
import o.JsonObject;
import o.JsonSerializationContext;
import o.JsonSerializer;
import common.Logger;
import o.OkHttpClient;
import o.POST;
import o.PackageInfoProvider;
import o.PointType;
import common.PreferenceStore;
import o.ProductType;
import o.Response;
import o.Retrofit;
import common.ServiceLocator;
import o.StringUtils;
import o.SyncRequest;
import o.TimeSpan;

public class Server
{
    public static final String TAG = "Server";

    // Суффикс идентификатора устройства для подписчиков
    public static final String DEVICE_ID_SUBSCRIBE_SUFFIX = "SUBSCRIBE";

    /**
     * Built once by getGson with the custom point serializers; the same instance also backs the
     * HTTP converter.
     */
    public static Gson gson;
    /**
     * Cached proxy created by getAPI; once set it is returned without rereading the configured
     * URL.
     */
    public static InternalApi api;

    /**
     * Does nothing when there are no merge points; otherwise blocks on the network call, and only
     * an IOException is caught and logged.
     */
    public static void sync(Context context, SyncRequest syncRequest, String flag)
    {
        try
        {
            List<MergePoint> uploadingPoints = syncRequest.getMergePoints();

            if(uploadingPoints.size() > 0)
            {
                // Обработка списка на сервере
                String[] json = new String[1];
                // One-slot array that merge fills with the exact JSON it sends, so that JSON can
                // be forwarded to analytics.
                Call<List<WarnObject>> merge = merge(context, uploadingPoints, json);

                List<WarnObject> dowloadingPoints;
                boolean success = false;
                if(merge != null)
                {
                    // Runs the request synchronously on the calling thread, so this must not be
                    // called from the main thread.
                    Response<List<WarnObject>> execute = merge.execute();

                    if(execute.isSuccessful())
                    {
                        // Полученный список
                        dowloadingPoints = execute.body();

                        // Обработка на клиенте
                        ServiceLocator.getPointsManager().syncPoints(context, syncRequest, dowloadingPoints);

                        // Отсылка статистики
                        PreferenceStore prefs = PreferenceStore.getInstance(context);

                        // Считаем общее время в пути и передаваемый уровень
                        Long distance = prefs.getTotalDriveTime();
                        // Stored drive time plus the running trip's duration;
                        // getUserPointChangeLevel does the same sum so both see the same total.
                        if(ServiceLocator.getTripManager() != null && ServiceLocator.getTripManager().isDriving())
                            distance += ServiceLocator.getTripManager().getCurrentTrip().getDuration();
                        // Drive time is treated as seconds here and converted to milliseconds for
                        // TimeSpan.
                        TimeSpan timeSpan = new TimeSpan(distance * 1000);

                        // Lifetime is checked before Month and Year, so a user holding several
                        // products is reported once, under the first match.
                        String productStatus = "FREE";
                        if (ServiceLocator.getPurchaseManager().isPurchased(context, ProductType.Lifetime, true))
                            productStatus = "Lifetime";
                        else if (ServiceLocator.getPurchaseManager().isPurchased(context, ProductType.Month, true))
                            productStatus = "Month";
                        else if (ServiceLocator.getPurchaseManager().isPurchased(context, ProductType.Year, true))
                            productStatus = "Year";


                        // Two slots because haveRobberyApps may write index 1 when both packages
                        // are found; the reasons are thrown away here.
                        int userPointChangeLevel = getUserPointChangeLevel(context, new String[]{"", ""}, prefs);

                        AnalyticsHelper.sendSyncResult(uploadingPoints
                                ,userPointChangeLevel
                                , prefs.getMaxPointChangeLevel()
                                , timeSpan
                                , productStatus, json[0]
                                , getGson().toJson(dowloadingPoints)
                                , flag);

                        // Set only after the client-side merge and analytics both completed, so
                        // the log below reports failure for any non-2xx response or a null call.
                        success = true;
                    }
                }

                Logger.debug(TAG, String.format(Locale.ENGLISH, "Sync with server %s", success ? "successful" : "failed"));
            }
        }
        catch (IOException e)
        {
            Logger.exception(TAG, "Sync with server failed", e);
        }
    }

    /**
     * Returns null when the API is disabled or has no URL, which sync treats as a failed sync.
     */
    public static Call<List<WarnObject>> merge(Context context, List<MergePoint> points, String[] requestJson)
    {
        InternalApi api = getAPI(context);

        if(api == null)
            return null;

        PreferenceStore prefs = PreferenceStore.getInstance(context);
        String request = getGson().toJson(new MergeRequest(prefs.getPointChangeClientId(), points));

        // requestJson is optional; when given it receives the same string that is signed and
        // posted.
        if(requestJson != null)
            requestJson[0] = request;

        // The token must be computed over the exact request string sent as the cam field, or the
        // two will not match.
        String token = getToken(request);

        Logger.debug(TAG, request);
        Logger.debug(TAG, "token: " + token);

        return api.merge(token, request);
    }

    /**
     * Returns null when point changes are disabled or the URL is empty, and builds the Retrofit
     * proxy only on the first call that gets past both checks.
     */
    public static InternalApi getAPI(Context context)
    {
        PreferenceStore prefs = PreferenceStore.getInstance(context);

        // Checked on every call, so disabling the feature takes effect even after the proxy is
        // cached.
        if(!prefs.isPointChangeEnabled())
            return null;

        if(api == null)
        {
            String endpoint = prefs.getPointChangeUrl();

            if(StringUtils.isEmpty(endpoint))
            {
                Logger.error(TAG, "point change URL is empty");
                return null;
            }

            OkHttpClient client = new OkHttpClient();
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(endpoint);
            builder.client(client);
            // Using the shared Gson lets the AddPoint and EditPoint serializers apply to the
            // request body.
            builder.addConverterFactory(GsonConverterFactory.create(getGson()));
            api = builder.build().create(InternalApi.class);
        }

        return api;
    }

    /**
     * Appends a fixed secret to the request, takes its CRC32 and returns it as eight lowercase hex
     * digits.
     */
    public static String getToken(String request)
    {
        request += "YOUR_TOKEN_SECRET";

        byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
        CRC32 s = new CRC32();
        s.update(bytes, 0, bytes.length);

        String hex = Long.toHexString(s.getValue());
        // CRC values below 0x10000000 give shorter hex, e.g. 0x1a2b3c gives "1a2b3c", padded to
        // "001a2b3c".
        while (hex.length() < 8)
            hex = "0" + hex;

        return hex.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Lazily creates the shared Gson on first call and returns the same instance afterwards.
     */
    public static Gson getGson()
    {
        if(gson == null)
        {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(AddPoint.class, new AddPointSerializer());
            builder.registerTypeAdapter(EditPoint.class, new EditPointSerializer());

            gson = builder.create();
        }

        return gson;
    }

    /**
     * Возвращает, попадает ли пользователь на принятие изменений на сервере
     * @param context контекст
     * @param killReasonContainer блок для вывода причины отказа или описания уровня
     * @return результат проверки
     */
    public static boolean canSync(Context context, String[] killReasonContainer, String[] description)
    {
        // When there is no trip manager the driving check is skipped rather than failing.
        if(ServiceLocator.getTripManager() != null && !ServiceLocator.getTripManager().isDriving())
        {
            Logger.debug(TAG, "not driving");
            killReasonContainer[0] = "Не в поездке";
            return false;
        }

        PreferenceStore prefs = PreferenceStore.getInstance(context);
        if(!prefs.isPointChangeEnabled())
        {
            killReasonContainer[0] = "Конфигурация запрещает отправлять";
            return false;
        }

        int userPointChangeLevel = getUserPointChangeLevel(context, description, prefs);
        // Slot 0 is overwritten with the level description even when the check passes, so callers
        // can always show it.
        killReasonContainer[0] = getLevel(userPointChangeLevel);
        // Lower levels are more privileged; with a configured maximum of 2, a user at level 3 is
        // refused and one at level 1 is accepted.
        if(prefs.getMaxPointChangeLevel() < userPointChangeLevel)
        {
            Logger.debug(TAG, "user point change level is not enough");
            return false;
        }

        return true;
    }

    /**
     * Maps a level number to a Russian description; any value outside 0 to 3 falls to the lowest
     * description.
     */
    public static String getLevel(int pointChangeLevel)
    {
        switch (pointChangeLevel)
        {
            case 0:
                return "Купил (" + pointChangeLevel + ")";
            case 1:
                return "Проехал больше 1 часа за все поездки (" + pointChangeLevel + ")";
            case 2:
                return "Проехал больше 30 минут за все поездки (" + pointChangeLevel + ")";
            case 3:
                return "Проехал больше 15 минут за все поездки (" + pointChangeLevel + ")";
            default:
                return "Проехал меньше 15 минут за все поездки (" + pointChangeLevel + ")";
        }
    }

    /**
     * Checks levels 0, 1, 2, 3 in that order and returns the first one the user fits, or 4 if none
     * fits.
     */
    public static int getUserPointChangeLevel(Context context, String[] killReasonContainer, PreferenceStore prefs)
    {
        Long distance = prefs.getTotalDriveTime();
        if(ServiceLocator.getTripManager() != null && ServiceLocator.getTripManager().isDriving())
            distance += ServiceLocator.getTripManager().getCurrentTrip().getDuration();

        // If either package is present the user counts as unpaid regardless of purchases, so
        // paid-only levels are closed to them.
        boolean hasRobberyApps = haveRobberyApps(context, killReasonContainer);
        
        // Является ли пользователь купившим
        boolean isPaid = !hasRobberyApps
                && (ServiceLocator.getPurchaseManager().isPurchased(context, ProductType.Lifetime, true)
                || ServiceLocator.getPurchaseManager().isPurchased(context, ProductType.Month, true)
                || ServiceLocator.getPurchaseManager().isPurchased(context, ProductType.Year, true));

        if(fitLevel(distance, isPaid, prefs.getLevel0Minutes(), prefs.isLevel0PaidOnly()))
            return 0;
        else if(fitLevel(distance, isPaid, prefs.getLevel1Minutes(), prefs.isLevel1PaidOnly()))
            return 1;
        else if(fitLevel(distance, isPaid, prefs.getLevel2Minutes(), prefs.isLevel2PaidOnly()))
            return 2;
        else if(fitLevel(distance, isPaid, prefs.getLevel3Minutes(), prefs.isLevel3PaidOnly()))
            return 3;
        else
            return 4;
    }

    /**
     * Compares total drive seconds with the level's minutes times 60; a paid-only level
     * additionally requires isPaid, other levels accept anyone.
     */
    public static boolean fitLevel(Long distance, boolean isPaid, Integer level, Boolean hasLevel)
    {
        // With level 30 and paid-only true, a paid user with 1800 seconds fits, while an unpaid
        // user with 5000 seconds does not.
        return distance >= level * 60 && (isPaid == hasLevel || !hasLevel);
    }

    /**
     * Builds an id of the form aSM_<hash>_<status> and also registers it with analytics as a side
     * effect.
     */
    public static String getDeviceId(Context context)
    {
        String id = "undefined";
        try
        {
            // If hashing fails the id keeps the value "undefined", so the result still has the
            // aSM_ prefix and status suffix.
            id = HashUtils.hash(PackageInfoProvider.getDeviceIdentifier(context) + "YOUR_DEVICE_ID_SALT");
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            Logger.exception(TAG, "UnsupportedEncodingException", e);
        }

        String resultId;
        // Lifetime wins over subscriptions; Month and Year share the subscriber suffix.
        if (ServiceLocator.getPurchaseManager().isPurchased(context, ProductType.Lifetime, true))
            resultId = String.format(Locale.ENGLISH, "aSM_%s_%s", id, "PREMIUM");
        else if (ServiceLocator.getPurchaseManager().isPurchased(context, ProductType.Month, true) || ServiceLocator.getPurchaseManager().isPurchased(context, ProductType.Year, true))
            resultId = String.format(Locale.ENGLISH, "aSM_%s_%s", id, DEVICE_ID_SUBSCRIBE_SUFFIX);
        else
            resultId = String.format(Locale.ENGLISH, "aSM_%s_%s", id, "FREE");

        Logger.debug(TAG, "Generated id = " + resultId);

        AnalyticsHelper.setDeviceId(resultId);

        return resultId;
    }

    /**
     * Probes for two package names; a missing package raises NameNotFoundException, which is
     * ignored.
     */
    public static boolean haveRobberyApps(Context context, String[] resultReason)
    {
        boolean haveApp = false;
        try {
            context.getPackageManager().getPackageInfo("cc.madkite.freedom", 0);
            haveApp = true;
            resultReason[0] = "Freedom";
        } catch (PackageManager.NameNotFoundException ignored) { }

        try {
            context.getPackageManager().getPackageInfo("com.android.vending.billing.InAppBillingService.LOCK", 0);
            // Writes slot 1 when the first package was already found, so callers must pass an
            // array of length two for that case.
            resultReason[haveApp ? 1 : 0] = "Lucky Patcher";
            haveApp = true;
        } catch (PackageManager.NameNotFoundException ignored) { }

        return haveApp;
    }

    /**
     * Several types share the same lane-control label; any type not listed returns "N/A".
     */
    public static String getPointName(PointType type){
        switch (type)
        {
            case Police:
                return "Пост";
            case Camera:
                return "Камера";
            case Line:
                return "Контроль полосы ОТ";
            case Ambush:
                return "Засада";
            case PublicTransport:
                return "Контроль полосы ОТ";
            case StopLine:
                return  "Камера на СТОП";
            case RoadSide:
                return "Контроль полосы ОТ";
            case PairBegin:
                return "Парная камера №1";
            case PairEnd:
                return "Парная камера №2";
        }

        return "N/A";
    }

    /**
     * Возвращает, можно ли отправлять значение на сервер
     *
     * @param kmph проверяемое значение
     * @return результат проверки
     */
    public static boolean canSendToServer(float kmph)
    {
        // Значения в диапазоне (-0.1; 0) умножаются на 100
        if (kmph > -0.1f && kmph < 0)
            kmph = kmph * 100;

        // Values in (-0.1, 0) are scaled by 100 first: -0.05 becomes -5 and is rejected, -0.01
        // becomes -1 and is accepted, and -2.5 passes unchanged.
        return kmph > -3;
    }

    /**
     * New points are sent with cid -1 and also carry direction, rank and location, which edits
     * omit.
     */
    private static class AddPointSerializer implements JsonSerializer<AddPoint>
    {
        @Override
        public JsonElement serialize(AddPoint src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject obj = new JsonObject();
            // A cid of -1 marks the point as not yet known to the server.
            obj.addProperty("cid", -1);
            obj.addProperty("changeLog", src.changeLog);
            obj.addProperty("deviceId", src.deviceId);
            obj.addProperty("name", src.name);
            obj.addProperty("speed", src.speed);
            obj.addProperty("type", src.type.getCode());
            obj.addProperty("direction", src.direction);
            obj.addProperty("dirtype", src.dirtype);
            obj.addProperty("rank", src.rank);
            // Location goes through the context, so it uses whatever adapter the shared Gson has
            // for its type.
            obj.add("location", context.serialize(src.location));

            return obj;
        }
    }

    /**
     * Edits send the existing cid and only the editable attributes, with no location or direction.
     */
    private static class EditPointSerializer implements JsonSerializer<EditPoint>
    {
        @Override
        public JsonElement serialize(EditPoint src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject obj = new JsonObject();
            obj.addProperty("cid", src.cid);
            obj.addProperty("changeLog", src.changeLog);
            obj.addProperty("deviceId", src.deviceId);
            obj.addProperty("name", src.name);
            obj.addProperty("speed", src.speed);
            // The type is sent as its numeric code rather than the enum name.
            obj.addProperty("type", src.type.getCode());

            return obj;
        }
    }

    /**
     * Retrofit interface: a form-encoded POST to "merge" relative to the configured base URL,
     * carrying the token and the JSON payload as fields.
     */
    interface InternalApi
    {
        @POST("merge")
        @FormUrlEncoded
        Call<List<WarnObject>> merge(@Field("token") String token, @Field("cam") String points);
    }
}
