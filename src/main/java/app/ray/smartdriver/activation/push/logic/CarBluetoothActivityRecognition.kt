/*
 * Receives activity recognition broadcasts and runs guards in order: push activation is enabled,
 * the bluetooth device is bonded, and it has not timed out. A bonding or timeout failure stops the
 * ActivityDetector before returning. Otherwise the most probable activity drives two independent
 * checks: one may show the notification and the other may record car bluetooth detection. The
 * receiver then stops recognition if it is no longer needed.
 */
package app.ray.smartdriver.activation.push.logic

import android.content.Context
import android.content.Intent
import androidx.legacy.content.WakefulBroadcastReceiver
import app.core.ActivationNotifier
import app.core.BluetoothDeviceProvider
import common.Logger
import app.core.PushActivationHelper
import app.ray.smartdriver.activation.push.trigger.ActivityDetector
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

/**
 * Handles activity recognition results while a bonded bluetooth device is known,
 * shows the activation push notification and stops recognition when it is no longer needed.
 */
class CarBluetoothActivityRecognition : WakefulBroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // When activation is disabled this returns without stopping recognition, unlike the
        // bonding and timeout cases below.
        if (!PushActivationHelper.isEnabled(context)) {
            return
        }

        val device = BluetoothDeviceProvider.getInstance(context)
        if (!PushActivationHelper.isBonded(device)) {
            Logger.log(TAG, "stop, bluetooth not bonded")
            ActivityDetector.getInstance().stop(context, "Нет блютуз-устройства")
            return
        }

        if (PushActivationHelper.isTimedOut(device)) {
            Logger.log(TAG, "stop, timeout")
            ActivityDetector.getInstance().stop(context, "Таймаут")
            return
        }

        // extractResult returns null when the intent holds no recognition result. The safe call
        // below then treats that the same as a missing activity.
        val result = ActivityRecognitionResult.extractResult(intent)

        val activity = result?.mostProbableActivity
        if (activity == null) {
            Logger.log(TAG, "Empty")
        } else {
            Logger.log(TAG, activity.toString())
            val type = activity.type
            val confidence = activity.confidence

            // Confidence runs from 0 to 100 and the comparison is strict. For example, STILL at 80
            // shows nothing, while STILL at 81 shows the notification if isInCar also holds.
            if ((type == DetectedActivity.STILL || type == DetectedActivity.TILTING)
                && confidence > 80
                && PushActivationHelper.isInCar(context)
            ) {
                Logger.log(TAG, "Show notification, activity $activity")
                ActivationNotifier.showNotification(context, true, "Bluetooth")
            }

            // This check is separate from the one above, not an else branch. It records the
            // detection for any IN_VEHICLE result above 80.
            if (type == DetectedActivity.IN_VEHICLE && confidence > 80) {
                PushActivationHelper.setCarBluetoothDetection(context, "По активности")
            }
        }

        // This also runs when no activity was extracted, so an empty broadcast can still end
        // recognition.
        if (!PushActivationHelper.isRecognitionNeeded(context)) {
            Logger.log(TAG, "Stop activity recognition")
            ActivityDetector.getInstance().stop(context, "Проверка блютуз не требуется")
        }
    }

    companion object {
        var TAG = "CarBluetoothActivityRecognition"
    }
}
