package app.ray.smartdriver.onboarding

import android.app.Activity
import android.content.Intent

/** Opens the onboarding, telling it which screen sent the user there. */
object OnboardingNavigator {
    fun start(activity: Activity, from: String) {
        activity.startActivity(Intent(activity, OnboardingActivity::class.java).putExtra("from", from))
    }
}
