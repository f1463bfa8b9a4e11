package app.core

/**
 * The state of the program's ads that the screens share: the main screen's full-screen ads (their
 * ad unit, an action queued to run once an ad is over, whether an ad is on screen), whether a
 * manual radar base update is running and whether an ad may show when the main screen resumes,
 * and the ad requests. No ad SDK runs in this build (Google Mobile Ads is a stand-in of stubs/
 * that never fills), so an ad request ends at once, with no ad.
 */
object AdConfig {
    private var pendingAction: (() -> Unit)? = null
    private var adShowing = false
    private var premiumCanceled = false

    @Volatile
    private var baseUpdateInProgress = false

    @Volatile
    private var showAdOnResume = true

    /** The interstitial ad unit (Google's test unit: the ad stand-in serves none). */
    fun getAdUnit(): String = "ca-app-pub-3940256099942544/1033173712"

    fun hasPendingAction(): Boolean = pendingAction != null

    fun setPendingAction(action: () -> Unit) {
        pendingAction = action
    }

    /** Runs the queued action once, if there is one. */
    fun runPendingAction() {
        val action = pendingAction ?: return
        pendingAction = null
        action()
    }

    fun setAdShowing(showing: Boolean) {
        adShowing = showing
    }

    fun setPremiumCanceled(canceled: Boolean) {
        premiumCanceled = canceled
    }

    fun setIsBaseUpdateInProgress(inProgress: Boolean) {
        baseUpdateInProgress = inProgress
    }

    fun setShouldShowAdOnResume(show: Boolean) {
        showAdOnResume = show
    }

    /** Whether ads are shown; no ad SDK runs, so they are not. */
    fun isAdvEnabled(): Boolean = false

    /** Requests an ad; onDone runs when the request has ended, here at once, as no ad can load. */
    fun triggerAdRequest(onDone: () -> Unit) {
        onDone()
    }
}
