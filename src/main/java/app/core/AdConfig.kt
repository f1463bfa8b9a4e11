package app.core

/**
 * The main screen's full-screen ads: their ad unit, an action queued to run once an ad is over
 * (the screen that the ad stood before), and whether an ad is on screen.
 */
object AdConfig {
    private var pendingAction: (() -> Unit)? = null
    private var adShowing = false
    private var premiumCanceled = false

    /** The interstitial ad unit (Google's test unit: the ad stand-in serves any). */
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
}
