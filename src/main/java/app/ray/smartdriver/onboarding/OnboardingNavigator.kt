package app.ray.smartdriver.onboarding

import android.app.Activity
import android.content.Intent
import app.core.UpdateInfo
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.main.MainActivity
import common.Logger

/** Opens the onboarding, telling it which screen sent the user there, and ends it. */
object OnboardingNavigator {
    private const val TAG = "OnboardingNavigator"

    /** Opens the onboarding at its start, the welcome screen. */
    fun start(activity: Activity, from: String) {
        activity.startActivity(Intent(activity, WelcomeActivity::class.java).putExtra("from", from))
    }

    /**
     * Ends the onboarding on the screen [from]: marks it passed, so that later starts go straight to
     * the main screen, and opens the main screen in its place. [reason] tells why the referral offer
     * was left out, when it was.
     */
    fun next(activity: Activity, from: String, reason: String? = null) {
        UpdateInfo.getInstance(activity).edit().putBoolean(UpdateInfo.KEY_ONBOARDING_PASSED, true).apply()
        AnalyticsHelper.logOnboardingClosed(activity, from)
        Logger.info(TAG, "onboarding passed on $from" + (reason?.let { ", no referral offer: $it" } ?: ""))
        activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("from", from))
        activity.finish()
    }
}
