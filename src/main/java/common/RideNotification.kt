package common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.ray.smartdriver.tracking.gui.RideActivity
import app.ray.smartdriver.tracking.model.LocationStatus
import com.smartdriver.antiradar.R

/**
 * The notification the ride service runs under: it names the ride, opens the ride screen and
 * offers to stop the ride; it goes when the ride stops.
 */
class RideNotification {
    fun getId(): Int = ID

    fun build(context: Context): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.ride_notificationChannel), NotificationManager.IMPORTANCE_LOW))
        }
        val open = PendingIntent.getActivity(context, 0, Intent(context, RideActivity::class.java)
            .putExtra("notification", context.getString(R.string.ride_notificationText)), PendingIntent.FLAG_IMMUTABLE)
        val stop = PendingIntent.getBroadcast(context, 2004, Intent(ACTION_STOP).setPackage(context.packageName), PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_baseline_my_location_24px)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.ride_notificationText))
            .setContentIntent(open)
            .addAction(0, context.getString(R.string.radar_stop), stop)
            .setOngoing(true)
            .build()
    }

    /** The ride's state changed; on Stop the notification goes. */
    fun update(context: Context, status: LocationStatus) {
        if (status == LocationStatus.Stop) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(ID)
        }
    }

    companion object {
        const val ID = 2001
        const val CHANNEL = "ride"
        const val ACTION_STOP = "main.java.com.usefulsoft.radardetector.notification.ACTION_STOP"
    }
}
