package ru.fenromex.analytics.purchases.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.fenromex.analytics.purchases.network.backend.models.Store

/**
 * One subscription as the server reported it; a row of the Subscriptions table.
 */
@Entity(tableName = "Subscriptions")
data class SubscriptionStatus(
    @PrimaryKey(autoGenerate = true)
    override var primaryKey: Int = 0,
    override var statusJson: String? = null,
    override var alreadyOwned: Boolean = false,
    override var isLocalPurchase: Boolean = false,
    override var store: Store? = null,
    override var sku: String? = null,
    override var purchaseToken: String? = null,
    override var isEntitlementActive: Boolean = false,
    override var price: Long = 0,
    override var currency: String = "",
    var willRenew: Boolean = false,
    var activeUntilMillisec: Long = 0,
    var isFreeTrial: Boolean = false,
    var isGracePeriod: Boolean = false,
    var isAccountHold: Boolean = false,
    var isPaused: Boolean = false,
    var autoResumeTimeMillis: Long = 0
) : PurchaseStatus() {

    companion object {
        /**
         * A subscription that another app account already owns: no entitlement here.
         */
        fun alreadyOwned(sku: String, purchaseToken: String, store: Store): SubscriptionStatus =
            SubscriptionStatus(
                alreadyOwned = true,
                store = store,
                sku = sku,
                purchaseToken = purchaseToken,
                isEntitlementActive = false
            )
    }
}
