package app.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.app.NotificationManagerCompat
import androidx.legacy.content.WakefulBroadcastReceiver
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.ray.smartdriver.activation.push.logic.ActivationPushWorker
import app.ray.smartdriver.activation.push.logic.DrivingAppDetectorService
import app.ray.smartdriver.activation.push.trigger.ActivityDetector
import app.ray.smartdriver.activation.push.trigger.BluetoothListener
import app.ray.smartdriver.analytics.AnalyticsHelper
import common.ActivationHelper
import common.Logger
import common.PopupCounts
import o.Utils
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

/**
 * The activation push: the notification that asks a user who has not yet made the first ride (the
 * one [ActivationHelper] logs as the activation) to start one, when the phone seems to be in a car:
 * connected to a car's Bluetooth and standing still, a driving app on screen while charging, or
 * when the charging timer runs out. Its state is kept in the default SharedPreferences.
 */
object PushActivationHelper {
    private const val TAG = "PushActivationHelper"
    private const val KEY_TIMER = "activationTimerTime"
    private const val KEY_SHOWN = "activationPushShownTime"
    private const val KEY_STATUS = "activationPushStatus"
    private const val KEY_CAR_DETECTED = "carBluetoothDetected"
    private const val TIMER_WORK = "activationTimer"

    /** The timer push comes this long after the charger was plugged in, inside the 15-minute driving app check. */
    private val TIMER_DELAY_MINUTES = 10L

    private fun prefs(c: Context): SharedPreferences {
        @Suppress("DEPRECATION")
        return PreferenceManager.getDefaultSharedPreferences(c)
    }

    /** Activation pushes are on until the first ride has been logged as the activation. */
    fun isEnabled(c: Context): Boolean = !ActivationHelper.isRideLogged(c)

    /** Whether a push may be posted now: activation is on and the app's notifications are allowed. */
    fun okToShowPush(c: Context): Boolean {
        if (!isEnabled(c)) return false
        if (!NotificationManagerCompat.from(c).areNotificationsEnabled()) {
            AnalyticsHelper.logPushNotShown("Уведомления выключены")
            return false
        }
        return true
    }

    /** Whether the timer push may come: activation is on and, with [checkTimer], the charging timer still runs. */
    fun canShowNotification(c: Context, checkTimer: Boolean): Boolean =
        isEnabled(c) && (!checkTimer || timerTime(c) != 0L)

    /** What happened to the push last, e.g. why it was not shown. */
    fun setStatus(c: Context, status: String) {
        Logger.log(TAG, "status: $status")
        prefs(c).edit().putString(KEY_STATUS, status).apply()
    }

    /** Marks the push as posted now. */
    fun setOkToShowPush(c: Context) {
        prefs(c).edit().putLong(KEY_SHOWN, DateTime.now().millis).putString(KEY_STATUS, "Показан").apply()
    }

    fun incBtNotifications(c: Context) = count(c, PopupCounts.KEY_BLUETOOTH)

    fun incRoadAppsNotifications(c: Context) = count(c, PopupCounts.KEY_APP)

    fun incTimerNotifications(c: Context) = count(c, PopupCounts.KEY_TIMER)

    private fun count(c: Context, key: String) {
        val prefs = prefs(c)
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }

    /** Milliseconds since the app's first launch. */
    fun timeFromFirstLaunch(c: Context): Long = DateTime.now().millis - Utils.getInstance(c).getFirstLaunchTime()

    /** When the charging timer started, 0 while it does not run. */
    fun timerTime(c: Context): Long = prefs(c).getLong(KEY_TIMER, 0L)

    /**
     * Starts the charging timer: the driving app check watches the screen for 15 minutes, and the
     * timer push is due after [TIMER_DELAY_MINUTES] unless the timer stops before.
     */
    fun startTimer(c: Context) {
        prefs(c).edit().putLong(KEY_TIMER, DateTime.now().millis).apply()
        WakefulBroadcastReceiver.startWakefulService(c, android.content.Intent(c, DrivingAppDetectorService::class.java))
        val work = OneTimeWorkRequest.Builder(ActivationPushWorker::class.java)
            .setInitialDelay(TIMER_DELAY_MINUTES, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(c).enqueueUniqueWork(TIMER_WORK, ExistingWorkPolicy.REPLACE, work)
    }

    /** Stops the charging timer and drops the timer push that has not come yet. */
    fun stopTimer(c: Context) {
        prefs(c).edit().putLong(KEY_TIMER, 0L).apply()
        WorkManager.getInstance(c).cancelUniqueWork(TIMER_WORK)
    }

    /** Remembers the Bluetooth device connected now as a possible car's, "" when it disconnected. */
    fun setCarBluetoothAddress(c: Context, address: String) {
        BluetoothDeviceProvider.getInstance(c).setCarDevice(address)
    }

    /** The connected device is known to be a car's: found by its name or by the driving it saw ([how]). */
    fun setCarBluetoothDetection(c: Context, how: String) {
        val address = BluetoothDeviceProvider.getInstance(c).carDeviceAddress()
        if (address.isBlank()) return
        prefs(c).edit().putString(KEY_CAR_DETECTED, address).apply()
        val detector = ActivityDetector.getInstance()
        AnalyticsHelper.logBluetoothDetectedPush(detector.attempts(c), timeFromFirstLaunch(c), detector.timeFromStart(c), how)
    }

    /** Whether the phone is connected now to a Bluetooth device known to be a car's. */
    fun isInCar(c: Context): Boolean {
        val address = BluetoothDeviceProvider.getInstance(c).carDeviceAddress()
        return address.isNotBlank() && address == prefs(c).getString(KEY_CAR_DETECTED, "")
    }

    fun isBonded(device: BluetoothDeviceProvider): Boolean = device.carDeviceAddress().isNotBlank()

    /** Whether the car device connected longer ago than the activity detection waits (remote config, minutes). */
    fun isTimedOut(device: BluetoothDeviceProvider): Boolean =
        DateTime.now().millis - device.connectedTime() > TimeUnit.MINUTES.toMillis(BluetoothListener.activityDetectionTimeout())

    /** Activity recognition is needed while activation is on and no push came since the car device connected. */
    fun isRecognitionNeeded(c: Context): Boolean =
        isEnabled(c) && prefs(c).getLong(KEY_SHOWN, 0L) < BluetoothDeviceProvider.getInstance(c).connectedTime()
}
