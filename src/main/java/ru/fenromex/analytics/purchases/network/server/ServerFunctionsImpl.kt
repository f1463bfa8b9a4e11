/*
 * Wraps a synchronous billing backend client and publishes the results through LiveData. Each
 * request method calls onRequestStarted, runs the call with execute() on the calling thread, calls
 * onRequestFinished, then maps the response. On a SUCCESS code the backend lists replace
 * subscriptions and inApps. Other outcomes post a pair to the matching single-shot fail event, or
 * throw IllegalStateException back to the caller. A shared AtomicInteger counts open calls, and it
 * drives the loading flag so concurrent requests show one continuous busy state.
 */
package ru.fenromex.analytics.purchases.network.server

import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import androidx.lifecycle.MutableLiveData
import common.Logger
import okhttp3.OkHttpClient

import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.PurchaseStatus
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.network.backend.apis.BillingApi
import ru.fenromex.analytics.purchases.network.backend.infrastructure.ApiClient
import ru.fenromex.analytics.purchases.network.backend.models.CancelSubscriptionRequest
import ru.fenromex.analytics.purchases.network.backend.models.DeviceOs
import ru.fenromex.analytics.purchases.network.backend.models.GetPurchasesRequest
import ru.fenromex.analytics.purchases.network.backend.models.NewOrderRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode
import ru.fenromex.analytics.purchases.network.backend.models.RegisterPurchaseRequest
import ru.fenromex.analytics.purchases.network.backend.models.Store
import ru.fenromex.analytics.purchases.network.backend.models.TransferPurchaseRequest
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

/**
 * Every backend call goes through the replaceable api field, and all results come out as posted
 * LiveData values.
 */
