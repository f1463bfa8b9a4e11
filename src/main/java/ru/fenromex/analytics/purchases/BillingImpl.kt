/*
 * Connects the app's product catalogue to Google Play billing and to a backend, and keeps purchase
 * and entitlement state in LiveData. The class builds a BillingClientLifecycle for the Google SKUs
 * and registers it with the process lifecycle. It reaches a DataRepository, backed by a local
 * database and a web data source, through getInstance accessors. Each purchase update from the
 * billing client is split into subscription and in-app lists and posted to the client. Purchases
 * whose tokens are not yet stored locally are then registered with the backend; if every token is
 * already stored, subscriptions are fetched again. Properties initialise top to bottom, so
 * billingClient must exist before the repository-backed LiveData fields that follow it.
 */
package ru.fenromex.analytics.purchases

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import ru.fenromex.analytics.purchases.billing.BillingClientLifecycle
import ru.fenromex.analytics.purchases.data.DataRepository
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.ProductStatus
import ru.fenromex.analytics.purchases.data.PurchaseDescription
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.data.disk.LocalDataSource
import ru.fenromex.analytics.purchases.data.disk.db.AppDatabase
import ru.fenromex.analytics.purchases.network.WebDataSource
import ru.fenromex.analytics.purchases.network.backend.models.NewOrderRequest
import ru.fenromex.analytics.purchases.network.backend.models.Store
import ru.fenromex.analytics.purchases.network.server.FakeServerFunctions
import ru.fenromex.analytics.purchases.network.server.ServerFunctions
import app.ray.smartdriver.user.backend.User
import common.EventTracker
import common.UserStorage
import common.Logger

/**
 * userId defaults to the id saved in UserStorage and is replaced by changeUser; deviceId is read
 * once at construction.
 */
