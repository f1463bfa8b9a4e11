package o

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import common.Logger

/** Opens the system settings screens the ride screen sends the user to. */
object SettingsNavigator {
    /** This app's page in the system settings. */
    @JvmStatic
    fun openAppSettings(activity: Activity) {
        open(activity, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
    }

    /** The location settings, where the GPS is switched on. */
    @JvmStatic
    fun openGpsSettings(activity: Activity) {
        open(activity, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /** This app's notification settings, where its alerts are allowed. */
    @JvmStatic
    fun openAlertSettings(activity: Activity) {
        open(activity, Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName))
    }

    private fun open(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.error("SettingsNavigator", "No settings screen for " + intent.action, e)
        }
    }
}
