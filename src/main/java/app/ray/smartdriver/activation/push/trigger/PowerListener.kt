package app.ray.smartdriver.activation.push.trigger

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.legacy.content.WakefulBroadcastReceiver

import app.core.Logger2
import app.core.PushActivationHelper
import app.core.UpdateInfo

/**
 * Tracks charger state and starts or stops the driving-check timer.
 */
class PowerListener() : WakefulBroadcastReceiver() {
    override fun onReceive(c: Context, intent: Intent) {
        Logger2.log(TAG, "onReceive")

        // From Android 10 on, the broadcast is ignored entirely, so "powerConnected" keeps
        // whatever was last written.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Logger2.log(TAG, "Stop. Start service from background sometimes causes runtime exception starts Android 10.")
            return
        }

        val ui = UpdateInfo.getInstance(c)
        val editor = ui.editor()

        if (Intent.ACTION_POWER_DISCONNECTED == intent.action) {
            Logger2.log(TAG, "Power disconnected")
            stopTimer(c)
            editor.putBoolean("powerConnected", false)
                    .apply()
            return
        } else if (Intent.ACTION_POWER_CONNECTED != intent.action) {
            Logger2.log(TAG, "Skip, power not connected")
            editor.putBoolean("powerConnected", false)
                    .apply()
            return
        }

        // This is stored before the driving-app check, so the charger state is kept even when no
        // timer is needed.
        editor.putBoolean("powerConnected", true)
                .apply()

        if (!PushActivationHelper.needCheckDrivingApp(c)) {
            Logger2.log(TAG, "Skip, don't need check driving app")
            return
        }

        startTimer(c)
    }


    companion object {
        fun startTimer(c: Context) {
            Logger2.log(TAG, "start")

            // A non-zero timer time means the timer is already running. A repeated connect keeps
            // the original start.
            if (PushActivationHelper.timerTime(c) != 0L) {
                Logger2.error(TAG, Exception("skip, timer already set"))
                return
            }

            PushActivationHelper.startTimer(c)
        }

        fun stopTimer(c: Context) {
            Logger2.log(TAG, "stop")

            PushActivationHelper.stopTimer(c)
        }

        const val TAG = "PowerListener"
    }
}
