package app.ray.smartdriver.database

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build

import o.AppUtils
import common.Logger
import o.UpdateTask

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class UpdateJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        Logger.log("UpdateJobService", "onStartJob")
        // No work starts without an unmetered connection; returning false ends the job at once.
        if (!AppUtils.isOnline(applicationContext, true) || AppUtils.isMetered()) {
            return false
        }
        Logger.log("UpdateJobService", "unmetered network available")
        // Returning true keeps the job active until jobFinished is called with these params.
        Thread(UpdateTask(this, applicationContext, params)).start()
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // False: an interrupted run is not rescheduled.
        return false
    }

    companion object {

    }
}
