package core

import android.app.Activity
import common.Logger
import common.ServiceLocator

/**
 * The way to the purchase screen: it opens only for a user without premium.
 */
object PremiumGate {

    /** Runs open, which shows the purchase screen, unless the user has premium; from names the asking screen. */
    @JvmStatic
    fun request(activity: Activity, from: String, open: () -> Unit) {
        if (ServiceLocator.premium().isPremium(activity)) {
            Logger.log("PremiumGate", "premium already active, no purchase screen from $from")
            return
        }
        open()
    }
}
