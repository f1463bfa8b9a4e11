/*
 * Runs a scheduled background update when the device has an unmetered network. On a worker thread
 * it syncs local changes with the server, checks currency data and schedules the next run. For
 * users whose premium base is available, it also downloads the full base, but only once at least
 * 12 hours have passed since the last recorded check. onStartJob returns true so the job stays
 * alive until jobFinished is called from the worker. The flag passed to jobFinished asks for a
 * retry (true) on the no-network path and after a download IOException, and false otherwise.
 */
package main.java.com.usefulsoft.radardetector.database;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.location.Location;

import java.io.IOException;

import main.java.com.usefulsoft.radardetector.server.Server;
import app.ray.smartdriver.tracking.LocationTracker;

import common.BaseUpdateScheduler;
import common.Clock;
import common.CurrencyUtils;
import common.JobCompletionListener;
import common.Logger;
import common.PreferenceStore;
import common.ServiceLocator;
import o.AppUtils;
import common.SyncRequest;
import common.TimeSpan;

@TargetApi(21) public class UpdateJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {

        Logger.log("UpdateJobService", "onStartJob");

        final Context context = getApplicationContext();

        // Nothing runs without an unmetered network, or while updates are blocked: the job ends
        // and is retried later.
        if (!AppUtils.hasUnmeteredNetwork(context, true) || AppUtils.isUpdateBlocked() ) {
            // no unmetered network available
            jobFinished(jobParameters, true);
            return true;
        }

        Logger.log("UpdateJobService", "unmetered network available");

        // wifi мы получили, дальше работаем в отдельном потоке
        new Thread(new Runnable() {
            public void run() {

                // Order matters here: the request is taken from the database, sent to the server,
                // and only after that is afterSync called on the same database.
                SyncRequest manualUpdate = ServiceLocator.getDatabase().getSyncRequest(context);
                Server.sync(context, manualUpdate, "Сервис обновления");
                ServiceLocator.getDatabase().afterSync(context);

                Location location = AppUtils.getLastLocation(context);

                // With no last known location both coordinates fall back to 0, and these values go
                // to both the currency check and the base download.
                double latitude = location != null ? location.getLatitude() : 0;
                double longitude = location != null ? location.getLongitude() : 0;

                CurrencyUtils.checkForUpdate(context, latitude, longitude, TimeSpan.of(1), "Сервис обновления");

                // The next run is scheduled before the premium checks, so the chain of jobs
                // continues even when the method returns early below.
                BaseUpdateScheduler.schedule(context, TimeSpan.of(30), false);

                // теперь делаем проверки для free версии
                Logger.log("UpdateJobService", "complete checks for free version");

                if (!ServiceLocator.getPremiumManager().isPremiumBaseAvailable(context)) {

                    jobFinished(jobParameters, false);
                    return;
                }

                Logger.log("UpdateJobService", "premium base update available");

                // время с последней полной проверки
                long hoursFromLatestFullRegUpdateCheck = new TimeSpan(PreferenceStore.getInstance(context).getLastUpdateCheckTime(), Clock.getInstance().now()).inHours();

                if (hoursFromLatestFullRegUpdateCheck < 12) {

                    jobFinished(jobParameters, false);

                    return;
                }

                long startTime = Clock.getInstance().now();

                try {

                    LocationTracker.downloadBase(context, latitude, longitude, new JobCompletionListener(UpdateJobService.this), startTime, "Сервис обновления", 1, "UpdateJobService", "Время");
                    Logger.log("UpdateJobService", "premium base update completed");

                } catch (IOException e) {

                    Logger.logError("UpdateJobService", "premium base update failed", e);

                    // Passing true asks the scheduler to run the job again after a failed
                    // download.
                    jobFinished(jobParameters, true);

                    return;
                }

                jobFinished(jobParameters, false);

            }
        }).start();

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled. The worker thread
        // itself is not told to stop.
        return false;
    }
}