class ServerFunctionsImpl(backendUrl: String) :
    ServerFunctions {

    /**
     * Counts calls that have started but not finished. It is atomic because request methods block
     * their caller and may run on several threads at once.
     */
    private val pendingRequests = AtomicInteger()
    /**
     * Posts false to loading only when the count drops to exactly zero. For example, two
     * overlapping calls go 2→1 with no post and then 1→0 with a post of false.
     */
    fun onRequestFinished() {
        val numberOfOpenRequests = pendingRequests.decrementAndGet()
        Logger.d("ServerImpl", "Pending Server Requests: $numberOfOpenRequests")
        when {
            // A negative count means more finish calls than start calls. It is logged with an
            // exception for the stack trace, and loading is left as it is.
            numberOfOpenRequests < 0 -> {
                Logger.log(
                    "ServerImpl",
                    "Unexpected negative request count: $numberOfOpenRequests",
                    IllegalStateException()
                )
            }
            // postValue delivers on the main thread. If several posts arrive before it runs, only
            // the last value is seen.
            numberOfOpenRequests == 0 -> {
                loading.postValue(false)
            }
        }
    }

    /**
     * Posts true on every start, not just the 0→1 transition, so each new call re-asserts the busy
     * state.
     */
    fun onRequestStarted() {
        val numberOfRequests = pendingRequests.incrementAndGet()
        Logger.d("ServerImpl", "Pending Server Requests: $numberOfRequests")
        when {
            // The count is at least 1 after an increment unless it was already negative or has
            // wrapped around. Those cases fall to the logged else branch.
            numberOfRequests > 0 -> {
                loading.postValue(true)
            }
            else -> {
                Logger.log(
                    "ServerImpl",
                    "Unexpectedly low request count after new request: $numberOfRequests",
                    IllegalStateException()
                )
            }
        }
    }

    /**
     * Busy flag driven only by the request counter above. It has no value until the first request
     * starts.
     */
    override val loading = MutableLiveData<Boolean>()

    /**
     * Replaced wholesale after each successful response, and merged with one entry in the
     * ALREADYOWNED branch of registerPurchase.
     */
    override val subscriptions = MutableLiveData<List<SubscriptionStatus>>()
    override val inApps = MutableLiveData<List<InAppStatus>>()

    /**
     * Each fail event carries a pair. The first element identifies the request: an empty string
     * for purchase updates, the SKU for registration and transfer, and the purchase token for
     * cancellation. The second element is the server error code, or null when there was no usable
     * response.
     */
    override val getPurchasesFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val purchaseRegistrationFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val transferPurchaseFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val cancelSubscriptionFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    /**
     * For new orders the failed request itself is sent back. The Long is the numeric errorCode
     * from the response, or null.
     */
    override val newOrderFailEvent = SingleLiveEvent<Pair<NewOrderRequest, Long?>>()

    /**
     * Built in the constructor from backendUrl and swapped out by setBaseUrl. Calls already
     * running keep the instance they started with.
     */
    var api = createApi(backendUrl)

    /**
     * Builds the service with 30-second connect, read and write timeouts. A stalled call therefore
     * fails with an IOException, which the request methods catch.
     */
    fun createApi(backendUrl: String) =
        ApiClient(
            backendUrl, OkHttpClient().newBuilder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
        ).createService(BillingApi::class.java)

    /**
     * Builds a fresh client for the new URL instead of changing the existing one, so later calls
     * use the new host.
     */
    override fun setBaseUrl(url: String) {
        api = createApi(url)
    }

    /**
     * Fetches the user's purchases and replaces both lists on SUCCESS. Every failure posts to
     * getPurchasesFailEvent with an empty string as the key.
     */
    override fun updatePurchasesStatus(userId: String) {
        onRequestStarted()
        Logger.d("ServerImpl", "Calling: updatePurchasesStatus")
        // The counter is decremented on every path before leaving: once in each catch and once
        // after a normal return. Without this, loading would stay true.
        val response = try {
            api.getPurchases(
                GetPurchasesRequest(
                    userId = userId
                )
            ).execute()
        } catch (e: IOException) {
            // Network failures and timeouts end here with a null error code, because no server
            // response exists.
            onRequestFinished()
            Logger.d("ServerImpl", "Network error: $e")
            getPurchasesFailEvent.postValue("" to null)
            return
        } catch (e: RuntimeException) {
            // A RuntimeException covers failures while building the request or decoding the body.
            // It is reported the same way as a network error.
            onRequestFinished()
            Logger.log("ServerImpl", "Creating request on decoding response error: $e", e)
            getPurchasesFailEvent.postValue("" to null)
            return
        }
        // The request counts as finished as soon as the HTTP exchange returns. Because of this,
        // loading=false is posted before the purchase lists.
        onRequestFinished()
        if (response.isSuccessful) {
            val responseEntity = response.body()
            // A missing body gives a null errorCode. Null matches neither named case, so it
            // reaches the else branch and throws.
            when (responseEntity?.errorCode) {
                PurchaseErrorCode.SUCCESS -> {
                    Logger.info("ServerImpl", "Update purchases successful")
                    // A null list from the server becomes an empty list, so observers never
                    // receive null after a success.
                    subscriptions.postValue(toSubscriptionStatuses(responseEntity.subscriptions) ?: emptyList())
                    inApps.postValue(toInAppStatuses(responseEntity.inapps) ?: emptyList())
                }
                PurchaseErrorCode.INTERNALERROR -> {
                    Logger.log("ServerImpl", "Something went wrong on server", IllegalStateException())
                    getPurchasesFailEvent.postValue("" to responseEntity.errorCode)
                }
                else -> {
                    // The exception is thrown to the caller of updatePurchasesStatus. No fail
                    // event is posted and the lists are not touched.
                    throw IllegalStateException("Unexpected or unknown error during purchases update. Error code: ${responseEntity?.errorCode}")
                }
            }
        } else {
            // Any non-2xx HTTP status is reported with a null error code. The code only appears in
            // the log.
            Logger.e("ServerImpl", "Update purchases status server error: http code ${response.code()}")
            getPurchasesFailEvent.postValue("" to null)
        }
    }

    /**
     * Replaces every entry whose sku equals newPurchase.sku, or appends the new purchase when none
     * match, and keeps the original order. For example, [A,B] with B' gives [A,B'], and [A,B] with
     * C gives [A,B,C].
     */
    fun mergePurchases(
        oldPurchases: List<PurchaseStatus>?,
        newPurchase: PurchaseStatus
    ): List<PurchaseStatus> {
        // For a null or empty input, this returns a single-element list without looping.
        if (oldPurchases.isNullOrEmpty()) {
            return listOf(newPurchase)
        }
        val resultList = mutableListOf<PurchaseStatus>()
        var replaceOperationWasSuccessful = false
        // If the old list holds duplicate SKUs, each one is replaced, so the new purchase can
        // appear more than once in the result.
        oldPurchases.forEach { oldPurchase ->
            if (oldPurchase.sku == newPurchase.sku) {
                resultList.add(newPurchase)
                replaceOperationWasSuccessful = true
            } else {
                resultList.add(oldPurchase)
            }
        }
        // The new purchase is appended only when no entry was replaced, which keeps one entry per
        // SKU for lists that had unique SKUs.
        if (!replaceOperationWasSuccessful) {
            resultList.add(newPurchase)
        }
        return resultList
    }

    /**
     * Asks the backend to move a purchase to userId. The response is handled like a purchases
     * update, and NOTFOUND is added as an expected failure.
     */
    override fun transferPurchase(
        sku: String,
        purchaseToken: String,
        purchaseType: PurchaseType,
        userId: String
    ) {
        onRequestStarted()
        Logger.d("ServerImpl", "Calling: transferPurchase")
        val response = try {
            api.transferPurchase(
                TransferPurchaseRequest(
                    sku = sku,
                    purchaseToken = purchaseToken,
                    userId = userId
                )
            ).execute()
        } catch (e: IOException) {
            onRequestFinished()
            Logger.d("ServerImpl", "Network error: $e")
            // The SKU is the key for every transfer failure, so observers can tell which item
            // failed.
            transferPurchaseFailEvent.postValue(sku to null)
            return
        } catch (e: RuntimeException) {
            onRequestFinished()
            Logger.d("ServerImpl", "Creating request on decoding response error: $e")
            transferPurchaseFailEvent.postValue(sku to null)
            return
        }
        onRequestFinished()
        if (response.isSuccessful) {
            val responseEntity = response.body()
            // SUCCESS, INTERNALERROR and NOTFOUND are handled here. Any other code, or a missing
            // body, throws to the caller.
            when (responseEntity?.errorCode) {
                PurchaseErrorCode.SUCCESS -> {
                    Logger.info("ServerImpl", "Purchase transfer successful")
                    subscriptions.postValue(toSubscriptionStatuses(responseEntity.subscriptions) ?: emptyList())
                    inApps.postValue(toInAppStatuses(responseEntity.inapps) ?: emptyList())
                }
                PurchaseErrorCode.INTERNALERROR -> {
                    Logger.log("ServerImpl", "Something went wrong on server", IllegalStateException())
                    transferPurchaseFailEvent.postValue(sku to responseEntity.errorCode)
                }
                PurchaseErrorCode.NOTFOUND -> {
                    Logger.log(
                        "ServerImpl",
                        "Invalid SKU or purchase token during purchase transfer",
                        IllegalStateException()
                    )
                    transferPurchaseFailEvent.postValue(sku to responseEntity.errorCode)
                }
                else -> {
                    throw IllegalStateException("Unexpected or unknown error during purchase transfer: ${responseEntity?.errorCode}")
                }
            }
        } else {
            Logger.e("ServerImpl", "Purchase transfer server error: http code ${response.code()}")
            transferPurchaseFailEvent.postValue(sku to null)
        }
    }

    /**
     * Cancels the subscription identified by purchaseToken. Failures are keyed by that token
     * rather than a SKU, and success refreshes both lists from the response.
     */
    override fun cancelSubscription(purchaseToken: String, userId: String) {
        onRequestStarted()
        Logger.d("ServerImpl", "Calling: cancelSubscription")
        val response = try {
            api.cancelSubscription(
                CancelSubscriptionRequest(
                    purchaseToken = purchaseToken,
                    userId = userId
                )
            ).execute()
        } catch (e: IOException) {
            onRequestFinished()
            Logger.d("ServerImpl", "Network error: $e")
            // The purchase token is the key here because cancellation takes no SKU.
            cancelSubscriptionFailEvent.postValue(purchaseToken to null)
            return
        } catch (e: RuntimeException) {
            onRequestFinished()
            Logger.d("ServerImpl", "Creating request on decoding response error: $e")
            cancelSubscriptionFailEvent.postValue(purchaseToken to null)
            return
        }
        onRequestFinished()
        if (response.isSuccessful) {
            val responseEntity = response.body()
            when (responseEntity?.errorCode) {
                PurchaseErrorCode.SUCCESS -> {
                    Logger.info("ServerImpl", "Cancel subscription successful")
                    subscriptions.postValue(toSubscriptionStatuses(responseEntity.subscriptions) ?: emptyList())
                    inApps.postValue(toInAppStatuses(responseEntity.inapps) ?: emptyList())
                }
                PurchaseErrorCode.INTERNALERROR -> {
                    Logger.log("ServerImpl", "Something went wrong on server", IllegalStateException())
                    cancelSubscriptionFailEvent.postValue(purchaseToken to responseEntity.errorCode)
                }
                // NOTFOUND is forwarded with its code, so observers can tell it apart from a
                // network failure, which carries null.
                PurchaseErrorCode.NOTFOUND -> {
                    Logger.log(
                        "ServerImpl",
                        "Invalid SKU or purchase token during subscription cancel",
                        IllegalStateException()
                    )
                    cancelSubscriptionFailEvent.postValue(purchaseToken to responseEntity.errorCode)
                }
                else -> {
                    throw IllegalStateException("Unexpected or unknown error during subscription cancel: ${responseEntity?.errorCode}")
                }
            }
        } else {
            Logger.e("ServerImpl", "Cancel subscription server error: http code ${response.code()}")
            cancelSubscriptionFailEvent.postValue(purchaseToken to null)
        }
    }

    /**
     * Sends a purchase with its device, session and attribution details to the backend. The
     * request always sets the OS to Android, and applicationId is sent as packageName.
     */
    override fun registerPurchase(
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
        onRequestStarted()
        Logger.d("ServerImpl", "Calling: registerPurchase $sku")
        val response = try {
            // Nullable arguments such as price, currency and the attribution ids are passed
            // through to the request as they are.
            api.registerPurchase(
                RegisterPurchaseRequest(
                    sku = sku,
                    purchaseToken = purchaseToken,
                    userId = userId,
                    deviceId = deviceId,
                    deviceOs = DeviceOs.Android,
                    appVersion = appVersion,
                    sessionId = sessionId,
                    eventFrom = eventFrom,
                    price = price,
                    currency = currency,
                    appsflyerInstanceId = appsflyerId,
                    advertisingId = advertisingId,
                    packageName = applicationId,
                    store = store
                )
            ).execute()
        } catch (e: IOException) {
            onRequestFinished()
            Logger.d("ServerImpl", "Network error: $e")
            purchaseRegistrationFailEvent.postValue(sku to null)
            return
        } catch (e: RuntimeException) {
            onRequestFinished()
            Logger.d("ServerImpl", "Creating request on decoding response error: $e")
            purchaseRegistrationFailEvent.postValue(sku to null)
            return
        }
        onRequestFinished()
        if (response.isSuccessful) {
            val responseEntity = response.body()
            // Unlike the other methods, this one has explicit cases for USERNOTFOUND and
            // ALREADYOWNED. Unlisted non-null codes fall into the silent else branch instead of
            // throwing.
            when (responseEntity?.errorCode) {
                PurchaseErrorCode.SUCCESS -> {
                    Logger.info("ServerImpl", "Purchase registration successful")
                    subscriptions.postValue(toSubscriptionStatuses(responseEntity.subscriptions) ?: emptyList())
                    inApps.postValue(toInAppStatuses(responseEntity.inapps) ?: emptyList())
                }
                PurchaseErrorCode.INTERNALERROR -> {
                    Logger.log("ServerImpl", "Something went wrong on server", IllegalStateException())
                    purchaseRegistrationFailEvent.postValue(sku to responseEntity.errorCode)
                }
                // USERNOTFOUND is posted to the fail event together with its code.
                PurchaseErrorCode.USERNOTFOUND -> {
                    Logger.log("ServerImpl", "User not found", IllegalStateException())
                    purchaseRegistrationFailEvent.postValue(sku to responseEntity.errorCode)
                }
                PurchaseErrorCode.NOTFOUND -> {
                    Logger.log(
                        "ServerImpl",
                        "Invalid SKU or purchase token during registration",
                        IllegalStateException()
                    )
                    purchaseRegistrationFailEvent.postValue(sku to responseEntity.errorCode)
                }
                // ALREADYOWNED is not posted as a failure. Instead, the purchase is added to the
                // local list so observers still see the SKU listed.
                PurchaseErrorCode.ALREADYOWNED -> {
                    Logger.info("ServerImpl", "Purchase already owned by another user")
                    when (purchaseType) {
                        PurchaseType.InApp -> {
                            // The server's list is used when it is present; otherwise the current
                            // LiveData value is used. Reading .value returns the last delivered
                            // value, which may be null before the first post.
                            val theInAppsList = toInAppStatuses(responseEntity.inapps).let {
                                if (it == null) {
                                    inApps.value
                                } else {
                                    it
                                }
                            }
                            // The entry is always created with Store.Google, whatever store
                            // argument was passed in.
                            val newPurchase = InAppStatus.alreadyOwned(sku, purchaseToken, Store.Google)
                            // If the fallback list is null or empty, the result is a one-element
                            // list holding only the new entry.
                            inApps.postValue(mergePurchases(theInAppsList, newPurchase) as List<InAppStatus>)
                        }
                        PurchaseType.Subscription -> {
                            // Mirrors the in-app branch using subscription types.
                            val theSubscriptionsList =
                                toSubscriptionStatuses(responseEntity.subscriptions).let {
                                    if (it == null) {
                                        subscriptions.value
                                    } else {
                                        it
                                    }
                                }
                            val newPurchase =
                                SubscriptionStatus.alreadyOwned(sku, purchaseToken, Store.Google)
                            subscriptions.postValue(
                                mergePurchases(theSubscriptionsList, newPurchase) as List<SubscriptionStatus>
                            )
                        }
                    }
                }
                null -> TODO()
                else -> {
                    //do nothing
                }
            }
        } else {
            Logger.e("ServerImpl", "Purchase register server error: http code ${response.code()}")
            purchaseRegistrationFailEvent.postValue(sku to null)
        }
    }

    /**
     * Returns the server-assigned order id on success and null on any handled failure. Each
     * failure also posts the original request to newOrderFailEvent.
     */
    override fun newOrder(request: NewOrderRequest): String? {
        onRequestStarted()
        Logger.d("ServerImpl", "Calling: newOrder")
        val response = try {
            api.newOrder(request).execute()
        } catch (e: IOException) {
            onRequestFinished()
            Logger.d("ServerImpl", "Network error: $e")
            newOrderFailEvent.postValue(request to null)
            return null
        } catch (e: RuntimeException) {
            onRequestFinished()
            Logger.d("ServerImpl", "Creating request on decoding response error: $e")
            newOrderFailEvent.postValue(request to null)
            return null
        }
        onRequestFinished()
        // The success and user branches return from the function directly. Only the non-2xx branch
        // yields its value through this if expression.
        return if (response.isSuccessful) {
            val responseEntity = response.body()
            when (responseEntity?.errorCode) {
                // Here the error code is a plain Long, not the enum used by the other calls: 0
                // means success and 1 means the user is unknown.
                0L -> {
                    Logger.d("ServerImpl", "New order request successful")
                    // If the server sends code 0 without an orderId, the !! throws a
                    // NullPointerException to the caller. This happens outside the try blocks, and
                    // the counter has already been decremented.
                    return responseEntity.orderId!!
                }
                // Code 1 is forwarded as the event's error code together with the original
                // request.
                1L -> {
                    Logger.log("ServerImpl", "No user ${request.userId}", IllegalStateException())
                    newOrderFailEvent.postValue(request to responseEntity.errorCode)
                    return null
                }
                else -> {
                    // Other codes, or a missing body, throw after the counter has already been
                    // decremented, so loading still settles.
                    throw IllegalStateException("Unexpected or unknown error during new order request: ${responseEntity?.errorCode}")
                }
            }
        } else {
            Logger.e("ServerImpl", "Cancel subscription server error: http code ${response.code()}")
            newOrderFailEvent.postValue(request to null)
            null
        }
    }

    override fun registerInstanceId(instanceId: String) {
        onRequestStarted()
        Logger.d("ServerImpl", "Calling: instanceId_register")
    }

    override fun unregisterInstanceId(instanceId: String) {
        onRequestStarted()
        Logger.d("ServerImpl", "Calling: instanceId_unregister")
    }

    companion object {
        /**
         * Copies each backend subscription model field by field into the app-level
         * SubscriptionStatus. A null input returns null, which callers replace with an empty list
         * or the current value.
         */
        fun toSubscriptionStatuses(
            subscriptionStatuses: List<ru.fenromex.analytics.purchases.network.backend.models.SubscriptionStatus>?
        ): List<SubscriptionStatus>? {
            // The mapping keeps list order and length, so an empty input gives an empty list
            // rather than null.
            return subscriptionStatuses?.map {
                SubscriptionStatus(
                    sku = it.sku,
                    purchaseToken = it.purchaseToken,
                    isEntitlementActive = it.isEntitlementActive,
                    willRenew = it.willRenew,
                    activeUntilMillisec = it.activeUntilMillisec,
                    isFreeTrial = it.isFreeTrial,
                    isGracePeriod = it.isGracePeriod,
                    isAccountHold = it.isAccountHold,
                    isPaused = it.isPaused,
                    autoResumeTimeMillis = it.autoResumeTimeMillis,
                    price = it.price,
                    currency = it.currency,
                    store = it.store
                )
            }
        }

        /**
         * Copies each backend in-app model into InAppStatus, keeping only SKU, token, entitlement,
         * price, currency and store.
         */
        fun toInAppStatuses(
            inAppStatuses: List<ru.fenromex.analytics.purchases.network.backend.models.InAppStatus>?
        ): List<InAppStatus>? {
            // Null in gives null out. Callers use this to decide between an empty list and the
            // existing LiveData value.
            return inAppStatuses?.map {
                InAppStatus(
                    sku = it.sku,
                    purchaseToken = it.purchaseToken,
                    isEntitlementActive = it.isEntitlementActive,
                    price = it.price,
                    currency = it.currency,
                    store = it.store
                )
            }
        }
    }
}
