/*
 * Receives a broadcast, logs it, and shows an action notification through ActionNotifier unless
 * NotificationChecker.canShow rejects it.
 */
package app.ray.smartdriver.activation.push.trigger

import android.content.Context
import android.content.Intent

import androidx.legacy.content.WakefulBroadcastReceiver

import o.ActionNotifier
import common.Logger
import o.NotificationChecker

class TimerListener : WakefulBroadcastReceiver() {
    override fun onReceive(c: Context, intent: Intent) {
        Logger.log("ActionTimerListener", "onReceive")
        // A rejected check ends the call quietly; nothing here retries or reschedules.
        if (!NotificationChecker.canShow(c, true)) {
            Logger.log("ActionTimerListener", "Can't show notification")
            return
        }
        ActionNotifier.show(c, false, "Таймер")
    }

    companion object {

    }
}
