package common

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ray.smartdriver.general.AppSettings
import ru.fenromex.analytics.purchases.AppExecutors
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.PurchaseStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.data.disk.LocalDataSource
import ru.fenromex.analytics.purchases.data.disk.db.AppDatabase

/**
 * The one place that answers whether the user has premium. Premium is a purchase that the purchase
 * server confirmed and that the purchases database holds: an active entitlement that belongs to this
 * app account (not one owned by another account). Until the database has answered, and whenever it
 * holds no such purchase, the user is free.
 */
object Premium {

    @JvmStatic
    fun manager(): Manager = Manager

    object Manager {
        private const val TAG = "Premium"

        @Volatile
        private var subscriptions: List<SubscriptionStatus> = emptyList()

        @Volatile
        private var inApps: List<InAppStatus> = emptyList()

        @Volatile
        private var started = false

        /**
         * Starts following the purchases database; the state is known once both tables have been
         * read. Later calls do nothing.
         */
        @JvmStatic
        fun start(context: Context) {
            if (started) {
                return
            }
            synchronized(this) {
                if (started) {
                    return
                }
                started = true
            }
            val appContext = context.applicationContext
            // LiveData is observed on the main thread only.
            Handler(Looper.getMainLooper()).post {
                val local = LocalDataSource.getInstance(AppExecutors(), AppDatabase.getInstance(appContext))
                local.subscriptions.observeForever { list ->
                    subscriptions = list ?: emptyList()
                    publish()
                }
                local.inApps.observeForever { list ->
                    inApps = list ?: emptyList()
                    publish()
                }
            }
        }

        /** Whether the user has premium: an active purchase of this account is stored. */
        @JvmStatic
        fun isPremium(context: Context): Boolean {
            start(context)
            return isPremium()
        }

        /** Whether ads are off: premium includes the no-ads feature. */
        @JvmStatic
        fun hasNoAds(context: Context): Boolean = isPremium(context)

        /** The premium state as last read from the purchases database; false until it has answered. */
        @JvmStatic
        fun isPremium(): Boolean = subscriptions.any(::isActive) || inApps.any(::isActive)

        private fun isActive(purchase: PurchaseStatus): Boolean =
            purchase.isEntitlementActive && !purchase.alreadyOwned

        /** The paid detection features follow the premium state. */
        private fun publish() {
            val premium = isPremium()
            Logger.d(TAG, "premium: $premium (${subscriptions.size} subscription(s), ${inApps.size} in-app(s))")
            AppSettings.featureStatus = FeatureStatus(premium)
        }
    }
}
