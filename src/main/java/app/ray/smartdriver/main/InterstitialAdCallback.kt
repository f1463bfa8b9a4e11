package app.ray.smartdriver.main

import android.content.Context
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.core.AdConfig
import common.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Clears the activity's interstitial reference once the ad is shown or dismissed, so the same ad
 * object is not shown a second time.
 */
class InterstitialAdCallback(adName: String, activity: MainActivity) :
    FullScreenContentCallback() {
    private val adName: String
    private val activity: MainActivity

    init {
        this.adName = adName
        this.activity = activity
    }

    override fun onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        // Set the ad reference to null so you don't show the ad a second time.
        Logger.log("Main/Adv", "$adName was dismissed.")
        activity.setInterstitialAd(null)
    }

    /**
     * Unlike the other two callbacks, this keeps the activity's ad reference set.
     */
    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
        // Called when ad fails to show.
        Logger.warn("Main/Adv", "$adName failed to show.")
    }

    override fun onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Logger.log("Main/Adv", "$adName showed fullscreen content.")
        // Cleared on show, not only on dismiss, so the reference is already gone while the ad is
        // on screen.
        activity.setInterstitialAd(null)
        val context: Context = activity.getApplicationContext()
        AnalyticsHelper.logAdShown(context, adName, AdConfig.getAdUnit())
    }
}
