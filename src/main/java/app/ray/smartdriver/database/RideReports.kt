package app.ray.smartdriver.database

import android.content.Context
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.tracking.statistics.RideReport
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs

/**
 * The report of the ride in progress and of the last finished ride. The tracker hands the running
 * report over with update and ends the ride with finish; both stay in memory only, the finished
 * ride's figures also go into the all-ride totals (StatisticsPrefs).
 */
object RideReports {

    @Volatile
    private var current: RideReport? = null

    @Volatile
    private var last: RideReport? = null

    /**
     * Null while no ride runs.
     */
    fun currentReport(c: Context): RideReport? = current

    /**
     * Null until a ride has finished in this process.
     */
    fun lastReport(c: Context): RideReport? = last

    /** The last ride's report is forgotten (the statistics were reset); a running ride goes on. */
    fun forgetLast() {
        last = null
    }

    fun update(report: RideReport?) {
        current = report
    }

    /**
     * The running report becomes the last ride's report, and is added to the all-ride statistics.
     */
    fun finish() {
        last = current
        current = null
        last?.let { StatisticsPrefs.get(DetectorApplication.instance).add(it) }
    }
}
