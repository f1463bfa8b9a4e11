package app.ray.smartdriver.privacy

import android.content.Context
import shared.PrivacySettings

/** Whether the user's privacy choice forbids reporting what is installed or used. */
object PrivacyGuard {
    @JvmStatic
    fun isTrackingForbidden(context: Context): Boolean =
        !PrivacySettings.getInstance(context).isUsageDataEnabled()
}
