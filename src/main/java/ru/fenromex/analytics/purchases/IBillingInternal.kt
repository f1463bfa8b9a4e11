package ru.fenromex.analytics.purchases

import android.app.Activity
import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.ProductStatus
import ru.fenromex.analytics.purchases.data.PurchaseDescription
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.network.backend.models.NewOrderRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode
import ru.fenromex.analytics.purchases.network.backend.models.Store
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

/**
 * The purchases module as the application holds it: the products on sale (by product name, e.g.
 * "Premium"), the user's purchases as the purchase server confirmed them, the store's purchase flow
 * and the server calls' failures.
 */
interface IBillingInternal {
    var products: Map<String, List<PurchaseDescription>>
    var canSyncPurchases: Boolean
    val backendUrl: String
    val appVersion: Long
    val appsflyerId: String?
    var advertisingId: String?
    var userId: String
    val deviceId: String

    val loading: LiveData<Boolean>
    val getPurchasesFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    val purchaseRegistrationFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    val transferPurchaseFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    val cancelSubscriptionFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    val newOrderFailEvent: SingleLiveEvent<Pair<NewOrderRequest, Long?>>

    fun cancelSubscription(purchaseToken: String)

    fun changeUser(newUserId: String)

    fun getDetails(sku: String): SkuDetails?

    /** The store's details of the known skus, by sku; null until the store has answered. */
    fun getSkuDetails(): LiveData<Map<String, SkuDetails>>

    fun getOnDevicePurchases(): List<Purchase>?

    fun getProductsStatus(): Map<String, ProductStatus>

    fun getPurchaseDescription(product: String, sku: String): PurchaseDescription?

    fun getPurchaseType(sku: String): PurchaseType

    fun getInApps(): LiveData<List<InAppStatus>>

    fun inApps(): List<InAppStatus>

    fun isEntitlementActive(sku: String, purchaseType: PurchaseType): Boolean

    fun isSubscription(sku: String): Boolean

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int

    fun newOrder(request: NewOrderRequest, onResponse: (orderId: String?) -> Unit)

    fun registerPurchase(sku: String, purchaseToken: String, purchaseType: PurchaseType, eventFrom: String, store: Store)

    fun setBaseUrl(url: String)

    fun subscriptions(): List<SubscriptionStatus>

    fun getSubscriptions(): LiveData<List<SubscriptionStatus>>

    fun syncPurchases()

    /** Asks the store again for its products and the purchases on this device, which are then registered or fetched. */
    fun queryStore()

    fun updateProducts(products: Map<String, List<PurchaseDescription>>)
}
