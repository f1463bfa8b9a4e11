/*
 * Runs as a WorkManager task. The task shows the activation notification with the "Таймер" source
 * label only when PushActivationHelper.canShowNotification allows it.
 */
package app.ray.smartdriver.activation.push.logic

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.core.ActivationNotifier
import common.Logger
import app.core.PushActivationHelper

/**
 * Shows the activation push notification when run, if it can be shown.
 */
class ActivationPushWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        val context = applicationContext
        Logger.log(TAG, "onReceive")

        if (!PushActivationHelper.canShowNotification(context, true)) {
            Logger.log(TAG, "can't show notification")
            // Both branches return success, so a skipped notification is neither retried nor
            // rescheduled by WorkManager.
            return Result.success()
        }

        ActivationNotifier.showNotification(context, false, "Таймер")
        return Result.success()
    }

    companion object {
        const val TAG = "ActivationPushWorker"
    }
}
