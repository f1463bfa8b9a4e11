package core

import app.ray.billing.play.BillingManager as Licence
import common.ServiceLocator
import o.PremiumPrefs

/** The premium licence and the referral program as the about screen reaches them (through [ServiceLocator]). */
object BillingManager {
    val service: Licence
        get() = ServiceLocator.billing()

    val referral: PremiumPrefs
        get() = ServiceLocator.referral()
}
