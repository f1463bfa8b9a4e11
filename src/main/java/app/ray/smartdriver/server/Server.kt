/*
 * Exchanges user-reported radar points with a central server and decides whether this user may
 * change points there. addPointAsync runs on its own thread: it counts nearby cameras and
 * ambushes, builds and stores a RadarPoint, then calls sync. sync is throttled to one run per 30
 * seconds; it posts a merge request through a lazily built Retrofit client, applies the reply to
 * the local base and logs analytics. canSync compares the user's change level, which
 * getUserPointChangeLevel derives from ride time, purchases and a remote-config level table, with
 * a remote-config threshold. The lazy gson and the cached api are the only state shared across
 * calls.
 */
package app.ray.smartdriver.server

import android.content.Context
import android.content.pm.PackageManager

import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.database.Storage
import app.ray.smartdriver.detection.radarbaseinfo.models.AddPoint
import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.server.mobile.MobilePoints
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.model.PositionInfo

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import common.DeviceIdProvider
import common.EventTracker
import common.Logger
import common.RideStats
import common.ServiceLocator
import common.SyncRequest
import common.UserProperties

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.zip.CRC32

import kotlin.math.roundToInt

import util.SpeedUnits


import okhttp3.OkHttpClient

import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST


/**
 * Взаимодействие с центральным сервером
 */
object Server {

    private const val TAG = "Server"

    /**
     * Radius compared with SpeedUnits.distance results when counting nearby points; it is also
     * sent as the new point's radius.
     */
    private const val POINT_DISTANCE_DEFAULT = 1000
    /**
     * Largest bearing difference for which a nearby point counts as "in angle"; it is also sent
     * with the new point.
     */
    private const val POINT_ANGLE_DEFAULT = 18
    private const val DEVICE_ID_SUBSCRIBE_SUFFIX = "SUBSCRIBE"

    /**
     * One Gson instance serves parse, the merge request body, analytics output and the Retrofit
     * converter, so the custom AddPoint and EditPoint serializers apply everywhere.
     */
    private val gson by lazy {
        GsonBuilder()
                .registerTypeAdapter(AddPoint::class.java, AddPointSerializer())
                .registerTypeAdapter(EditPoint::class.java, EditPointSerializer())
                .create()
    }

    fun parse(response: String): WarnObject {
        return gson.fromJson(response, WarnObject::class.java)
    }

