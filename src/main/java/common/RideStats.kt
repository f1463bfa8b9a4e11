package common

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ray.smartdriver.tracking.model.PositionInfo
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.RideReport
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import org.joda.time.Duration
import java.util.Currency
import o.Utils
import org.joda.time.DateTime
import util.SpeedUnits
import java.io.File

/**
 * What the reports tell about the user's rides and device, kept in the default SharedPreferences:
 * ride counters by length ("ridesCounter" counts every ride of 3 minutes or more, then
 * "shortRidesCounter" under 30 minutes, "mediumRidesCounter" under 60, "longRidesCounter" the
 * rest), the start of the last ride ("lastRideTimestamp"), the radar base state, the radar base
 * send permission the server sync caches for the logs ("syncStatusCacheForLogs" is 1 when points
 * may be sent, "canSyncCacheForLogs" holds the user's level), the one-time report flags and the
 * background widget position. Device facts (RAM, OpenGL ES version, Android Go) come from the
 * system.
 */
class RideStats private constructor(private val context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun editor(): SharedPreferences.Editor = prefs.edit()

    fun edit(): SharedPreferences.Editor = prefs.edit()

    fun preferencesEditor(): SharedPreferences.Editor = prefs.edit()

    /* The user server's answers. */

    /**
     * The display type the user server told ("oled": 1 for OLED, 0 for another type); null while
     * it has not told one, so the next status request asks for it.
     */
    fun needDisplayType(): Boolean? = if (prefs.contains(KEY_OLED)) prefs.getInt(KEY_OLED, 0) == 1 else null

    /**
     * The advertising id sent with the user server's requests ("advertisingId"); null while none
     * is stored.
     */
    fun advertisingId(): String? = prefs.getString(KEY_ADVERTISING_ID, null)

    /* One-time reports. */

    fun isInstalledAirPaidChecked(): Boolean = prefs.getBoolean("installedAirPaidChecked", false)

    fun isInstalledAppsLoggedD0(): Boolean = prefs.getBoolean("installedAppsLoggedD0", false)

    fun isInstalledAppsLoggedD30(): Boolean = prefs.getBoolean("installedAppsLoggedD30", false)

    fun isOnboardingFinished(): Boolean = prefs.getBoolean(KEY_ONBOARDING_FINISHED, false)

    /** Counts the uses of the purchase form's offer; nothing else reads it. */
    fun incrementUsage() {
        prefs.edit().putInt(KEY_USAGE, prefs.getInt(KEY_USAGE, 0) + 1).apply()
    }

    /* Locale. */

    fun selectedLocale(): String = Loc.getInstance(context).getSelectedLocale()

    fun getSelectedLocale(): String = selectedLocale()

    /* Radar base. */

    fun baseCenterLatitude(): Double = prefs.getFloat(KEY_BASE_CENTER_LATITUDE, 0f).toDouble()

    fun baseCenterLongitude(): Double = prefs.getFloat(KEY_BASE_CENTER_LONGITUDE, 0f).toDouble()

    /** The date of the radar base in use, in milliseconds; 0 while there is none. */
    fun baseDate(): Long = prefs.getLong(KEY_BASE_DATE, 0L)

    fun databaseTimestamp(): Long = baseDate()

    /** The key of the radar base in use; "" while there is none. */
    fun key(): String = prefs.getString(KEY_BASE_KEY, "") ?: ""

    /** When the last radar base update failed, in milliseconds; 0 while none did. */
    fun lastUpdateErrorDate(): Long = prefs.getLong(KEY_LAST_UPDATE_ERROR_DATE, 0L)

    fun lastFailedUpdateTimestamp(): Long = lastUpdateErrorDate()

    /** 1 when the last sync check allowed sending points to the radar base, else 0. */
    fun canSend(): Int = prefs.getInt("syncStatusCacheForLogs", 0)

    /** The user's level for changing radar base points as the last sync check found it. */
    fun status(): Int = prefs.getInt("canSyncCacheForLogs", 0)

    /** When the user's point changes last went to the radar base server (ms); 0 before the first sync. */
    fun lastPointsSync(): Long = prefs.getLong("lastPointsSync", 0L)

    /** The time of all the user's finished rides, in seconds. */
    fun allRidesDuration(): Long = prefs.getLong(KEY_ALL_RIDES_DURATION, 0L)

    fun radarStatus(): Int = status()

    /* Rides. */

    fun ridesCounter(): Long = prefs.getLong(KEY_RIDES, 0L)

    fun shortRidesCounter(): Long = prefs.getLong(KEY_SHORT_RIDES, 0L)

    fun mediumRidesCounter(): Long = prefs.getLong(KEY_MEDIUM_RIDES, 0L)

    fun longRidesCounter(): Long = prefs.getLong(KEY_LONG_RIDES, 0L)

    fun rideCount(): Long = ridesCounter()

    fun shortRideCount(): Long = shortRidesCounter()

    fun mediumRideCount(): Long = mediumRidesCounter()

    fun longRideCount(): Long = longRidesCounter()

    /** Rides of 3 minutes or more: every ride the counters count. */
    val longRidesCount: Long
        get() = ridesCounter()

    /** The first launch of the app, in milliseconds. */
    val startTime: Long
        get() = Utils.getInstance(context).getFirstLaunchTime()

    /** When the last ride started, in milliseconds; 0 before the first one. */
    fun lastRideTimestamp(): Long = prefs.getLong(KEY_LAST_RIDE_TIMESTAMP, 0L)

    fun lastRideTime(): Long = lastRideTimestamp()

    /* Background widget position, in pixels. */

    fun widgetXPortrait(): Int = prefs.getInt("widgetXPortrait", 0)

    fun widgetYPortrait(): Int = prefs.getInt("widgetYPortrait", 0)

    fun widgetXLandscape(): Int = prefs.getInt("widgetXLandscape", 0)

    fun widgetYLandscape(): Int = prefs.getInt("widgetYLandscape", 0)

    /* Video recording. */

    /** Whether the recorder keeps a fixed preview size, the setting [Utils.isRecordFixedSize] reads. */
    fun isFixedSizeRecord(): Boolean = Utils.getInstance(context).isRecordFixedSize()

    /** Whether the recorder uses the whole screen area: the fixed size setting is off. */
    fun isRecordFullArea(): Boolean = !isFixedSizeRecord()

    /** Whether the image of this file name is in the app's cache folder. */
    fun getImageCache(fileName: String): Boolean = File(context.cacheDir, fileName).exists()

    /* Yandex.Auto. */

    fun isYandexAutoConnected(): Boolean = Utils.getInstance(context).isYandexAutoConnected()

    fun isYandexAutoPaired(): Boolean = Utils.getInstance(context).isYandexAutoPaired()

    /* Device. */

    private fun activityManager(): ActivityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /** An Android (Go edition) device: the system reports itself as a low-RAM device. */
    fun isGoDevice(): Boolean = activityManager().isLowRamDevice

    /** The device's total RAM in megabytes. */
    fun ramMb(): Long {
        val info = ActivityManager.MemoryInfo()
        activityManager().getMemoryInfo(info)
        return info.totalMem / (1024 * 1024)
    }

    /** The OpenGL ES version the device supports, e.g. "3.2". */
    fun openGlVersion(): String = activityManager().deviceConfigurationInfo.glEsVersion

    /* The ride in progress: kept in memory for the whole process, whichever instance is asked. */

    /** Starts a new ride at this position: the odometer, the economy and the speed exceeds restart. */
    fun startRide(context: Context, start: PositionInfo) {
        synchronized(ride) {
            ride.odometer = 0.0
            ride.lastPosition = start
            ride.lastUpdateTime = DateTime.now()
            ride.economy = null
            ride.speedExceeds = 0
            ride.warnings = 0
        }
    }

    /** Adds the way from the last valid position to this one to the odometer. */
    fun updatePosition(context: Context, position: PositionInfo) {
        synchronized(ride) {
            ride.lastUpdateTime = DateTime.now()
            if (!position.isValid()) return
            val last = ride.lastPosition
            if (last != null && last.isValid()) {
                ride.odometer += SpeedUnits.distance(last.latitude, last.longitude, position.latitude, position.longitude)
            }
            ride.lastPosition = position
        }
    }

    /** The distance driven in this ride, in metres. */
    fun getOdometer(): Double = synchronized(ride) { ride.odometer }

    /** When the ride statistics were last updated; null before the first update. */
    fun getLastUpdateTime(): DateTime? = synchronized(ride) { ride.lastUpdateTime }

    /** Adds the fines saved at one point to the ride's economy. */
    fun addEconomy(context: Context, economy: Economy) {
        synchronized(ride) {
            val current = ride.economy
            if (current == null) {
                ride.economy = Economy(economy.getCurrency(), 0, 0, org.joda.time.Duration.ZERO, 0).also { it.add(economy) }
            } else {
                current.add(economy)
            }
        }
    }

    /** Counts one speed exceed of 20 or more at a point in this ride. */
    fun addSpeedExceed(context: Context) {
        synchronized(ride) { ride.speedExceeds++ }
    }

    /** Counts one point the ride warned of. */
    fun addWarning(context: Context) {
        synchronized(ride) { ride.warnings++ }
    }

    /**
     * The report of the ride in progress after it has lasted this long: its distance, average
     * speed, warnings, speed exceeds (as its missed warnings), region and economy (none yet: empty,
     * in the statistics' currency).
     */
    fun report(context: Context, duration: Duration): RideReport = synchronized(ride) {
        val seconds = duration.standardSeconds
        val averageSpeed = if (seconds > 0) (ride.odometer / seconds * 3.6).toInt() else 0
        val economy = ride.economy
            ?: Economy(Currency.getInstance(StatisticsPrefs.get(context).currencyCode()), 0, 0, Duration.ZERO, 0)
        RideReport(averageSpeed, ride.odometer.toLong(), duration, ride.warnings, ride.speedExceeds,
            CurrencyUtils.getCountry(context), economy)
    }

    private class Ride {
        var odometer = 0.0
        var lastPosition: PositionInfo? = null
        var lastUpdateTime: DateTime? = null
        var economy: Economy? = null
        var speedExceeds = 0
        var warnings = 0
    }

    companion object {
        const val KEY_RIDES = "ridesCounter"
        const val KEY_ALL_RIDES_DURATION = "allRidesDuration"
        const val KEY_SHORT_RIDES = "shortRidesCounter"
        const val KEY_MEDIUM_RIDES = "mediumRidesCounter"
        const val KEY_LONG_RIDES = "longRidesCounter"
        const val KEY_LAST_RIDE_TIMESTAMP = "lastRideTimestamp"
        const val KEY_BASE_CENTER_LATITUDE = "baseCenterLatitude"
        const val KEY_BASE_CENTER_LONGITUDE = "baseCenterLongitude"
        const val KEY_BASE_DATE = "baseDate"
        const val KEY_BASE_KEY = "baseKey"
        const val KEY_LAST_UPDATE_ERROR_DATE = "lastUpdateErrorDate"
        const val KEY_ONBOARDING_FINISHED = "onboardingCompleted"
        const val KEY_USAGE = "usage"
        const val KEY_OLED = "oled"
        const val KEY_ADVERTISING_ID = "advertisingId"

        private val ride = Ride()

        @JvmStatic
        fun get(context: Context): RideStats = RideStats(context)

        @JvmStatic
        fun getInstance(context: Context): RideStats = RideStats(context)

        @JvmStatic
        fun from(context: Context): RideStats = RideStats(context)

        @JvmStatic
        fun fromContext(context: Context): RideStats = RideStats(context)
    }
}
