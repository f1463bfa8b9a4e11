package app.ray.smartdriver.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.smartdriver.antiradar.R
import java.util.Locale

/**
 * App names by package, and starting other apps' screens. The share, premium and subscription
 * parts are still in app.core.ShareUtils.
 */
object IntentHelper {

    /**
     * Only these packages are kept from the smsto query.
     */
    @JvmField
    val SMS_PACKAGES = arrayOf("com.google.android.apps.messaging", "com.android.mms")

    /**
     * Returns application name by package.
     */
    @JvmStatic
    fun getAppName(packageName: String): String {
        // Unknown packages fall through to the SMS list, then to the mail test.
        return when (packageName) {
            "com.skype.raider" -> "Skype"
            "com.vkontakte.android" -> "ВКонтакте"
            "org.telegram.messenger" -> "Telegram"
            "com.viber.voip" -> "Viber"
            "com.whatsapp" -> "WhatsApp"
            "ru.ok.android" -> "Одноклассники"
            "com.twitter.android" -> "Twitter"
            "com.facebook.katana" -> "Facebook"
            "com.facebook.lite" -> "Facebook Lite"
            "com.facebook.orca" -> "Messenger"
            else -> {
                if (packageName in SMS_PACKAGES) {
                    return "СМС"
                }
                // Locale.ENGLISH keeps lowercasing independent of the device locale, such as the
                // Turkish dotless i.
                val lowCasePackageName = packageName.lowercase(Locale.ENGLISH)
                if (lowCasePackageName.contains("mail")) "Почта" else "Другое"
            }
        }
    }

    @JvmStatic
    fun startIfResolvable(activity: Activity, intent: Intent): Boolean {
        val packageManager = activity.packageManager
        var result = false
        // Checking resolution first avoids ActivityNotFoundException; the return value says
        // whether the activity was started.
        if (intent.resolveActivity(packageManager) != null) {
            activity.startActivity(intent)
            result = true
        } else {
            Toast.makeText(activity, R.string.start_dialog_highRateNotFoundMarketApp, Toast.LENGTH_SHORT).show()
        }
        return result
    }

    @JvmStatic
    fun openStorePage(activity: Activity, packageName: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        // No browser fallback: without a store app this shows the toast and returns false.
        intent.data = Uri.parse("market://details?id=$packageName")
        return startIfResolvable(activity, intent)
    }
}
