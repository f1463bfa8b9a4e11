package app.core

import common.ServiceLocator

/** The premium licence as the settings screens ask it: whether premium's features are unlocked. */
object LicenseManager {
    fun get(): LicenseManager = this

    fun isPremiumUnlocked(): Boolean = ServiceLocator.billing().isPremium()
}
