/*
 * Posts and removes a single activation notification that opens the main screen. showNotification
 * first runs its guards: it records the push status, then PushActivationHelper must allow a push,
 * and a demo push also needs GPS on. It then builds the notification, wraps the intent from
 * createMainIntent in a pending intent, posts it under a fixed tag and id, counts the push by its
 * source and reports it. hideNotification cancels the same tag and id pair, so both methods depend
 * on those two constants.
 */
package app.core

import common.Logger
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import app.ray.smartdriver.activation.push.trigger.ActivityDetector
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.main.MainActivity
import com.smartdriver.antiradar.R

object ActivationNotifier {
    fun showNotification(
        c: Context,
        forDemo: Boolean,
        from: String,
    ) {
        // The status is written before any guard, so it is set even when the push is then skipped.
        PushActivationHelper.setStatus(c, "Готовы к показу пуша")

        if (!PushActivationHelper.okToShowPush(c)) {
            Logger.log("ActivationNotification", "Don't show")
            return
        }

        val location = c.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only demo pushes need GPS; pushes from other sources are shown with GPS off.
        if (forDemo && !location.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Logger.log("ActivationNotification", "Don't show, GPS disabled")
            AnalyticsHelper.logPushNotShown("GPS выключен")
            return
        }
        Logger.log("ActivationNotification", "Show")
        // Create notification
        val builder =
            NotificationCompat
                .Builder(c, "first_ride")
                .apply {
                    // The ticker text varies with the video-recording preference; the title and
                    // body do not.
                    val statusbarText = if (AppPreferences.instance(c).isRecordVideo()) {
                        c.getString(R.string.notification_ActivationStatusBar)
                    } else {
                        c.getString(R.string.notification_ActivationStatusBarNoVideo)
                    }
                    setSmallIcon(R.drawable.ic_stat_notify)
                    setLargeIcon(BitmapFactory.decodeResource(c.resources, R.mipmap.ic_launcher))
                    setColor(AppHelper.getColor(c, R.color.primary500))
                    setTicker(statusbarText)
                    setContentTitle(c.getString(R.string.notification_ActivationTitle))
                    setContentText(c.getString(R.string.notification_ActivationText, c.getString(R.string.app_name)))
                    setAutoCancel(true)
                    setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                    // Demo pushes get maximum priority, a sound from the app's raw resources and a
                    // white light blinking one second on and one second off; other pushes keep the
                    // builder defaults.
                    if (forDemo) {
                        setPriority(NotificationCompat.PRIORITY_MAX)
                        setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + c.packageName + "/" + R.raw.ad1))
                        setLights(Color.WHITE, 1000, 1000)
                    }
                }

        // The demo flag also serves as the start flag, so tapping a demo push asks MainActivity to
        // start, while other pushes only carry their source.
        val resultIntent = createMainIntent(c, forDemo, from)
        attachContentIntent(c, builder, resultIntent)

        val nm = getNotificationManager(c)
        nm.cancel(FIRST_RIDE_TAG, NOTIFICATION_ID) // Keep only one notification
        nm.notify(FIRST_RIDE_TAG, NOTIFICATION_ID, builder.build())
        // This runs only after a push is actually posted, so the early returns above leave it
        // untouched.
        PushActivationHelper.setOkToShowPush(c)
        // Each source string is matched exactly; any other value is still shown and reported but
        // increments no counter.
        if (from == "Bluetooth") PushActivationHelper.incBtNotifications(c)
        if (from == "Дорожное приложение") PushActivationHelper.incRoadAppsNotifications(c)
        if (from == "Таймер") PushActivationHelper.incTimerNotifications(c)
        // The report carries the three counts with the times since the first launch and since the
        // activity detection started.
        AnalyticsHelper.trackPushShown(c, from, PushActivationHelper.timeFromFirstLaunch(c), ActivityDetector.getInstance().timeFromStart(c))
    }

    fun hideNotification(c: Context) {
        Logger.log("ActivationNotification", "Hide")
        val nm = getNotificationManager(c)
        // This must use the same tag and id as showNotification, or the posted notification stays.
        nm.cancel(FIRST_RIDE_TAG, NOTIFICATION_ID)
    }

    private fun getNotificationManager(context: Context) = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun attachContentIntent(
        c: Context,
        builder: NotificationCompat.Builder,
        resultIntent: Intent,
    ) {
        val stackBuilder = TaskStackBuilder.create(c)
        stackBuilder.addNextIntent(resultIntent)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each new push
        // replaces the previous extras instead of adding a second intent.
        val pendingIntent = stackBuilder.getPendingIntent(0, AppHelper.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT))
        builder.setContentIntent(pendingIntent)
    }

    fun createMainIntent(
        c: Context,
        startApp: Boolean,
        from: String,
    ): Intent {
        val intent = Intent(c, MainActivity::class.java)
        if (startApp) intent.putExtra("start", true)
        intent.putExtra("ActivationPushManagerFrom", from)
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    private const val FIRST_RIDE_TAG = "notification_activation"
    private const val NOTIFICATION_ID = 7
}
