package common

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ray.smartdriver.general.AppSettings
import app.ray.billing.play.model.isActive
import app.ray.smartdriver.licensing.Purchases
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

        /**
         * Whether the user holds an active purchase of this kind: [Purchases.Lifetime] is a one-time
         * (in-app) purchase, [Purchases.Trial] a subscription in its free trial, [Purchases.Month] and
         * [Purchases.Year] a paid subscription (the purchases database keeps no period, so both answer
         * alike). Every stored purchase is one the purchase server confirmed, so [verified] asks
         * nothing more.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun isPurchased(context: Context, purchase: Purchases, verified: Boolean): Boolean {
            start(context)
            return when (purchase) {
                Purchases.Lifetime -> inApps.any(::isActive)
                Purchases.Trial -> subscriptions.any { isActive(it) && it.isFreeTrial }
                Purchases.Month, Purchases.Year -> subscriptions.any { isActive(it) && !it.isFreeTrial }
            }
        }

        /** Whether premium is active now, as the screen after a sign-in shows it. */
        fun activationState(): Boolean = isPremium()

        /** The one-time purchases beside the subscriptions. */
        fun otherPurchases(): List<InAppStatus> = inApps

        /** The licence's rule: entitled, of this account, and (a subscription) within its period. */
        private fun isActive(purchase: PurchaseStatus): Boolean = purchase.isActive()

        /** The paid detection features follow the premium state. */
        private fun publish() {
            val premium = isPremium()
            Logger.d(TAG, "premium: $premium (${subscriptions.size} subscription(s), ${inApps.size} in-app(s))")
            AppSettings.featureStatus = FeatureStatus(premium, premium)
        }
    }
}
