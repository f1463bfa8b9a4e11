package app.core

import ru.fenromex.analytics.purchases.network.backend.models.Store

/**
 * The store that sells premium in this build. Google Play is the one whose billing the program
 * holds; subscriptions of the other stores are managed in the app.
 */
class StoreSettings(val store: Store) {

    fun isGooglePlay(): Boolean = store == Store.Google

    companion object {
        @JvmStatic
        fun current(): StoreSettings = StoreSettings(Store.Google)
    }
}