    /**
     * Объединение, отправка точки на сервер, получение отчета от сервера, сохранение его в локальную БД
     */
    fun sync(c: Context, syncPoints: SyncRequest, source: String) {
        val prefs = RideStats.get(c)
        val lastSyncTime = prefs.lastPointsSync()
        // Whole seconds since the last successful sync. For example, a sync 20 seconds ago gives s
        // = 20, which is below 30, so the call logs an error and sends nothing.
        val s = Duration(lastSyncTime, DateTime.now().millis).standardSeconds
        if (s < 30) {
            Logger.error(TAG, Exception("last sync was $s seconds ago, it's too frequent. Source = $source"))
            return
        }
        try {
            // The points to merge come from the caller's SyncRequest; an empty list skips the
            // network call and the debug log entirely.
            val list: MutableList<MergePoint> = syncPoints.points
            if (!list.isEmpty()) {
                // One-slot out parameter: merge writes the request JSON into it so the analytics
                // event can record exactly what was sent.
                val reportStr = arrayOfNulls<String>(1)
                // merge returns null when no server URL is configured, and then report stays null
                // and isSuccess is false. execute() is a blocking call, so callers must be off the
                // main thread, as addPointAsync is.
                val report = merge(list, reportStr)?.execute()
                val isSuccess = report != null && report.isSuccessful
                if (report != null && isSuccess) {
                    val w = report.body()
                    ServiceLocator.getBaseManager().applySync(c, syncPoints, w)
                    // The timestamp is written only after a successful reply, so a failed attempt
                    // does not start a new 30-second wait.
                    prefs.editor().putLong("lastPointsSync", DateTime.now().millis).apply()

                    // Total ride time in seconds, including the current ride. For example, 5000 s
                    // stored plus a running 600 s ride gives 5600 s, which becomes a Duration of 5
                    // 600 000 ms.
                    var userDurationAllRides = prefs.allRidesDuration()
                    val trackData = ServiceLocator.getLocationTracker()
                    if (trackData != null && trackData.isRideStarted()) {
                        userDurationAllRides += trackData.getRideDuration().standardSeconds
                    }
                    val allRidesDuration = Duration(userDurationAllRides * 1000)
                    val remoteConfig = FirebaseRemoteConfig.getInstance()
                    val ignorePurchases = remoteConfig.getBoolean("radarbase_purchase_verification")
                    // The first matching purchase wins, checked as Lifetime, Month, Year. Trial is
                    // not one of these labels, although getUserPointChangeLevel counts it.
                    val purchase = if (ServiceLocator.premium().isPurchased(c, Purchases.Lifetime, ignorePurchases)) {
                        "Lifetime"
                    } else if (ServiceLocator.premium().isPurchased(c, Purchases.Month, ignorePurchases)) {
                        "Month"
                    } else if (ServiceLocator.premium().isPurchased(c, Purchases.Year, ignorePurchases)) {
                        "Year"
                    } else {
                        "FREE"
                    }
                    // Throwaway array: haveRobberyApps writes the found package labels into it,
                    // and they are not used here.
                    val userChangeLevel = getUserPointChangeLevel(c, arrayOf("", ""), prefs)
                    AnalyticsHelper.logObjectSyncCompleted(
                            c,
                            list,
                            userChangeLevel,
                            remoteConfig.getLong("radarbase_level").toInt(),
                            remoteConfig.getLong("radarbase_level_ambush").toInt(),
                            allRidesDuration,
                            purchase,
                            reportStr[0],
                            gson.toJson(w),
                            source)
                }

                Logger.debug(TAG, "Sync with server " + if (isSuccess) "successful" else "failed")
            }
        } catch (e: IOException) {
            Logger.exception(TAG, "Sync with server failed", e)
        }
    }

