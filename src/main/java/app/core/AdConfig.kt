package app.core

/**
 * The state of the program's ads that the screens share: whether a manual radar base update is
 * running and whether an ad may show when the main screen resumes (both for the main screen's
 * ads, which are not in this build), and the ad requests. No ad SDK runs in this build (Google
 * Mobile Ads is a stand-in of stubs/ with its callbacks only), so ads are off and an ad request
 * ends at once, with no ad.
 */
object AdConfig {

    @Volatile
    private var baseUpdateInProgress = false

    @Volatile
    private var showAdOnResume = true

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
