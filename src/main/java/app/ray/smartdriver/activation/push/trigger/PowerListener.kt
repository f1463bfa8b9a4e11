/*
 * Records whether external power is connected and arms or disarms the push-activation timer
 * through PushActivationHelper. On Android 10 and later every broadcast is ignored, so the
 * powerConnected flag is not updated there. Otherwise a disconnect stops the timer, and a connect
 * starts it only while push activation is enabled.
 */
package app.ray.smartdriver.activation.push.trigger

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.legacy.content.WakefulBroadcastReceiver

import common.Logger
import app.core.PushActivationHelper
import app.core.UpdateInfo

class PowerListener() : WakefulBroadcastReceiver() {
    override fun onReceive(c: Context, intent: Intent) {
        Logger.log(TAG, "onReceive")

        // SDK_INT above P means API 29 or higher; this early return also skips the flag writes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Logger.log(TAG, "Stop. Start service from background sometimes causes runtime exception starts Android 10.")
            return
        }

        val ui = UpdateInfo.getInstance(c)
        val editor = ui.editor()

        if (Intent.ACTION_POWER_DISCONNECTED == intent.action) {
            Logger.log(TAG, "Power disconnected")
            stopTimer(c)
            editor.putBoolean("powerConnected", false)
                    .apply()
            return
        } else if (Intent.ACTION_POWER_CONNECTED != intent.action) {
            Logger.log(TAG, "Skip, power not connected")
            editor.putBoolean("powerConnected", false)
                    .apply()
            return
        }

        // The flag is written before the enabled check, so it reflects the power state even when
        // push activation is off.
        editor.putBoolean("powerConnected", true)
                .apply()

        if (!PushActivationHelper.isEnabled(c)) {
            Logger.log(TAG, "Skip, don't need check driving app")
            return
        }

        startTimer(c)
    }


    companion object {
        fun startTimer(c: Context) {
            Logger.log(TAG, "start")

            // A nonzero timerTime means a timer is already armed, so repeated connect events never
            // restart it.
            if (PushActivationHelper.timerTime(c) != 0L) {
                Logger.error(TAG, Exception("skip, timer already set"))
                return
            }

            PushActivationHelper.startTimer(c)
        }

        fun stopTimer(c: Context) {
            Logger.log(TAG, "stop")

            PushActivationHelper.stopTimer(c)
        }

        const val TAG = "PowerListener"
    }
}
