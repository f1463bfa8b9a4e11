/*
 * Handles full-screen events for the premium-flow interstitial ad and turns them into a deferred
 * opening of PremiumUpdateActivity. Actions are queued with AdConfig.setPendingAction rather than
 * run here. AdConfig's ad-showing flag is set when the ad is shown and cleared when it is
 * dismissed. Both show and dismiss clear the activity's second interstitial ad reference.
 */
package app.ray.smartdriver.main

import android.content.Context
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.database.gui.PremiumUpdateActivity
import app.core.AdConfig
import common.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class PremiumAdCallback(
    adName: String,
    activity: MainActivity,
    adUnit: String,
) : FullScreenContentCallback() {
    private val adName: String
    private val activity: MainActivity
    private val adUnit: String

    init {
        this.adName = adName
        this.activity = activity
        this.adUnit = adUnit
    }

    override fun onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        // Set the ad reference to null so you don't show the ad a second time.
        Logger.log("Main/Adv", "$adName was dismissed.")
        val config = AdConfig
        // An action that is already pending is kept. Only when none is queued does this queue one
        // that clears the premium-canceled flag and opens PremiumUpdateActivity.
        if (!config.hasPendingAction()) {
            config.setPendingAction {
                config.setPremiumCanceled(false)
                PremiumUpdateActivity.start(activity, "Обновление базы c рекламой")
                Logger.log("Adv", "$adName open buy activity from Стартовый экран")
            }
        }
        config.setAdShowing(false)
        activity.setSecondInterstitialAd(null)
        activity.triggerRefresh()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Called when ad fails to show.
        Logger.log("Main/Adv", "$adName failed to show.")
        // This is queued without the hasPendingAction check used on dismiss, and it uses a
        // different source label.
        AdConfig.setPendingAction {
            PremiumUpdateActivity.start(activity, "Стартовый экран")
        }
    }

    override fun onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Logger.log("Main/Adv", "$adName showed fullscreen content.")
        activity.setSecondInterstitialAd(null)
        AdConfig.setAdShowing(true)
        val context: Context = activity.getApplicationContext()
        // Logs the ad with the adUnit that was given at construction.
        AnalyticsHelper.logAdShown(context, adName, adUnit)
    }
}