    /**
     * Добавление точки.
     *
     * @param c          контекст
     * @param position   позиция, в которой была добавлена точка
     * @param type       тип добавленной точки
     * @param speed      текущая скорость
     * @param dirType    тип направления
     * @param warnTime   время предупреждения об обнаружении
     * @param isAlarm    было ли звуковое предупреждение
     * @param from       источник
     */
    fun addPointAsync(c: Context,
                      position: PositionInfo,
                      type: PointType,
                      speed: Int,
                      dirType: Int,
                      warnTime: DateTime?,
                      isAlarm: Boolean,
                      from: String) {
        // Measured when the method is called, before the thread starts; it is null when no warning
        // time was given.
        val warnDuration = warnTime?.let { Duration(warnTime, DateTime.now()) }
        object : Thread() {
            override fun run() {

                var sendType = type
                // Out parameters: canSync writes its status text into contextForLogs[0] and the
                // found package labels into dataForLogs; both go to analytics at the end.
                val contextForLogs = arrayOf("")
                val dataForLogs = arrayOf("", "")
                val sendAllAsMobile = FirebaseRemoteConfig
                        .getInstance()
                        .getBoolean("radarbase_send_all_as_mobile")
                // The stricter ambush threshold is used when the point is an Ambush or when the
                // remote flag sends every point as mobile.
                val canSync =
                        canSync(c, contextForLogs, dataForLogs, type == PointType.Ambush || sendAllAsMobile)

                // Without a tracker or a list of nearest points, the thread ends silently and
                // stores nothing.
                val trackData = ServiceLocator.getLocationTracker() ?: return
                val list = trackData.getNearestPoints() ?: return

                // -1 marks an empty list; otherwise the value starts high and is lowered to the
                // rounded nearest distance. For example, distances 350.6 and 1200 give 351.
                var nearestDist = if (list.isEmpty()) -1L else Int.MAX_VALUE.toLong()
                var camerasInAngle = 0L
                var cameras = 0L
                var ambushInAngle = 0L
                var ambush = 0L

                // посчитаем сколько камер и засад рядом и в конусе
                for (point in list) {
                    val distance = SpeedUnits.distance(point.latitude, point.longitude, position.latitude, position.longitude)
                    nearestDist = Math.min(nearestDist, distance.roundToInt().toLong())
                    // Points beyond the radius still lower nearestDist but are not counted as
                    // cameras or ambushes.
                    if (distance > POINT_DISTANCE_DEFAULT) continue
                    val diff = SpeedUnits.angleDifference(point.direction.toDouble(), position.bearing.toDouble())
                    Logger.debug(TAG, "nearest " + point.id + ", distance = " + distance + ", azimuth diff = " + diff)
                    when (point.type) {
                        // All camera-like types share one pair of counters; types outside these
                        // two groups are skipped.
                        PointType.Camera, PointType.AllRules, PointType.PublicTransport, PointType.RoadSide, PointType.Line, PointType.Tunnel, PointType.Paid, PointType.DontStop, PointType.Police, PointType.StopLine, PointType.Pair, PointType.PairBegin, PointType.PairEnd, PointType.PairRepeat, PointType.Stop, PointType.PossibleAmbush, PointType.CrosswalkCamera -> {
                            ++cameras
                            // For example, a diff of 10 counts as in angle, while a diff of 25
                            // counts only toward cameras.
                            if (diff <= POINT_ANGLE_DEFAULT) {
                                ++camerasInAngle
                            }
                        }
                        PointType.Ambush -> {
                            ++ambush
                            if (diff <= POINT_ANGLE_DEFAULT) {
                                ++ambushInAngle
                            }
                        }
                        else -> {
                        }
                    }
                }

                // The rank comes from the original type, even when sendType is later switched to
                // Ambush.
                val rank = ServiceLocator.getBaseManager().getUserRank(c, type, true)
                var direction = RadarPoint.PointDirectionType.Front
                if (sendAllAsMobile) {
                    sendType = PointType.Ambush
                }
                val point = RadarPoint(
                        -1,
                        position.latitude,
                        position.longitude,
                        sendType.getOrd(),
                        speed,
                        0,
                        direction,
                        position.bearing.toInt(),
                        rank,
                        POINT_DISTANCE_DEFAULT,
                        POINT_ANGLE_DEFAULT,
                        RadarPoint.Source.User,
                        true)

                // The point is stored first, flagged with canSync, and then added to the tracker's
                // nearby list, so it takes part in later counts.
                val id = ServiceLocator.getBaseManager().addPoint(point, canSync)
                trackData.addNearestPoint(point)
                trackData.resetActivePoint()
                // An immediate sync is still subject to the 30-second throttle, so a second point
                // added within that window waits for a later sync.
                sync(c, ServiceLocator.getBaseManager().getSyncData(c), "Добавление")

                val deviceId = getDeviceId(c)

                // The packet for the mobile radar depends on the original type, not sendType, and
                // is sent only while a ride is running.
                if (Storage.isSyncable(type) && trackData.isRideStarted()) { // если тип точки подходящий, выслать пакет мобильному радару
                    val clientId = DeviceIdProvider.getInstance(c).getId()
                    MobilePoints.addPoint(c, point, clientId, deviceId, position.speed.toInt(), cameras, camerasInAngle, ambush, ambushInAngle, nearestDist)
                }

                // The level text reflects the remote-config threshold, not the user's own level.
                val level = getLevel(FirebaseRemoteConfig.getInstance().getLong("radarbase_level").toInt())

                AnalyticsHelper.logPointAdded(c, type, sendType, speed, canSync, sendAllAsMobile, rank, id, contextForLogs.get(0), level, deviceId, getPointSyncSuffix(deviceId), position.latitude, position.longitude, dataForLogs, dirType, ServiceLocator.rideReports().currentReport(c), warnDuration, isAlarm, from)
            }
        }.start()
    }

    /**
     * Добавление точки. Перегружено для удобства.
     */
    fun addPointAsync(c: Context,
                      position: PositionInfo,
                      type: PointType,
                      speed: Int,
                      dirType: Int,
                      from: String) {
        // Defaults to no warning time and to a sound alarm having played.
        addPointAsync(c, position, type, speed, dirType, null, true, from)
    }

