package app.core

import android.app.Activity
import android.content.Intent
import app.ray.smartdriver.analytics.gui.AnalyticsActivity
import app.ray.smartdriver.licensing.PremiumFeature
import app.ray.smartdriver.licensing.ui.PremiumFeatureActivity

/** Offers premium where a screen meets one of its features: the feature's buy screen opens. */
object PremiumDialogs {
    fun showPremium(activity: Activity, feature: PremiumFeature) {
        activity.startActivity(
            Intent(activity, PremiumFeatureActivity::class.java)
                .putExtra("feature", feature.ord)
                .putExtra("from", (activity as? AnalyticsActivity)?.analyticsScreenName)
        )
    }
}
