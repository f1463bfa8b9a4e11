/*
 * Forwards purchase, order, subscription and instance-id calls to ServerFunctions on the network
 * executor, and re-exposes that object's state and failure events. Each public method queues a
 * task and returns at once. Every task locks the WebDataSource class object before calling the
 * server, so no two server calls from here overlap, even if the executor runs tasks in parallel.
 * Outcomes are read from the LiveData and event fields, except newOrder, whose order id goes to a
 * callback. One shared instance comes from getInstance.
 */
package ru.fenromex.analytics.purchases.network

import androidx.lifecycle.LiveData
import java.util.concurrent.Executor
import ru.fenromex.analytics.purchases.AppExecutors
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.network.backend.models.NewOrderRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode
import ru.fenromex.analytics.purchases.network.backend.models.Store
import ru.fenromex.analytics.purchases.network.server.ServerFunctions
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

class WebDataSource private constructor(
    private val executor: Executor,
    private val functions: ServerFunctions,
) {
    /**
     * Read once at construction, whereas the properties from loading down use getters that read
     * functions on each access.
     */
    val subscriptions: LiveData<List<SubscriptionStatus>> = functions.subscriptions

    val inApps: LiveData<List<InAppStatus>> = functions.inApps

    val loading: LiveData<Boolean>
        get() = functions.loading

    /**
     * The error-code half of each failure pair may be null.
     */
    val getPurchasesFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
        get() = functions.getPurchasesFailEvent

    val purchaseRegistrationFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
        get() = functions.purchaseRegistrationFailEvent

    /**
     * Unlike the other fail events, this one carries the whole request that failed, paired with a
     * nullable Long.
     */
    val newOrderFailEvent: SingleLiveEvent<Pair<NewOrderRequest, Long?>>
        get() = functions.newOrderFailEvent

    val cancelSubscriptionFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
        get() = functions.cancelSubscriptionFailEvent

    val transferPurchaseFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
        get() = functions.transferPurchaseFailEvent

    fun postCancelSubscriptionSync(purchaseToken: String, userId: String) {
        executor.execute { runCancelSubscription(this, purchaseToken, userId) }
    }

    /**
     * onResponse runs on a network executor thread, not the main thread, and may receive a null
     * id. Any UI work in it has to be posted to the main thread.
     */
    fun postNewOrderSync(request: NewOrderRequest, onResponse: (orderId: String?) -> Unit) {
        executor.execute { runNewOrder(onResponse, this, request) }
    }

    fun postRegisterInstanceId(instanceId: String) {
        executor.execute { runRegisterInstanceId(this, instanceId) }
    }

    fun postTransferPurchaseSync(sku: String, purchaseToken: String, purchaseType: PurchaseType, userId: String) {
        executor.execute { runTransferPurchase(this, sku, purchaseToken, purchaseType, userId) }
    }

    fun postUnregisterInstanceId(instanceId: String) {
        executor.execute { runUnregisterInstanceId(this, instanceId) }
    }

    /**
     * Gives its caller no result. The fourteen arguments pass unchanged through
     * registerPurchaseTask and runRegisterPurchase to ServerFunctions.registerPurchase.
     */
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
        store: Store
    ) {
        executor.execute { registerPurchaseTask(this, sku, purchaseToken, purchaseType, price, currency, userId, deviceId, appVersion, sessionId, eventFrom, appsflyerId, advertisingId, applicationId, store) }
    }

    fun updatePurchasesStatus(userId: String) {
        executor.execute { runUpdatePurchasesStatus(this, userId) }
    }

    companion object {
        @Volatile
        private var instance: WebDataSource? = null

        /**
         * Uses the networkIO executor, unlike LocalDataSource, which uses diskIO. Once an instance
         * exists, later calls return it and ignore their arguments.
         */
        fun getInstance(executors: AppExecutors, callableFunctions: ServerFunctions) = instance
            ?: synchronized(this) {
                instance
                    ?: WebDataSource(executors.networkIO, callableFunctions).also { instance = it }
            }

        /**
         * Only forwards its arguments; the lock is taken in runRegisterPurchase.
         */
        private fun registerPurchaseTask(
            webDataSource: WebDataSource,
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
            store: Store
        ) {
            runRegisterPurchase(webDataSource, sku, purchaseToken, purchaseType, price, currency, userId, deviceId, appVersion, sessionId, eventFrom, appsflyerId, advertisingId, applicationId, store)
        }

        private fun runCancelSubscription(webDataSource: WebDataSource, purchaseToken: String, userId: String) {
            // Every run method locks this same class object rather than the instance, so a slow
            // server call delays all queued calls behind it.
            synchronized(WebDataSource::class.java) {
                webDataSource.functions.cancelSubscription(purchaseToken, userId)
            }
        }

        private fun runNewOrder(onResponse: (orderId: String?) -> Unit, webDataSource: WebDataSource, request: NewOrderRequest) {
            synchronized(WebDataSource::class.java) {
                val orderId = webDataSource.functions.newOrder(request)
                // The callback runs while the lock is still held, so a slow onResponse holds up
                // every other server call from this class.
                onResponse(orderId)
            }
        }

        private fun runRegisterInstanceId(webDataSource: WebDataSource, instanceId: String) {
            synchronized(WebDataSource::class.java) {
                webDataSource.functions.registerInstanceId(instanceId)
            }
        }

        private fun runTransferPurchase(webDataSource: WebDataSource, sku: String, purchaseToken: String, purchaseType: PurchaseType, userId: String) {
            synchronized(WebDataSource::class.java) {
                webDataSource.functions.transferPurchase(sku, purchaseToken, purchaseType, userId)
            }
        }

        private fun runUnregisterInstanceId(webDataSource: WebDataSource, instanceId: String) {
            synchronized(WebDataSource::class.java) {
                webDataSource.functions.unregisterInstanceId(instanceId)
            }
        }

        private fun runRegisterPurchase(
            webDataSource: WebDataSource,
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
            store: Store
        ) {
            // This uses the same class lock as the other run methods, so a registration cannot
            // overlap a cancel, transfer or status update.
            synchronized(WebDataSource::class.java) {
                webDataSource.functions.registerPurchase(sku, purchaseToken, purchaseType, price, currency, userId, deviceId, appVersion, sessionId, eventFrom, appsflyerId, advertisingId, applicationId, store)
            }
        }

        private fun runUpdatePurchasesStatus(webDataSource: WebDataSource, userId: String) {
            synchronized(WebDataSource::class.java) {
                webDataSource.functions.updatePurchasesStatus(userId)
            }
        }
    }
}