    /**
     * The token is the CRC32 of the exact request JSON followed by a fixed suffix, written as 8
     * lowercase hex digits. The server receives it next to that same JSON, so both must come from
     * one gson.toJson call.
     */
    private fun getToken(json: String): String {
        val str = json + "TOKEN_SALT"
        val payload = str.toByteArray(StandardCharsets.UTF_8)
        val crc32 = CRC32()
        crc32.update(payload, 0, payload.size)
        var result = java.lang.Long.toHexString(crc32.value)
        // toHexString drops leading zeros. For example, a CRC of 0x1a2b3c gives "1a2b3c", which is
        // padded to "001a2b3c".
        while (result.length < 8) {
            result = "0$result"
        }
        return result.lowercase(Locale.ENGLISH)
    }

    fun getPointSyncSuffix(deviceId: String): String {
        // Returns everything after the first underscore, so "aSM_<hash>_FREE" becomes
        // "<hash>_FREE". With no underscore, indexOf gives -1 and the whole id comes back.
        return deviceId.substring(deviceId.indexOf("_") + 1)
    }

    fun getDeviceId(c: Context): String {
        // Stays "undefined" if hashing throws, so the id still has three parts.
        var androidIdSha = "undefined"
        try {
            androidIdSha = DeviceIdProvider.hash(DeviceIdProvider.androidId(c) + "DEVICE_ID_SALT")
        } catch (e: NoSuchAlgorithmException) {
            Logger.exception(TAG, "UnsupportedEncodingException", e)
        } catch (e: UnsupportedEncodingException) {
            Logger.exception(TAG, "UnsupportedEncodingException", e)
        }

        val suffix: String
        val ignorePurchases =
                FirebaseRemoteConfig.getInstance()
                        .getBoolean("radarbase_purchase_verification")

        // The suffix depends on purchases: Lifetime gives PREMIUM, Month or Year gives SUBSCRIBE,
        // and anything else gives FREE. The id therefore changes when a purchase changes.
        if (ServiceLocator.premium().isPurchased(c, Purchases.Lifetime, ignorePurchases)) {
            suffix = "PREMIUM"
        } else if (ServiceLocator.premium().isPurchased(c, Purchases.Month, ignorePurchases) ||
                ServiceLocator.premium().isPurchased(c, Purchases.Year, ignorePurchases)) {
            suffix = DEVICE_ID_SUBSCRIBE_SUFFIX
        } else {
            suffix = "FREE"
        }
        val deviceId = "aSM" + "_" + androidIdSha + "_" + suffix
        Logger.debug(TAG, "Generated id = $deviceId")
        // Every call saves the id to analytics again, including the call made from each
        // addPointAsync.
        AnalyticsHelper.saveRadarBaseDeviceId(c, deviceId)
        return deviceId
    }

    private fun getLevel(level: Int): String {
        // Levels 0 and 1 share one text; 4, any larger number and any negative number fall into
        // the last branch.
        when (level) {
            0 -> return "Купил ($level)"
            1 -> return "Купил ($level)"
            2 -> return "Проехал больше 90 минут за все поездки ($level)"
            3 -> return "Проехал больше 10 минут за все поездки ($level)"
            else -> return "Проехал меньше 10 минут за все поездки ($level)"
        }
    }

    fun canSendToServer(rank: Float): Boolean {
        // приведение рейтингов вида -0.011854544899302068 к -1.1854544899302068
        var rank = rank
        // Only values in (-0.1, 0) are scaled. For example, -0.0118 becomes -1.18 and passes,
        // -0.05 becomes -5 and fails, and -3.5 is left as is and fails.
        if (rank > -0.1f && rank < 0) rank *= 100
        return rank > -3
    }

    fun getPointName(type: PointType): String {
        when (type) {
            PointType.Camera -> return "Камера"
            PointType.PublicTransport, PointType.RoadSide, PointType.Line -> return "Контроль полосы ОТ"
            PointType.Police -> return "Пост"
            PointType.StopLine -> return "Камера на СТОП"
            PointType.PairBegin -> return "Парная камера №1"
            PointType.PairEnd -> return "Парная камера №2"
            PointType.Ambush -> return "Засада"
            else -> return "N/A"
        }
    }

    /**
     * Address of the radar base server, from the system property
     * app.ray.smartdriver.server.radarbase.baseUrl; empty when none is set, which turns sync off.
     */
    private fun radarBaseUrl(): String =
            System.getProperty("app.ray.smartdriver.server.radarbase.baseUrl", "")