class BillingImpl(
    app: Application,
    override var products: Map<String, List<PurchaseDescription>>,
    override var canSyncPurchases: Boolean,
    override val backendUrl: String,
    override val appVersion: Long,
    override val appsflyerId: String? = null,
    override var advertisingId: String? = null,
    override var userId: String = UserStorage.loadUserId(app.applicationContext),
    override val deviceId: String = User.getDeviceId(app.applicationContext)
) : IBillingInternal {

    companion object {
        const val TAG = "Billing"
    }

    private val packageName: String = app.applicationContext.packageName
    /**
     * These SKU lists are what isSubscription and isInApp test against. A SKU listed under several
     * product keys appears here once per listing.
     */
    private var subscriptionSkus = products.values.flatten().filter { it.type == PurchaseType.Subscription }.map { it.sku }
    /**
     * Only Google-store SKUs go to the billing client below; the full lists above also cover other
     * stores.
     */
    private var googleSubscriptionSkus =
        products.values.flatten().filter { it.type == PurchaseType.Subscription && it.store == Store.Google }
            .map { it.sku }
    private var inAppSkus = products.values.flatten().filter { it.type == PurchaseType.InApp }.map { it.sku }
    private var googleInAppSkus =
        products.values.flatten().filter { it.type == PurchaseType.InApp && it.store == Store.Google }
            .map { it.sku }

    private val executors = AppExecutors()
    private val database: AppDatabase = AppDatabase.getInstance(app)
    /**
     * This must come after the Google SKU lists, which it receives, and before the repository
     * fields, because getRepository passes billingClient along.
     */
    private val billingClient: BillingClientLifecycle =
        BillingClientLifecycle.getInstance(app, googleSubscriptionSkus, googleInAppSkus)
    private val subscriptionsLiveData = getRepository().getSubscriptions()
    private val inAppsLiveData = getRepository().getInApps()

    /**
     * All of these are taken from the repository once, at construction, and are exposed as they
     * are.
     */
    override val loading = getRepository().getLoading()
    override val getPurchasesFailEvent = getRepository().getGetPurchasesFailEvent()
    override val purchaseRegistrationFailEvent = getRepository().getPurchaseRegistrationFailEvent()
    override val transferPurchaseFailEvent = getRepository().getTransferPurchaseFailEvent()
    override val cancelSubscriptionFailEvent = getRepository().getCancelSubscriptionFailEvent()
    override val newOrderFailEvent = getRepository().getNewOrderFailEvent()

    init {
        //subscribe to product purchase updates
        ProcessLifecycleOwner.get().lifecycle.addObserver(billingClient)
        // The observer is bound to the process lifecycle owner, so it stays active for as long as
        // the app process is started.
        billingClient.purchaseUpdateEvent.observe(ProcessLifecycleOwner.get()) { purchases ->
            val subscriptionPurchases = purchases.filter { purchase ->
                purchase.skus.any { isSubscription(it) }
            }
            // A purchase whose SKUs fall in both sets lands in both lists. A purchase that matches
            // neither set lands in neither list but is still handed to processPurchases.
            val inAppPurchases = purchases.filter { purchase ->
                purchase.skus.any { isInApp(it) }
            }
            Logger.info(
                TAG, "purchaseUpdateEvent: subscriptions post " +
                        subscriptionPurchases.map { it.skus.joinToString(", ") }.joinToString("; ")
                    .ifEmpty { "empty" }
            )
            Logger.info(
                TAG, "purchaseUpdateEvent: inApps post " +
                        inAppPurchases.map { it.skus.joinToString(", ") }.joinToString("; ")
                    .ifEmpty { "empty" }
            )
            billingClient.subscriptionPurchases.postValue(subscriptionPurchases)
            billingClient.inAppPurchases.postValue(inAppPurchases)
            // This runs after the lists are posted, and it works on the full, unfiltered purchase
            // list.
            processPurchases(purchases)
        }
    }

    private fun getLocalDataSource(): LocalDataSource {
        return LocalDataSource.getInstance(executors, database)
    }

    /**
     * The fake or real server is chosen on every call from Constants.USE_FAKE_SERVER, and the real
     * one uses the current backendUrl.
     */
    private fun getServerFunctions(): ServerFunctions {
        return if (Constants.USE_FAKE_SERVER)
            FakeServerFunctions.getInstance()
        else
            ServerFunctions.getInstance(backendUrl)
    }

    private fun getWebDataSource(): WebDataSource {
        return WebDataSource.getInstance(executors, getServerFunctions())
    }

    private fun getRepository(): DataRepository {
        return DataRepository.getInstance(getLocalDataSource(), getWebDataSource(), billingClient)
    }

    override fun cancelSubscription(purchaseToken: String) {
        getRepository().cancelSubscription(purchaseToken, userId)
    }

    /**
     * Local user data is deleted before syncing, so processPurchases finds no stored tokens and
     * registers every on-device purchase under the new userId.
     */
    override fun changeUser(newUserId: String) {
        Logger.debug(TAG, "changeUser: from $userId to $newUserId")
        userId = newUserId
        getRepository().deleteLocalUserData()
        syncPurchases()
    }

    override fun getDetails(sku: String): SkuDetails? {
        return billingClient.skusWithSkuDetails.value?.get(sku)
    }

    override fun getSkuDetails(): LiveData<Map<String, SkuDetails>> = billingClient.skusWithSkuDetails

    /**
     * Returns null until the subscription list has been posted at least once; an in-app list that
     * has not been posted counts as empty. For example, 2 subscriptions and no in-app value give a
     * list of 2.
     */
    override fun getOnDevicePurchases(): List<Purchase>? {
        val subscriptions = billingClient.subscriptionPurchases.value
        if (subscriptions == null) {
            return null
        } else {
            return subscriptions + (billingClient.inAppPurchases.value ?: emptyList())
        }
    }

    /**
     * For each product key, every SKU in its description list adds at most one status, the first
     * active entry with that SKU. For example, a key with one subscription SKU and one in-app SKU,
     * where only the subscription is active, maps to a status holding one subscription and no
     * in-apps. Keys keep their iteration order through the LinkedHashMap.
     */
    override fun getProductsStatus(): Map<String, ProductStatus> {
        val map = LinkedHashMap<String, ProductStatus>()
        for (product in products) {
            val productStatus = ProductStatus(ArrayList(), ArrayList())
            for (purchase in product.value) {
                when (purchase.type) {
                    PurchaseType.Subscription -> {
                        val subscriptionStatus = getSubscriptions().value?.firstOrNull {
                            it.sku == purchase.sku && it.isEntitlementActive
                        }
                        if (subscriptionStatus != null) {
                            productStatus.subscriptions.add(subscriptionStatus)
                        }
                    }
                    PurchaseType.InApp -> {
                        val inApp = getInApps().value?.firstOrNull {
                            it.sku == purchase.sku && it.isEntitlementActive
                        }
                        if (inApp != null) {
                            productStatus.inApps.add(inApp)
                        }
                    }
                }
            }
            map[product.key] = productStatus
        }
        return map
    }

    /**
     * The product key must be present in products, or the !! throws; an unknown SKU under a known
     * key returns null.
     */
    override fun getPurchaseDescription(product: String, sku: String): PurchaseDescription? {
        return products[product]!!.find { it.sku == sku }
    }

    /**
     * Subscription is checked first, so a SKU listed as both is treated as a subscription. A SKU
     * in neither set throws IllegalStateException.
     */
    override fun getPurchaseType(sku: String): PurchaseType {
        return if (isSubscription(sku)) PurchaseType.Subscription
        else if (isInApp(sku)) PurchaseType.InApp
        else error("Can not define type for SKU $sku")
    }

    /**
     * Each purchase is registered under its first SKU that belongs to a known set.
     */
    private fun registerPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            val sku = purchase.skus.firstOrNull { isSubscription(it) || isInApp(it) }
            if (sku == null) {
                Logger.error(TAG, "Unknown purchase ${purchase.skus}", IllegalStateException())
                // The return ends the whole loop, not just this purchase, so purchases later in
                // the list are not registered on this pass.
                return
            }
            val token = purchase.purchaseToken
            Logger.debug(TAG, "Register purchase with sku: $sku, token: $token")
            registerPurchase(sku, token, getPurchaseType(sku), "TODO", Store.Google)
        }
    }

    /**
     * The check compares purchase tokens with locally stored purchases. For example, with
     * on-device tokens A and B and only A stored, only B is registered. With A and B both stored,
     * the server is asked for fresh subscription data instead.
     */
    private fun processPurchases(purchases: List<Purchase>) {
        // While canSyncPurchases is false, nothing is registered or fetched.
        if (!canSyncPurchases) {
            Logger.info(TAG, "suppress purchases sync")
            return
        }
        val localPurchaseTokens = getRepository().getLocalPurchases().map { it.purchaseToken }
        val unregisteredPurchases = purchases.filter { purchase ->
            !localPurchaseTokens.contains(purchase.purchaseToken)
        }
        if (unregisteredPurchases.isEmpty()) {
            Logger.debug(TAG, "purchaseUpdateEvent: update purchases")
            getRepository().fetchSubscriptions(userId)
        } else {
            registerPurchases(unregisteredPurchases)
        }
    }

    override fun getInApps() = inAppsLiveData

    override fun inApps(): List<InAppStatus> {
        return getInApps().value ?: emptyList()
    }

    /**
     * Returns false while the repository's list has no value yet.
     */
    override fun isEntitlementActive(sku: String, purchaseType: PurchaseType): Boolean {
        return when (purchaseType) {
            PurchaseType.Subscription -> {
                getRepository().getSubscriptions().value?.any { it.sku == sku && it.isEntitlementActive } ?: false
            }
            PurchaseType.InApp -> {
                getRepository().getInApps().value?.any { it.sku == sku && it.isEntitlementActive } ?: false
            }
        }
    }

    private fun isInApp(sku: String): Boolean {
        return inAppSkus.contains(sku)
    }

    /**
     * Membership follows the current subscriptionSkus, which updateProducts replaces.
     */
    override fun isSubscription(sku: String): Boolean {
        return subscriptionSkus.contains(sku)
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        return billingClient.launchBillingFlow(activity, params)
    }

    override fun newOrder(request: NewOrderRequest, onResponse: (orderId: String?) -> Unit) {
        getRepository().newOrder(request, onResponse)
    }

    /**
     * Details for the SKU must already be loaded in skusWithSkuDetails, or the !! throws.
     */
    override fun registerPurchase(
        sku: String,
        purchaseToken: String,
        purchaseType: PurchaseType,
        eventFrom: String,
        store: Store
    ) {
        val skuDetails = getDetails(sku)!!
        // The price is converted from micros, so 1990000 micros becomes 1.99. A missing session id
        // is sent as 0.
        getRepository().registerPurchase(
            sku = sku,
            purchaseToken = purchaseToken,
            purchaseType = purchaseType,
            price = (skuDetails.priceAmountMicros / 1000000f),
            currency = skuDetails.priceCurrencyCode,
            userId = userId,
            deviceId = deviceId,
            appVersion = appVersion,
            sessionId = EventTracker.getInstance().sessionId() ?: 0L,
            applicationId = packageName,
            eventFrom = eventFrom,
            appsflyerId = appsflyerId,
            advertisingId = advertisingId,
            store = store,
        )
    }

    override fun setBaseUrl(url: String) {
        getServerFunctions().setBaseUrl(url)
    }

    override fun subscriptions(): List<SubscriptionStatus> {
        return getSubscriptions().value ?: emptyList()
    }

    override fun getSubscriptions() = subscriptionsLiveData

    /**
     * Synchronize all purchases
     */
    override fun syncPurchases() {
        // billingClient.purchases is whatever the client currently holds, so call queryStore first
        // if you need fresh store data.
        processPurchases(billingClient.purchases)
    }

    override fun queryStore() {
        billingClient.refresh()
    }

    /**
     * Only the SKU sets used by isSubscription and isInApp are recomputed here. The Google SKU
     * lists given to billingClient at construction stay as they were.
     */
    override fun updateProducts(products: Map<String, List<PurchaseDescription>>) {
        this.products = products
        subscriptionSkus = products.values.flatten().filter { it.type == PurchaseType.Subscription }.map { it.sku }
        inAppSkus = products.values.flatten().filter { it.type == PurchaseType.InApp }.map { it.sku }
    }
}
