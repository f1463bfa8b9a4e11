package main.java.com.usefulsoft.radardetector.activation.push.trigger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.legacy.content.WakefulBroadcastReceiver;

import main.java.com.usefulsoft.radardetector.activation.push.logic.DrivingAppDetectorService;

import common.ActivationHelper;
import common.Logger;
import common.PreferenceStore;

/**
 * Records the charger state and starts the driving-app poll when power is connected.
 */
public class PowerListener extends WakefulBroadcastReceiver {

    public static String logTag = "PowerListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(logTag, "onReceive");

        SharedPreferences.Editor editor = PreferenceStore.getInstance(context).edit();

        if(intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            Logger.info(logTag, "Power disconnected");

            stopDrivingAppCheck(context);
            editor.putBoolean(PreferenceStore.KEY_POWER_CONNECTED, false).apply();
            return;
        }

        // Any other action is stored as power not connected.
        if(!intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            Logger.info(logTag, "Skip, power not connected");

            editor.putBoolean(PreferenceStore.KEY_POWER_CONNECTED, false).apply();
            return;
        }

        editor.putBoolean(PreferenceStore.KEY_POWER_CONNECTED, true).apply();

        if(!ActivationHelper.needCheckDrivingApp(context)) {
            Logger.info(logTag, "Skip, don't need check driving app");
            return;
        }

        startDrivingAppCheck(context);
    }

    public static void stopDrivingAppCheck(Context context) {
        Logger.info(logTag, "stop");

        ActivationHelper.stopDrivingAppCheckTimer(context);
    }

    /**
     * A start time of 0 means no check is running. A nonzero time makes repeated connects do
     * nothing, so only one service polls.
     */
    public static void startDrivingAppCheck(Context context) {
        Logger.info(logTag, "start");

        long time = ActivationHelper.getDrivingAppCheckTime(context);
        if(time != 0) {
            Logger.debug(logTag, "skip, timer already set");
            return;
        }

        // The timer must be set before the service starts, because checkDrivingApp stops at once
        // when the start time is 0.
        ActivationHelper.startDrivingAppCheckTimer(context);

        Intent detectorIntent = new Intent(context, DrivingAppDetectorService.class);
        // The receiver's wake lock is held until the service calls completeWakefulIntent.
        startWakefulService(context, detectorIntent);
    }
}
