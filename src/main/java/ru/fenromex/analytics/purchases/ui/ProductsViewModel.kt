/*
 * Bridges the billing layer to the UI: it merges the subscription and in-app status streams into
 * one per-product status map, notices when a purchase the user started becomes active, and checks
 * a buy request before handing BillingFlowParams to the UI. Both source observers recompute the
 * map under the view model's lock, and `buy`/`buyAcquiring` set `currentSku` under the same lock.
 * `updateProductStatuses` later reads `currentSku`, posts `buySuccessEvent` once a matching active
 * entitlement shows up, and then clears it. So a buy call has to come before the status update
 * that should confirm it. The failure events are exposed straight from the billing object.
 */
package ru.fenromex.analytics.purchases.ui

import analytics.Analytics
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams
import com.android.billingclient.api.Purchase
import kotlin.Pair
import ru.fenromex.analytics.purchases.IBillingInternal
import ru.fenromex.analytics.purchases.IWithBilling
import ru.fenromex.analytics.purchases.billing.deviceHasGooglePlayPurchase
import ru.fenromex.analytics.purchases.billing.purchaseForSku
import ru.fenromex.analytics.purchases.billing.serverHasPurchase
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.ProductStatus
import ru.fenromex.analytics.purchases.data.PurchaseDescription
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.network.backend.models.NewOrderRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode

class ProductsViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val TAG = "ProductsViewModel"

        /**
         * Counts a purchase as completed only if it is active and not `alreadyOwned`; a
         * subscription must also `willRenew`. For example, an active subscription with `willRenew`
         * false returns false, so no success event fires for it.
         */
        private fun hasActivePurchase(
            buySku: String?,
            subscriptions: List<SubscriptionStatus>,
            inApps: List<InAppStatus>
        ): Boolean {
            if (buySku == null) {
                return false
            }
            if (subscriptions.any { it.sku == buySku && it.isEntitlementActive && it.willRenew && !it.alreadyOwned }) {
                return true
            }
            if (inApps.any { it.sku == buySku && it.isEntitlementActive && !it.alreadyOwned }) {
                return true
            }
            return false
        }
    }

    /**
     * Construction throws ClassCastException unless the Application implements IWithBilling and
     * its `billing()` returns an IBillingInternal.
     */
    val billing: IBillingInternal = (application as IWithBilling).billing() as IBillingInternal
    /**
     * The SKU of the purchase the user started and that is not yet confirmed; null when nothing is
     * pending.
     */
    private var currentSku: String? = null

    // keep the original lists and the mediator lists so we can recompute when both lists
    // change. We don't need to expose these, since we're using this as a multiplexer/demultiplexer
    // anyway

    private val subscriptions: LiveData<List<SubscriptionStatus>> = billing.getSubscriptions()
    private val inApps: LiveData<List<InAppStatus>> = billing.getInApps()
    /**
     * Keyed by the product keys of `billing.products`; each value holds only the
     * entitlement-active statuses matched for that product.
     */
    val products: MediatorLiveData<HashMap<String, ProductStatus>> = MediatorLiveData()
    val loading: LiveData<Boolean> = billing.loading
    val purchaseRegistrationFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>> = billing.purchaseRegistrationFailEvent
    val getPurchasesFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>> = billing.getPurchasesFailEvent
    val transferPurchaseFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>> = billing.transferPurchaseFailEvent
    val cancelSubscriptionFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>> = billing.cancelSubscriptionFailEvent
    val newOrderFailEvent: SingleLiveEvent<Pair<NewOrderRequest, Long?>> = billing.newOrderFailEvent
    /**
     * The view model has no Activity, so it posts the built params and the observing UI launches
     * the billing flow.
     */
    val buyLaunchEvent = SingleLiveEvent<BillingFlowParams>()
    val buySuccessEvent: SingleLiveEvent<String> = SingleLiveEvent()

    init {
        // Each source recomputes from its new value plus the other source's latest value, or an
        // empty list if that source has not emitted yet.
        products.addSource(subscriptions) { subs ->
            synchronized(this@ProductsViewModel) {
                updateProductStatuses(subs, inApps.value ?: emptyList())
            }
        }
        products.addSource(inApps) { inApps ->
            synchronized(this@ProductsViewModel) {
                updateProductStatuses(subscriptions.value ?: emptyList(), inApps)
            }
        }
    }

    /**
     * Returns the check result and logs it through Analytics; only `BuyCheck.Success` posts
     * `buyLaunchEvent` and records the SKU as pending.
     */
    fun buy(sku: String, oldSku: String?, from: String? = null): BuyCheck {

        val isSkuOnServer = serverHasPurchase(subscriptions.value, inApps.value, sku)
        val isSkuOnDevice = deviceHasGooglePlayPurchase(billing.getOnDevicePurchases(), sku)
        Analytics.logger().debug(TAG, "$sku - isSkuOnServer: $isSkuOnServer, isSkuOnDevice: $isSkuOnDevice")

        val userId = billing.userId
        // Looks in subscriptions first, then in-apps; null if neither has the SKU. The token is
        // used only for analytics tracking.
        val purchaseToken = subscriptions.value?.find { it.sku == sku }?.purchaseToken
            ?: inApps.value?.find { it.sku == sku }?.purchaseToken

        // Every ownership combination except "on neither device nor server" returns early, so the
        // flow only goes on for a SKU that is not owned anywhere.
        when {
            isSkuOnDevice && isSkuOnServer -> {
                // The user has already bought this and the server knows. Nothing to do.
                Analytics.logger().debug(TAG,"You cannot buy a SKU that is already owned: $sku. This is an error in the " +
                        "application trying to use Google Play Billing.",
                    IllegalStateException()
                )
                val ret = BuyCheck.AlreadyOnDeviceAndOnServer
                Analytics.trackBuyCheck(ret, sku, userId, purchaseToken)
                return ret
            }
            isSkuOnDevice && !isSkuOnServer -> {
                // The user has already bought this, but the server doesn't know.
                Analytics.logger().debug(TAG,
                    "The Google Play Billing Library APIs indicate that SKU $sku is already owned," +
                            " but the purchase token is not registered with the server. There might be an " +
                            "issue registering the purchase token.",
                    IllegalStateException()
                )
                val ret = BuyCheck.AlreadyOnDevice
                Analytics.trackBuyCheck(ret, sku, userId, purchaseToken)
                return ret
            }
            !isSkuOnDevice && isSkuOnServer -> {
                // The user has not bought this on this device, but the server says that they have.
                Analytics.logger().warn(TAG,
                    "WHOA! The server says that the user already owns this item: $sku. This could be " +
                            "from another Google account. You should warn the user that they are trying " +
                            "to buy something from Google Play that they might already have access to " +
                            "from another purchase, possibly from a different Google account on another " +
                            "device.\n" +
                            "You can choose to block this purchase.\n" +
                            "If you are able to cancel the existing subscription on the server, you " +
                            "should allow the user to subscribe with Google Play, and then cancel the " +
                            "subscription after this new subscription is complete. This will allow the " +
                            "user to seamlessly transition their payment method from an existing payment " +
                            "method to this Google Play account."
                )
                val ret = BuyCheck.AlreadyOnServer
                Analytics.trackBuyCheck(ret, sku, userId, purchaseToken)
                return ret
            }
            else -> {
            }
        }

        // If the old SKU fails the replacement checks, it is dropped and the new SKU is bought as
        // an original purchase, not as an upgrade.
        val currentOldSku = if (canReplaceSku(subscriptions.value, billing.getOnDevicePurchases(), oldSku)) oldSku else null

        val details = billing.getDetails(sku)
        if (details == null) {
            Analytics.logger().debug(TAG, "Could not find SkuDetails to make purchase.", IllegalStateException())
            val ret = BuyCheck.NoDetails
            Analytics.trackBuyCheck(ret, sku, userId, purchaseToken)
            return ret
        }

        val BillingFlowParamsBuilder = BillingFlowParams.newBuilder().setSkuDetails(details)
        // Update params are added only when the old SKU differs from the new one and a device
        // purchase for it still exists; otherwise the params describe a plain purchase.
        if (currentOldSku != null && currentOldSku != sku) {
            purchaseForSku(billing.getOnDevicePurchases(), currentOldSku)?.let {
                BillingFlowParamsBuilder.setSubscriptionUpdateParams(SubscriptionUpdateParams
                    .newBuilder()
                    .setOldSkuPurchaseToken(it.purchaseToken)
                    .build())
            }
        }

        val billingParams = BillingFlowParamsBuilder.build()
        buyLaunchEvent.postValue(billingParams)
        // Written under the lock because the source observers read and reset `currentSku` inside
        // synchronized blocks.
        synchronized(this@ProductsViewModel) {
            currentSku = sku
        }
        return BuyCheck.Success
    }

    /**
     * Only marks the SKU as pending, so that a later status update with an active purchase for it
     * posts `buySuccessEvent`.
     */
    fun buyAcquiring(sku: String, acquiring: String? = null) {
        synchronized(this@ProductsViewModel) {
            currentSku = sku
        }
    }

    fun cancel(purchaseToken: String) {
        billing.cancelSubscription(purchaseToken)
    }

    /**
     * Tests whether the subscription oldSku can be replaced by a new purchase.
     */
    private fun canReplaceSku(
        subs: List<SubscriptionStatus>?,
        localPurchases: List<Purchase>?,
        oldSku: String?
    ): Boolean {
        if (oldSku == null) {
            return false
        }
        // Only subscriptions can be replaced; an in-app `oldSku` is refused here.
        if (!billing.isSubscription(oldSku)) {
            return false
        }
        // Passes null for in-apps so that only the subscription list is checked for the old SKU.
        val isOldSkuOnServer = serverHasPurchase(subs, null, oldSku)
        val isOldSkuOnDevice = deviceHasGooglePlayPurchase(localPurchases, oldSku)


        // You can't replace a SKU if it isn't owned.
        if (!isOldSkuOnDevice) {
            Analytics.logger().debug(TAG, "You cannot replace a SKU that is NOT already owned: $oldSku. This is an error in the application trying to use Google Play Billing.", IllegalStateException())

            return false
        }
        // You can't replace a SKU that isn't on the server. Otherwise, you would possibly be
        // transferring ownership from this place to that one from Google Play APIs without server
        // permission.
        if (!isOldSkuOnServer) {
            Analytics.logger().info(
                TAG,
                "Refusing to replace the old SKU because it is not registered with the server. " +
                        "Instead just buy the new SKU as an original purchase. The old SKU might " +
                        "already be owned by a different app account, and we should not transfer " +
                        "the subscription without user permission."
            )
            return false
        }
        // The old sku is on the server; refuse if it is used by a different app account.
        if (subs != null) {
            // No server entry for the old SKU in `subs` means there is nothing to check ownership
            // on, so replacement is refused.
            val first = subs.find { it.sku == oldSku } ?: return false

            if (first.alreadyOwned) {
                Analytics.logger().info(
                    TAG,
                    "The old subscription is used by a different app account. However, it was paid " +
                            "for by the same Google account that is on this device."
                )
                return false
            }
            return true
        }
        // With no subscription list available, replacement is refused.
        return false
    }

    /**
     * Runs inside the view model's lock from the mediator sources, which keeps the
     * read-modify-write of `currentSku` consistent with `buy`.
     */
    private fun updateProductStatuses(
        subs: List<SubscriptionStatus>,
        inApps: List<InAppStatus>
    ) {
        // construct new status items map from the data we have
        val productMap: Map<String, List<PurchaseDescription>> = billing.products
        // LinkedHashMap keeps the iteration order of `billing.products` while building; the posted
        // copy is a plain HashMap and does not keep that order.
        val map = LinkedHashMap<String, ProductStatus>(productMap.size)

        for ((key, value) in productMap) {
            val status =
                ProductStatus(java.util.ArrayList<SubscriptionStatus>(), java.util.ArrayList<InAppStatus>())
            for (pd in value) {
                when (pd.type) {
                    PurchaseType.InApp -> {
                        // For each description, at most the first active status with a matching
                        // SKU is added; inactive statuses never reach the map.
                        inApps
                            .find { it.sku == pd.sku && it.isEntitlementActive }
                            ?.let { status.inApps.add(it) }
                    }
                    PurchaseType.Subscription -> {
                        subs
                            .find { it.sku == pd.sku && it.isEntitlementActive }
                            ?.let { status.subscriptions.add(it) }
                    }
                    else -> {}
                }
            }
            map[key] = status
        }
        // Example: `buy("a")` sets `currentSku` to "a". When `subs` later contains an active,
        // renewing, not-alreadyOwned "a", `buySuccessEvent("a")` is posted and the pending SKU
        // resets to null, so the event fires once.
        var newBuySku = currentSku
        if (newBuySku != null && hasActivePurchase(newBuySku, subs, inApps)) {
            Analytics.logger().debug(TAG, "onPurchaseSuccess")
            buySuccessEvent.postValue(newBuySku)
            newBuySku = null
        }

        currentSku = newBuySku

        for ((key, status) in map) {

            // One active in-app wins even if subscriptions are present. Otherwise one active
            // subscription is used. None gives null, which clears the product's analytics
            // purchase. Any other mix, such as two in-apps and no subscriptions, skips that key.
            val sku = when {
                status.inApps.size == 1 -> status.inApps[0].sku!!
                status.subscriptions.size == 1 -> status.subscriptions[0].sku!!
                status.inApps.isEmpty() && status.subscriptions.isEmpty() -> null
                else -> {
                    Analytics.logger().debug(TAG, "More than one active purchase for product $key", IllegalStateException())
                    continue
                }
            }
            // Only looked up when a single SKU was chosen; a null description is still passed to
            // analytics.
            val description = sku?.let { billing.getPurchaseDescription(key, it) }
            Analytics.setProductPurchase(key, description)
        }

        // Posts a copy, so later changes to `map` do not reach observers. `postValue` delivers on
        // the main thread, and if several values are posted before delivery, only the last one
        // arrives.
        products.postValue(HashMap<String, ProductStatus>(map))
    }

    /**
     * Delegates to billing; `onResponse` gets whatever nullable string billing returns.
     */
    fun newOrder(request: NewOrderRequest, onResponse: ((String?) -> Unit)) {
        billing.newOrder(request, onResponse)
    }

}
