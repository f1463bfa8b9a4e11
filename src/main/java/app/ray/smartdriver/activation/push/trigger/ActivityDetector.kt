package app.ray.smartdriver.activation.push.trigger

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.format.DateUtils
import app.ray.smartdriver.activation.push.logic.CarBluetoothActivityRecognition
import app.ray.smartdriver.analytics.AnalyticsHelper
import com.google.android.gms.location.ActivityRecognition
import common.Logger
import org.joda.time.DateTime

/**
 * Activity recognition while the phone is connected to a Bluetooth device that may be a car's: the
 * recognised activities go to [CarBluetoothActivityRecognition]. Counts its starts and keeps when it
 * started, in the default SharedPreferences.
 */
class ActivityDetector private constructor() {

    private fun prefs(c: Context): SharedPreferences {
        @Suppress("DEPRECATION")
        return PreferenceManager.getDefaultSharedPreferences(c)
    }

    private fun updates(c: Context): PendingIntent =
        PendingIntent.getBroadcast(c, 0, Intent(c, CarBluetoothActivityRecognition::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

    fun start(c: Context) {
        val attempt = attempts(c) + 1
        prefs(c).edit().putInt(KEY_ATTEMPTS, attempt).putLong(KEY_START, DateTime.now().millis).apply()
        Logger.log(TAG, "start, attempt $attempt")
        ActivityRecognition.getClient(c).requestActivityUpdates(DateUtils.MINUTE_IN_MILLIS, updates(c))
            .addOnFailureListener { Logger.error(TAG, "activity recognition refused", it) }
        AnalyticsHelper.logActivationAttempt(attempt)
    }

    fun stop(c: Context, reason: String) {
        val start = prefs(c).getLong(KEY_START, 0L)
        if (start == 0L) return
        prefs(c).edit().putLong(KEY_START, 0L).apply()
        Logger.log(TAG, "stop: $reason")
        ActivityRecognition.getClient(c).removeActivityUpdates(updates(c))
        AnalyticsHelper.logDetectorStopped(attempts(c), DateTime.now().millis - start, reason)
    }

    /** How many times the detection was started. */
    fun attempts(c: Context): Int = prefs(c).getInt(KEY_ATTEMPTS, 0)

    /** Milliseconds since the detection started, 0 while it does not run. */
    fun timeFromStart(c: Context): Long {
        val start = prefs(c).getLong(KEY_START, 0L)
        return if (start == 0L) 0L else DateTime.now().millis - start
    }

    companion object {
        private const val TAG = "ActivityDetector"
        private const val KEY_ATTEMPTS = "activityDetectorAttempts"
        private const val KEY_START = "activityDetectorStart"
        private val instance = ActivityDetector()

        @JvmStatic
        fun getInstance(): ActivityDetector = instance
    }
}
