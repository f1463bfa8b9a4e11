/*
 * Declares the contract between the purchase layer and its billing backend. Every command except
 * newOrder returns Unit, so callers watch subscriptions, inApps and loading for results. Failures
 * come through the fail-event fields, each paired with the key of the failed call. The companion
 * keeps one process-wide ServerFunctionsImpl built from the backend URL of the first getInstance
 * call.
 */
package ru.fenromex.analytics.purchases.network.server

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData

import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.network.backend.models.NewOrderRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode
import ru.fenromex.analytics.purchases.network.backend.models.Store
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

interface ServerFunctions {
    /**
     * Each string-keyed fail event pairs a String with a PurchaseErrorCode that may be null, so
     * observers must handle a failure without a code.
     */
    val cancelSubscriptionFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    val getPurchasesFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    /**
     * Unlike the other fail events, this one carries the whole NewOrderRequest and an optional
     * Long instead of a String and an error code.
     */
    val newOrderFailEvent: SingleLiveEvent<Pair<NewOrderRequest, Long?>>
    /**
     * Exposed as read-only LiveData. Implementations such as FakeServerFunctions post whole
     * replacement lists, so each emission is the full current state.
     */
    val inApps: LiveData<List<InAppStatus>>
    val purchaseRegistrationFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    val subscriptions: LiveData<List<SubscriptionStatus>>
    val transferPurchaseFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
    val loading: LiveData<Boolean>

    fun cancelSubscription(purchaseToken: String, userId: String)

    fun newOrder(request: NewOrderRequest): String?

    fun registerInstanceId(instanceId: String)

    fun registerPurchase(
        sku: String,
        purchaseToken: String,
        purchaseType: PurchaseType,
        price: Float?,
        currency: String?,
        userId: String,
        deviceId: String,
        appVersion: Long,
        sessionId: Long,
        eventFrom: String,
        appsflyerId: String?,
        advertisingId: String?,
        applicationId: String,
        store: Store,
    )

    fun transferPurchase(
        sku: String,
        purchaseToken: String,
        purchaseType: PurchaseType,
        userId: String
    )

    fun unregisterInstanceId(instanceId: String)

    fun updatePurchasesStatus(userId: String)

    fun setBaseUrl(url: String)

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: ServerFunctions? = null

        // Only the first call's backendUrl is used. Any later call returns the existing instance
        // whatever URL it passes. The @Volatile read outside the lock plus the re-check inside it
        // keep concurrent first calls from building two instances.
        fun getInstance(backendUrl: String): ServerFunctions {
            // if the INSTANCE is not null, then return it,
            // if it is, then create it
            return INSTANCE ?: synchronized(this) {
                var instance = INSTANCE
                if (instance == null) {
                    instance =
                        ServerFunctionsImpl(backendUrl)
                    INSTANCE = instance
                }
                // return instance
                instance
            }
        }
    }
}
