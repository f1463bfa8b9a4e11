package app.core

import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.licensing.PremiumPurchaseType
import common.ServiceLocator
import o.PremiumPrefs

/** The user as the referral terms ask for them: their own referral code and the licence they hold. */
object Session {
    fun profile(): Profile = Profile

    fun license(): License = License

    object Profile {
        /** The user's own promo code that the users server gave at init; "" while there is none. */
        fun referralCode(): String = PremiumPrefs.getInstance(DetectorApplication.instance).code
    }

    object License {
        /** Whether the user holds an active purchase of this kind. */
        fun hasLicense(type: PremiumPurchaseType): Boolean {
            val billing = ServiceLocator.billing()
            return billing.isPurchased(type, billing.productStatus().value)
        }
    }
}
