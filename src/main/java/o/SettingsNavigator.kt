package o

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.ray.smartdriver.user.backend.models.ReferralStatusResponse
import app.ray.smartdriver.utils.IntentHelper
import com.smartdriver.antiradar.R
import common.Logger

/** Opens the system settings screens the ride screen sends the user to, and a mail to support about a referral error. */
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

    /** A mail to support about a referral error: its code in the subject, the message shown in the text. */
    @JvmStatic
    fun openSupport(activity: Activity, error: ReferralStatusResponse, message: String?) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.referralErrorTitle, error.errorCode ?: 0L))
            .putExtra(Intent.EXTRA_TEXT, message ?: "")
        IntentHelper.startIfResolvable(activity, intent)
    }

    private fun open(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.error("SettingsNavigator", "No settings screen for " + intent.action, e)
        }
    }
}
