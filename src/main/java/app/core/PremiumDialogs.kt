package app.core

import android.content.Intent
import app.ray.smartdriver.analytics.gui.BaseActivity
import app.ray.smartdriver.licensing.PremiumFeature

/**
 * Where a premium-only choice sends a free user: the premium feature screen, told the screen it
 * comes from ("from") and the feature ("feature", its numeric id).
 */
object PremiumDialogs {
    const val PREMIUM_FEATURE_SCREEN = "app.ray.smartdriver.licensing.ui.PremiumFeatureActivity"

    @JvmStatic
    fun showPremium(activity: BaseActivity, feature: PremiumFeature) {
        val intent = Intent().setClassName(activity, PREMIUM_FEATURE_SCREEN)
        intent.putExtra("from", activity.analyticsScreenName)
        intent.putExtra("feature", feature.ord)
        activity.startActivity(intent)
    }
}
