/*
 * Polls, on a background thread started by onStartCommand, which app is in the foreground until it
 * can decide whether to show an activation notification. The push activation timer is the shared
 * state: shouldKeepMonitoring reads its start time, and each stopping branch either finds that
 * time at zero or calls a stopTimer method. getForegroundPackage supplies the package name that
 * shouldKeepMonitoring compares with this app and with the driving apps list. A partial wake lock
 * keeps the CPU awake while runMonitorLoop sleeps between checks, and stopSelf at the end of the
 * loop leads to onDestroy, which releases it.
 */
package app.ray.smartdriver.activation.push.logic

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import android.text.format.DateUtils
import androidx.legacy.content.WakefulBroadcastReceiver
import app.ray.smartdriver.activation.push.trigger.PowerListener
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.core.ActivationNotifier
import app.core.PushActivationHelper
import app.ray.smartdriver.general.AppDetector
import common.Logger
import org.joda.time.DateTime

class DrivingAppDetectorService : Service() {
    /**
     * Non-null from onStartCommand until onDestroy; onStartCommand treats a non-null lock as a
     * sign that a monitor loop is already running.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onBind(intent: Intent): IBinder? = null

    companion object {
        /**
         * Delay between checks; within the 15-minute window this allows about 900000 / 5000 = 180
         * checks.
         */
        private const val pollIntervalMs = 5_000L
        /**
         * Monitoring window counted from the timer start, and also the base of the wake lock
         * timeout.
         */
        private const val timeoutMs = AlarmManager.INTERVAL_FIFTEEN_MINUTES

        /**
         * Returns true to keep polling and false to end the loop. The checks run in order: an
         * unset timer, disabled push activation, an elapsed window, then the foreground app. A
         * blank foreground package keeps polling, since there was nothing to compare.
         */
        fun shouldKeepMonitoring(c: Context): Boolean {
            val start = PushActivationHelper.timerTime(c)
            if (start == 0L) {
                Logger.debug("sd:DrivingAppDetectorService", "check fail, stop")
                return false
            }

            if (!PushActivationHelper.isEnabled(c)) {
                PowerListener.stopTimer(c)
                return false
            }

            // Example: with a start time T, a check at T + 900001 ms exceeds the 900000 ms limit,
            // so the timer is stopped and monitoring ends.
            if (DateTime.now().millis - start > timeoutMs) {
                Logger.debug("sd:DrivingAppDetectorService", "check fail, timeout")
                PowerListener.stopTimer(c)
                return false
            }

            Logger.debug("sd:DrivingAppDetectorService", "Check driving app in foreground")
            val foregroundProcess = getForegroundPackage(c)
            if (foregroundProcess.isBlank()) {
                Logger.debug("sd:DrivingAppDetectorService", "No foreground app")
                return true
            }

            Logger.debug("sd:DrivingAppDetectorService", "foreground app = $foregroundProcess")
            // Compared against this app's own package; if it is already on screen no notification
            // is needed, so the timer stops and a status text is recorded.
            if (foregroundProcess == "com.smartdriver.antiradar") {
                Logger.debug("sd:DrivingAppDetectorService", "Don't show notification, app in foreground")
                PushActivationHelper.stopTimer(c)
                PushActivationHelper.setStatus(c, "Наше приложение уже на экране")
                return false
            }
            // Looked up by the exact foreground package name. A hit means a known driving app is
            // on screen, so the timer is stopped before the notification is shown, and the time
            // since first launch goes to analytics.
            val activeApps = AppDetector.getDrivingApps(c, false)
            val drivingApp = activeApps[foregroundProcess]
            if (drivingApp != null) {
                Logger.debug("sd:DrivingAppDetectorService", "Driving app in foreground")
                PushActivationHelper.stopTimer(c)
                AnalyticsHelper.logAppOnScreen(drivingApp, PushActivationHelper.timeFromFirstLaunch(c))
                ActivationNotifier.showNotification(
                    c,
                    true,
                    "Дорожное приложение"
                )
                return false
            }

            return true
        }

        /**
         * Runs on the thread started by onStartCommand. An interrupted sleep is only printed and
         * the loop goes on, so the loop ends only when shouldKeepMonitoring returns false.
         */
        private fun runMonitorLoop(service: DrivingAppDetectorService) {
            while (true) {
                if (!shouldKeepMonitoring(service.baseContext)) break
                try {
                    Thread.sleep(pollIntervalMs)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            service.stopSelf()
        }

        /**
         * Returns the first process, in the order the system lists them, that has foreground
         * importance and whose name does not start with com.android. The process name is returned
         * as the package name. Returns an empty string when the list is null or nothing matches.
         */
        fun getForegroundPackage(context: Context): String {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val procInfo = manager.runningAppProcesses ?: return ""
            for (apps in procInfo) {
                val processName = apps.processName ?: continue
                if (processName.startsWith("com.android.")) continue
                if (apps.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    val drivingPackage = apps.processName
                    Logger.debug("sd:DrivingAppDetectorService", "Running apps foreground $drivingPackage")
                    return drivingPackage
                }
            }
            return ""
        }
    }

    /**
     * Any exception from releasing the lock is logged rather than propagated, so the field is
     * still cleared and super.onDestroy still runs.
     */
    override fun onDestroy() {
        Logger.debug("sd:DrivingAppDetectorService", "onDestroy")
        try {
            wakeLock!!.release()
        } catch (e: Exception) {
            Logger.error("sd:DrivingAppDetectorService", "on destroy caught", e)
        }
        wakeLock = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Logger.info("sd:DrivingAppDetectorService", "Received start id $startId: $intent")
        if (wakeLock != null) {
            // Monitoring is already running; release the receiver's lock and keep the current loop.
            WakefulBroadcastReceiver.completeWakefulIntent(intent)
            return START_NOT_STICKY
        }
        val powerManager = baseContext.getSystemService(POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "sd:DrivingAppDetectorServiceWakeLog"
        )
        // The timeout is the 15-minute window plus one minute (960000 ms). This gives the loop a
        // minute beyond its own timeout check, and the lock frees itself even if onDestroy never
        // runs.
        wakeLock!!.acquire(
            timeoutMs + DateUtils.MINUTE_IN_MILLIS
        )

        // The service now holds its own lock, so the lock that the starting receiver holds for
        // this intent can be released.
        WakefulBroadcastReceiver.completeWakefulIntent(intent)

        Thread {
            runMonitorLoop(this@DrivingAppDetectorService)
        }.start()
        // The system does not recreate the service if it is killed, so monitoring is not resumed
        // after a kill.
        return START_NOT_STICKY
    }
}
