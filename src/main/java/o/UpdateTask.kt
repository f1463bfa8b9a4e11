package o

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import app.ray.smartdriver.database.UpdateJobService
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.server.Server
import app.ray.smartdriver.tracking.LocationTracker
import common.CurrencyUtils
import common.Logger
import common.PreferenceStore
import common.ServiceLocator
import org.joda.time.DateTime
import org.joda.time.Duration
import java.io.IOException

/**
 * The work of one run of the radar base update job, on its own thread: sends the user's point
 * changes to the radar base server, updates the region, schedules the next run, and for a premium
 * user downloads the base when the last download is 12 hours old or more. Each way it ends calls
 * the service's jobFinished once; only a failed download asks for the job again.
 */
class UpdateTask(
    private val service: JobService,
    private val context: Context,
    private val params: JobParameters,
) : Runnable {

    override fun run() {
        Server.sync(context, ServiceLocator.getBaseManager().getSyncData(context), FROM)

        // With no known position the region and the base are looked up for 0, 0.
        val location = AppHelper.lastLocation(context)
        val latitude = location?.latitude ?: 0.0
        val longitude = location?.longitude ?: 0.0
        CurrencyUtils.updateRegion(context, latitude, longitude, Duration.standardMinutes(1), FROM)

        // The next run is scheduled before the premium checks, so it comes whichever way they end.
        UpdateJobService.schedule(context, Duration.standardMinutes(30))

        Logger.log(TAG, "complete checks for free version")
        if (!ServiceLocator.premium().isPremium(context)) {
            service.jobFinished(params, false)
            return
        }
        Logger.log(TAG, "premium base update available")

        val sinceLastCheck = Duration(PreferenceStore.getInstance(context).getBaseCheckTime(), DateTime.now().millis)
        if (sinceLastCheck.standardHours < 12) {
            service.jobFinished(params, false)
            return
        }
        try {
            LocationTracker.downloadBase(context, latitude, longitude, null, DateTime.now().millis, FROM, 1, TAG, "Время")
            Logger.log(TAG, "premium base update completed")
        } catch (e: IOException) {
            Logger.log(TAG, "premium base update failed", e)
            service.jobFinished(params, true)
            return
        }
        service.jobFinished(params, false)
    }

    private companion object {
        const val TAG = "UpdateJobService"
        const val FROM = "Сервис обновления"
    }
}
