package app.ray.smartdriver.database

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build

import o.AppUtils
import common.Logger
import o.UpdateTask
import org.joda.time.Duration

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class UpdateJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        Logger.log("UpdateJobService", "onStartJob")
        // No work starts without an unmetered connection; the job ends and is retried later.
        if (!AppUtils.isOnline(applicationContext, true) || AppUtils.isMetered()) {
            jobFinished(params, true)
            return true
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
        private const val JOB_ID = 1

        /**
         * Schedules the next run delay from now, on an unmetered network, in place of a pending
         * one. Each run schedules the next; the application's start schedules the first.
         */
        @JvmStatic
        fun schedule(context: Context, delay: Duration) {
            val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, UpdateJobService::class.java))
                .setMinimumLatency(delay.millis)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .build()
            scheduler.schedule(job)
            Logger.log("UpdateJobService", "next run in ${delay.standardMinutes} min")
        }
    }
}
