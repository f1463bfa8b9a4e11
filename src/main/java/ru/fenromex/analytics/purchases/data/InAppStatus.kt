package ru.fenromex.analytics.purchases.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.fenromex.analytics.purchases.network.backend.models.Store

/**
 * One in-app purchase as the server reported it; a row of the InApps table.
 */
@Entity(tableName = "InApps")
data class InAppStatus(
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
    override var currency: String = ""
) : PurchaseStatus() {

    companion object {
        /**
         * An in-app purchase that another app account already owns: no entitlement here.
         */
        fun alreadyOwned(sku: String, purchaseToken: String, store: Store): InAppStatus =
            InAppStatus(
                alreadyOwned = true,
                store = store,
                sku = sku,
                purchaseToken = purchaseToken,
                isEntitlementActive = false
            )
    }
}
