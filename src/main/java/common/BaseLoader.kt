package common

import android.content.Context
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.database.ApiUrls
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.general.RegionManager
import app.ray.smartdriver.server.WarnObject
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt

/**
 * Loads the radar base of the user's country: from the radar base server (ApiUrls.resolve gives
 * the file's address; the file is {"base": version, "date": ms, "list": [points as the server
 * keeps them]}) or, offline, from the copy of the last downloaded file. The base's centre is the
 * place it was loaded for.
 */
object BaseLoader {

    private const val TAG = "BaseLoader"
    private const val BASE_FILE = "base.json"
    private const val LOCAL_FILE = "radarbase.json"

    private val client by lazy { OkHttpClient() }
    private val gson = Gson()

    /** The base file as the server sends it. */
    private class BaseFile {
        var base: String? = null
        var date: Long = 0
        var list: List<WarnObject>? = null
    }

    /**
     * Downloads the base of the user's country and keeps a copy for loadLocal; null when the file
     * holds no base. Marks the check time, and the error time when the download fails.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun download(context: Context, result: ActivityCallbacks?, latitude: Double, longitude: Double): RecommendedBase? {
        val prefs = PreferenceStore.getInstance(context)
        prefs.edit().putLong(PreferenceStore.BASE_CHECK_TIME, DateTime.now().millis).apply()
        val url = ApiUrls.resolve(RegionManager.get(context).code(), BASE_FILE)
        Logger.debug(TAG, "download $url")
        val body = try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("Base download failed: HTTP ${response.code()}")
                }
                response.body()?.string() ?: throw IOException("Base download failed: no body")
            }
        } catch (e: IOException) {
            prefs.edit().putLong(RideStats.KEY_LAST_UPDATE_ERROR_DATE, DateTime.now().millis).apply()
            throw e
        } catch (e: IllegalArgumentException) {
            // A malformed address from the remote config.
            prefs.edit().putLong(RideStats.KEY_LAST_UPDATE_ERROR_DATE, DateTime.now().millis).apply()
            throw IOException("Base download failed: $url", e)
        }
        val base = parse(body, latitude, longitude, AnalyticsHelper.DataSource.Internet) ?: return null
        File(context.filesDir, LOCAL_FILE).writeText(body)
        return base
    }

    /** The last downloaded base, for loading without network; null when there is none. */
    @JvmStatic
    fun loadLocal(context: Context, latitude: Double, longitude: Double): RecommendedBase? {
        val file = File(context.filesDir, LOCAL_FILE)
        if (!file.exists()) {
            return null
        }
        return try {
            parse(file.readText(), latitude, longitude, AnalyticsHelper.DataSource.Cache)
        } catch (e: IOException) {
            Logger.error(TAG, "local base read failed", e)
            null
        }
    }

    private fun parse(json: String, latitude: Double, longitude: Double, source: AnalyticsHelper.DataSource): RecommendedBase? {
        val file = try {
            gson.fromJson(json, BaseFile::class.java)
        } catch (e: JsonSyntaxException) {
            Logger.error(TAG, "base file is not valid", e)
            return null
        } ?: return null
        val points = ArrayList<RadarPoint>()
        for (w in file.list.orEmpty()) {
            val coordinates = w.location?.coordinates ?: continue
            val lon = coordinates.getOrNull(0) ?: continue
            val lat = coordinates.getOrNull(1) ?: continue
            points.add(RadarPoint(w.cid.toLong(), lat.toDouble(), lon.toDouble(), w.type, w.speed, 0, w.dirtype,
                    w.direction.roundToInt(), w.rank, w.distance, w.angle, RadarPoint.Source.Internet, false))
        }
        return RecommendedBase(latitude, longitude, file.date, file.base ?: "", points.size, source, points)
    }
}
