package main.java.com.usefulsoft.radardetector.activation.push.logic;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.List;
import java.util.Map;

import main.java.com.usefulsoft.radardetector.activation.push.trigger.PowerListener;
import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;

import common.ActivationHelper;
import o.AppUtils;
import common.Clock;
import common.Logger;
import common.ServiceLocator;
import common.StartupHelper;
import common.StringUtils;

/**
 * Polls the foreground app every 5 s on a background thread while holding a partial wake lock. It
 * stops itself once checkDrivingApp returns false.
 */
public class DrivingAppDetectorService extends Service {

    public PowerManager.WakeLock wakeLock;

    /**
     * Returns true to keep polling and false to stop. It stops when no timer is set (start time
     * 0), when the check is no longer needed, or once 15 minutes have passed.
     */
    public static boolean checkDrivingApp(Context context) {
        long timeStart = ActivationHelper.getDrivingAppCheckTime(context);

        if (timeStart == 0) {
            Logger.info("sd:DrivingAppDetectorService", "check fail, stop");
            return false;
        }

        if (!ActivationHelper.needCheckDrivingApp(context)) {
            PowerListener.stopDrivingAppCheck(context);
            return false;
        }

        long timeNow = Clock.getInstance().now();
        // 15 minutes
        long checkTime = 1000 * 60 * 15;
        // Example: a start at 0 and now at 900001 ms is over 900000, so polling ends and the timer
        // is cleared.
        if((timeNow - timeStart) > checkTime) {
            Logger.info("sd:DrivingAppDetectorService", "check fail, timeout");

            PowerListener.stopDrivingAppCheck(context);
            return false;
        }

        Logger.info("sd:DrivingAppDetectorService", "Check driving app in foreground");

        String foregroundApp = DrivingAppDetectorService.getForegroundProcessName(context);
        // An unknown foreground app is no reason to stop; polling goes on until the timeout.
        if(StringUtils.isNullOrEmpty(foregroundApp)) {
            Logger.info("sd:DrivingAppDetectorService", "No foreground app");
            return true;
        }

        Logger.info("sd:DrivingAppDetectorService", "foreground app = " + foregroundApp);

        // The app's own package is in front, so no notification is shown. The check is reset so it
        // won't fire later in this session.
        if(foregroundApp.equals("com.smartdriver.antiradar")) {
            Logger.info("sd:DrivingAppDetectorService", "Don't show notification, Smart Driver in foreground");

            ActivationHelper.markAppOpened(context);
            ActivationHelper.resetDrivingAppCheck(context);
            return false;
        } else {
            Map<String, String> knownDrivingApps = AppUtils.getKnownDrivingApps(context, false);

            // Only packages in the known driving-app map count; any other app keeps the loop
            // running.
            String detectedAppName = knownDrivingApps.get(foregroundApp);
            if(detectedAppName == null) {
                return true;
            }

            Logger.info("sd:DrivingAppDetectorService", "Driving app in foreground");
            ActivationHelper.markDrivingAppDetected(context);

            AnalyticsHelper.logDrivingAppDetected(detectedAppName, ActivationHelper.getDrivingAppDetectedCount(context));

            StartupHelper.showStartNotification(context, true, "Дорожное приложение");
            return false;
        }
    }

    /**
     * Returns the first foreground process whose name does not start with "com.android.", or "" if
     * there is none. Callers treat "" as no result.
     */
    public static String getForegroundProcessName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                if (appProcess.processName != null && !appProcess.processName.startsWith("com.android.")) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        String packageName = appProcess.processName;

                        Logger.info("sd:DrivingAppDetectorService", "Running apps foreground " + packageName);

                        return packageName;
                    }
                }
            }
        }
        return "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.info("sd:DrivingAppDetectorService", "onDestroy");

        try {
            wakeLock.release();
        } catch (Exception e) {
            Logger.info("sd:DrivingAppDetectorService", "on destroy caught", e);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.verbose("sd:DrivingAppDetectorService", "Received start id " + startId + ": " + intent);
        if (wakeLock != null) {
            // Monitoring is already running; release the receiver's lock and keep the current loop.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return START_NOT_STICKY;
        }

        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sd:DrivingAppDetectorServiceWakeLog");
        // Our lock must be held before completeWakefulIntent releases the receiver's lock, or the
        // CPU could sleep in between.
        wakeLock.acquire();

        WakefulBroadcastReceiver.completeWakefulIntent(intent);

        DrivingAppDetectorService context = this;
        new Thread(() -> {
            // The service stops itself only after the loop ends, so the wake lock lasts as long as
            // the polling.
            while (checkDrivingApp(ServiceLocator.getContext())) {
                try {
                    Thread.sleep(1000 * 5);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            context.stopSelf();
        }).start();

        return START_NOT_STICKY;
    }
}
