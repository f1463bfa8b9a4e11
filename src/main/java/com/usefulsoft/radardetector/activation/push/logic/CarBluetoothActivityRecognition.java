package main.java.com.usefulsoft.radardetector.activation.push.logic;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import common.ActivationHelper;
import common.ActivityRecognitionManager;
import common.Logger;
import common.StartupHelper;

/**
 * Handles activity-recognition updates while the Bluetooth trigger waits for the car to stop. It
 * stops further updates once the bond or the trigger is gone.
 */
public class CarBluetoothActivityRecognition extends WakefulBroadcastReceiver {

    public static String logTag = "CarBluetoothActivityRecognition";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ActivationHelper.isActivationEnabled(context)) {
            return;
        }

        // This is checked before the result is read, so updates stop as soon as no device is
        // bonded.
        if (!ActivationHelper.isBluetoothBonded(context)) {
            Logger.info(logTag, "stop, bluetooth not bonded or timeout");

            ActivityRecognitionManager.getInstance().stop();
            return;
        }

        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

        DetectedActivity detectedActivity = result.getMostProbableActivity();

        if (detectedActivity != null) {
            Logger.info(logTag, detectedActivity.toString());

            int type = detectedActivity.getType();
            int confidence = detectedActivity.getConfidence();

            // Only a confident still or tilting reading counts as stopped. A confidence of exactly
            // 80 is not enough.
            if((type == DetectedActivity.STILL || (type == DetectedActivity.TILTING)) && confidence > 80) {
                if(ActivationHelper.isCarBluetoothBonded(context)) {
                    Logger.info(logTag, "Show notification, activity " + detectedActivity);

                    StartupHelper.showStartNotification(context, true, "Bluetooth");
                }
            }

            if(ActivationHelper.isBluetoothBonded(context)) {
                if(type == DetectedActivity.IN_VEHICLE && confidence > 80) {
                    ActivationHelper.markInVehicle(context);
                }
            }
        } else {
            Logger.info(logTag, "Empty");
        }

        // This runs even when no activity was detected, so updates never outlive a disabled
        // Bluetooth trigger.
        if (!ActivationHelper.isBluetoothTriggerEnabled(context)) {
            Logger.info(logTag, "Stop activity recognition");
            ActivityRecognitionManager.getInstance().stop();
        }
    }
}
