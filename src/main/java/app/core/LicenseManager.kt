package app.core

import common.ServiceLocator

/** The licence as the settings screens ask it: whether premium is unlocked (common.Premium). */
class LicenseManager private constructor() {
    fun isPremiumUnlocked(): Boolean = ServiceLocator.premium().isPremium()

    companion object {
        private val instance = LicenseManager()

        @JvmStatic
        fun get(): LicenseManager = instance
    }
}