    /**
     * Returns null when no URL is set, which callers treat as "do not send". Once built, the
     * cached client keeps the base URL it was built with.
     */
    private fun getAPI(): InternalApi? {
        val url = radarBaseUrl()
        if (url.isNullOrEmpty()) {
            return null
        }
        if (Server.api == null) {
            api = Retrofit.Builder()
                    .baseUrl(url)
                    .client(OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(InternalApi::class.java)
        }
        return api
    }

    /**
     * Получить уровень доступа пользователя на изменение точек на сервере.
     */
    fun getUserPointChangeLevel(c: Context, robberyApps: Array<String>, utils: RideStats): Int {
        // Result is 0 to 4, and a lower number means more rights: canSync allows a change when the
        // number is at most the configured threshold.
        var userDurationAllRides = utils.allRidesDuration()
        if (ServiceLocator.getLocationTracker()?.isRideStarted() == true) {
            val trackData = ServiceLocator.getLocationTracker()
            val duration = trackData!!.getRideDuration()
            userDurationAllRides += duration.standardSeconds
        }

        val hasRobbery = haveRobberyApps(c, robberyApps)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val ignorePurchases = remoteConfig.getBoolean("radarbase_purchase_verification")
        // Purchases count only when neither listed package is installed. Any of the four purchase
        // kinds is enough.
        val purchase =
                !hasRobbery &&
                        (ServiceLocator.premium().isPurchased(c, Purchases.Lifetime, ignorePurchases) ||
                                ServiceLocator.premium().isPurchased(c, Purchases.Month, ignorePurchases) ||
                                ServiceLocator.premium().isPurchased(c, Purchases.Trial, ignorePurchases) ||
                                ServiceLocator.premium().isPurchased(c, Purchases.Year, ignorePurchases))

        // The remote value must parse as a JSON array of at least four objects; a malformed or
        // shorter value throws here. The first level the user fits wins, and 4 is the fallback.
        val levels = JSONArray(remoteConfig.getString("radarbase_levels"))

        return if (fitLevel(userDurationAllRides, purchase, levels[0] as JSONObject)) {
            0
        } else if (fitLevel(userDurationAllRides, purchase, levels[1] as JSONObject)) {
            1
        } else if (fitLevel(userDurationAllRides, purchase, levels[2] as JSONObject)) {
            2
        } else if (fitLevel(userDurationAllRides, purchase, levels[3] as JSONObject)) {
            3
        } else {
            4
        }
    }

    private fun fitLevel(userDurationAllRides: Long, purchase: Boolean, level: JSONObject): Boolean {
        val reverse_time = level.getInt("all_rides_duration")
        val reverse_purchase = level.getBoolean("purchase")
        // The duration is in seconds and the config value in minutes. For example,
        // {all_rides_duration: 10, purchase: false} with 700 s passes, because 700 >= 600 and no
        // purchase is required. A level with purchase true also needs purchase.
        return userDurationAllRides >= reverse_time * 60 && (purchase == reverse_purchase || !reverse_purchase)
    }

    // отправка на сервер
    private fun merge(changes: List<MergePoint>, report: Array<String?>?): Call<List<WarnObject>>? {
        // Returns null rather than a Call when no server URL is configured.
        val api = getAPI() ?: return null

        val version = FirebaseRemoteConfig.getInstance().getString("radarbase_version")

        val request = MergeRequest(version, changes)
        val json = gson.toJson(request)
        if (report != null) {
            // report[0] is filled before the call is made, so it holds the JSON even if the
            // request later fails.
            report[0] = json
        }
        val token = getToken(json)
        Logger.debug(TAG, json)
        Logger.debug(TAG, "token: $token")

        // The JSON travels as a string form field, not as a converted body, so the token matches
        // the exact bytes sent.
        return api.merge(token, json)
    }

    fun canSync(c: Context,
                status: Array<String>,
                robberyApps: Array<String>,
                ambush: Boolean): Boolean {
        // When not driving, no prefs cache is written, and status[0] is the only output.
        if (ServiceLocator.getLocationTracker()?.isRideStarted() != true) {
            Logger.debug(TAG, "not driving")
            status[0] = "Не в поездке"
            return false
        }

        val prefs = RideStats.get(c)

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val siteUrl = radarBaseUrl()

        if (siteUrl.isNullOrEmpty()) {
            status[0] = "Конфигурация запрещает отправлять"
            prefs.editor()
                    .putInt("syncStatusCacheForLogs", 0)
                    .putInt("canSyncCacheForLogs", -2)
                    .apply()
            return false
        }

        val userChangeLevel = getUserPointChangeLevel(c, robberyApps, prefs)

        status[0] = getLevel(userChangeLevel)

        val config = if (ambush) "radarbase_level_ambush" else "radarbase_level"
        val availableChangeLevel = remoteConfig.getLong(config)

        // For example, a threshold of 2 and a user level of 3 refuse the change, while a user
        // level of 2 is allowed. In both cases the level is cached for logs.
        if (availableChangeLevel < userChangeLevel) {
            Logger.debug(TAG, "user point change level is not enough")
            prefs.editor()
                    .putInt("syncStatusCacheForLogs", 0)
                    .putInt("canSyncCacheForLogs", userChangeLevel)
                    .apply()
            return false
        }
        prefs.editor()
                .putInt("syncStatusCacheForLogs", 1)
                .putInt("canSyncCacheForLogs", userChangeLevel)
                .apply()
        return true
    }

    /**
     * Проверка установленных взломщиков покупок
     */
    fun haveRobberyApps(c: Context, robberyApps: Array<String>): Boolean {
        // Each package found is written into the next free slot of robberyApps, so the array needs
        // two slots when both packages are present.
        var havePackage = false
        try {
            c.packageManager.getPackageInfo("cc.madkite.freedom", 0)
            robberyApps[0] = "Freedom"
            havePackage = true
        } catch (e: PackageManager.NameNotFoundException) {
            // has not freedom
        }

        try {
            c.packageManager.getPackageInfo("com.android.vending.billing.InAppBillingService.LOCK", 0)
            robberyApps[if (havePackage) 1 else 0] = "Lucky Patcher"
            havePackage = true
        } catch (e: PackageManager.NameNotFoundException) {
            // has not Lucky Patcher
        }

        // The result is reported as a user property on every check, whether or not a package was
        // found.
        EventTracker.getInstance().identify(UserProperties().set("Установлен взломщик покупок", havePackage))

        return havePackage
    }

    /**
     * Set on the first getAPI call that finds a configured URL and reused afterwards.
     */
    private var api: InternalApi? = null

    /**
     * Form-encoded POST to "merge" carrying the token and the request JSON in the "cam" field; the
     * reply is parsed into a list of WarnObject.
     */
    interface InternalApi {
        @FormUrlEncoded
        @POST("merge")
        fun merge(@Field("token") token: String, @Field("cam") parameters: String): Call<List<WarnObject>>
    }

    internal class AddPointSerializer : JsonSerializer<AddPoint> {
        override fun serialize(src: AddPoint, typeOfSrc: Type, context: JsonSerializationContext): JsonObject {
            val json = JsonObject()
            // A new point always goes out with cid -1, whatever the source holds.
            json.addProperty("cid", -1)
            json.addProperty("changeLog", src.changeLog)
            json.addProperty("deviceId", src.deviceId)
            json.addProperty("name", src.name)
            json.addProperty("speed", src.speed)
            // The type is sent as its numeric code from getOrd, not as the enum name.
            json.addProperty("type", src.type.getOrd())
            json.addProperty("direction", src.direction)
            json.addProperty("dirtype", src.dirtype)
            json.addProperty("rank", src.rank)
            // Location is the only nested value, serialized by Gson's normal rules.
            json.add("location", context.serialize(src.location))
            return json
        }
    }

    internal class EditPointSerializer : JsonSerializer<EditPoint> {
        override fun serialize(src: EditPoint, typeOfSrc: Type, context: JsonSerializationContext): JsonObject {
            val json = JsonObject()
            // Unlike AddPoint, an edit keeps its own cid and sends no direction, rank or location.
            json.addProperty("cid", src.cid)
            json.addProperty("changeLog", src.changeLog)
            json.addProperty("deviceId", src.deviceId)
            json.addProperty("name", src.name)
            json.addProperty("speed", src.speed)
            json.addProperty("type", src.type.getOrd())
            return json
        }
    }
}
