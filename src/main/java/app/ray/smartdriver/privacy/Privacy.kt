package app.ray.smartdriver.privacy

import android.content.Context
import app.ray.smartdriver.general.RegionManager
import com.google.firebase.analytics.FirebaseAnalytics
import shared.PrivacySettings

/**
 * The privacy policy consent: in a GDPR region (the EU, the EEA and the United Kingdom, by the
 * country of the device locale) the welcome screen asks the user to accept the policy before going
 * on; elsewhere using the app is taken as accepting it.
 */
object Privacy {
    private val GDPR_COUNTRIES = setOf(
        "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",
        "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se",
        "is", "li", "no", "gb"
    )

    /** Whether the welcome screen asks for the policy to be accepted: a GDPR region and no answer yet. */
    @JvmStatic
    fun isPolicyCheckRequired(context: Context): Boolean =
        RegionManager.get(context).code() in GDPR_COUNTRIES && !PrivacyPreferences.getInstance(context).isAccepted()

    /**
     * Whether the policy counts as accepted, so the in-app policy and terms pages are shown rather
     * than the web ones: accepted on the welcome screen, or never asked for.
     */
    @JvmStatic
    fun isAccepted(context: Context): Boolean =
        PrivacyPreferences.getInstance(context).isAccepted() || !isPolicyCheckRequired(context)

    /** Once the policy is accepted, usage data is collected as the user's privacy choice allows. */
    @JvmStatic
    fun onPolicyAccepted(context: Context) {
        FirebaseAnalytics.getInstance(context)
            .setAnalyticsCollectionEnabled(PrivacySettings.getInstance(context).isUsageDataEnabled())
    }
}
