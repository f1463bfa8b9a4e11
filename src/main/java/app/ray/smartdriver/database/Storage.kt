package app.ray.smartdriver.database

import android.content.Context
import android.graphics.Bitmap
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.RideReport
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import common.CurrencyUtils
import org.joda.time.Duration
import java.io.File
import java.io.FileOutputStream
import java.util.Currency

/**
 * The radar base storage.
 */
object Storage {

    /**
     * The result of one base update: whether the base was left as it was, the time since the
     * previous update (null when there was none), and how many objects were saved, failed to
     * save, got the user's own changes applied again, or were removed as temporary.
     */
    class Report(
        private val notUpdated: Boolean,
        private val sinceLastUpdate: Duration?,
        private val savedCount: Int,
        private val failedToSave: Long,
        private val userChangesApplied: Long,
        private val tempObjectsRemoved: Long
    ) {

        fun isNotUpdated(): Boolean = notUpdated

        fun sinceLastUpdate(): Duration? = sinceLastUpdate

        fun savedCount(): Int = savedCount

        fun failedToSave(): Long = failedToSave

        fun userChangesApplied(): Long = userChangesApplied

        fun tempObjectsRemoved(): Long = tempObjectsRemoved
    }

    /**
     * The result of loading the storage for a track source (IStorage.getStorage). No caller reads
     * a value of it yet.
     */
    class LoadResult

    /**
     * Whether a point of this type is also sent to the mobile radar. Mobile points are ambushes:
     * the server sends a point as mobile when it is an ambush, and the mobile radar receives it as
     * one.
     */
    fun isSyncable(type: PointType): Boolean = type == PointType.Ambush

    /**
     * Writes the bitmap as PNG to the cache folder under filename, replacing any file of that name.
     */
    fun saveImage(context: Context, bitmap: Bitmap, filename: String) {
        FileOutputStream(File(context.cacheDir, filename)).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
    }

    /**
     * The path of a cached file whose name starts with filename, or null.
     */
    suspend fun cachedFilePath(context: Context, filename: String): String? = checkCache(context, filename)

    /**
     * The report of the last finished ride, or null when there is none.
     */
    fun lastRideReport(context: Context): RideReport? = RideReports.lastReport(context)

    /**
     * The totals of all rides (StatisticsPrefs) as one report; the average speed is the distance
     * over the time driven.
     */
    fun totalReport(context: Context): RideReport {
        val totals = StatisticsPrefs.get(context)
        val duration = Duration(totals.durationMillis())
        return RideReport(
            (totals.distanceMeters() * 3.6f / duration.standardSeconds).toInt(),
            totals.distanceMeters(),
            duration,
            totals.warningCount(),
            totals.speedingCount(),
            CurrencyUtils.getCountry(context),
            Economy(
                Currency.getInstance(totals.currencyCode()),
                totals.economyMoney(),
                totals.economyPoints(),
                Duration(totals.savedDeprivationMillis()),
                totals.economyCount()
            )
        )
    }

    /** Forgets the statistics: the totals of all rides and the last ride's report. */
    fun resetStatistics(context: Context) {
        StatisticsPrefs.get(context).reset()
        RideReports.forgetLast()
    }
}
