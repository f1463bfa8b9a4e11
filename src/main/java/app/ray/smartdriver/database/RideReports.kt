package app.ray.smartdriver.database

import android.content.Context
import app.ray.smartdriver.tracking.statistics.RideReport

/**
 * The report of the ride in progress and of the last finished ride. The tracker hands the running
 * report over with update and ends the ride with finish; both stay in memory only.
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

    fun update(report: RideReport?) {
        current = report
    }

    /**
     * The running report becomes the last ride's report.
     */
    fun finish() {
        last = current
        current = null
    }
}
