package core

import common.ServiceLocator

/**
 * The premium state as the settings controls read it: common.Premium, reached through
 * ServiceLocator.premium().
 */
object PremiumState {

    class Status(val isPremium: Boolean)

    /** Read anew on every access. */
    val status: Status
        get() = Status(ServiceLocator.premium().isPremium())
}
