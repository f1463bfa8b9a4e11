package ru.fenromex.analytics.purchases.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import common.Logger
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

/**
 * The store's billing client for the life of the process: connects when the process starts, loads
 * the details of the known skus and the purchases held by the store account on this device, and
 * reports every change of those purchases through [purchaseUpdateEvent].
 */
class BillingClientLifecycle private constructor(
    private val app: Application,
    private val subscriptionSkus: List<String>,
    private val inAppSkus: List<String>
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /** Every list of store purchases: the query's answer, or a purchase flow's result. */
    val purchaseUpdateEvent = SingleLiveEvent<List<Purchase>>()

    /** The store's subscription purchases on this device; null until first known. */
    val subscriptionPurchases = MutableLiveData<List<Purchase>>()

    /** The store's in-app purchases on this device; null until first known. */
    val inAppPurchases = MutableLiveData<List<Purchase>>()

    /** The details (price, currency) of each known sku, by sku. */
    val skusWithSkuDetails = MutableLiveData<Map<String, SkuDetails>>()

    private val knownDetails = HashMap<String, SkuDetails>()

    /** All store purchases known on this device. */
    val purchases: List<Purchase>
        get() = (subscriptionPurchases.value ?: emptyList()) + (inAppPurchases.value ?: emptyList())

    private lateinit var billingClient: BillingClient

    override fun onCreate(owner: LifecycleOwner) {
        Logger.d(TAG, "ON_CREATE")
        billingClient = BillingClient.newBuilder(app.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        if (!billingClient.isReady) {
            Logger.d(TAG, "BillingClient: Start connection...")
            billingClient.startConnection(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger.d(TAG, "ON_DESTROY")
        if (billingClient.isReady) {
            Logger.d(TAG, "BillingClient can only be used once -- closing connection")
            billingClient.endConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        Logger.d(TAG, "onBillingSetupFinished: $responseCode ${billingResult.debugMessage}")
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails(BillingClient.SkuType.SUBS, subscriptionSkus)
            querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus)
            queryPurchases()
        }
    }

    /** Asks the store again for the known skus' details and the purchases on this device. */
    fun refresh() {
        if (!::billingClient.isInitialized || !billingClient.isReady) {
            Logger.e(TAG, "refresh: BillingClient is not ready")
            return
        }
        querySkuDetails(BillingClient.SkuType.SUBS, subscriptionSkus)
        querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus)
        queryPurchases()
    }

    override fun onBillingServiceDisconnected() {
        Logger.d(TAG, "onBillingServiceDisconnected")
    }

    private fun querySkuDetails(skuType: String, skus: List<String>) {
        if (skus.isEmpty()) {
            return
        }
        val params = SkuDetailsParams.newBuilder()
            .setType(skuType)
            .setSkusList(skus)
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Logger.warn(TAG, "querySkuDetails $skuType: ${billingResult.responseCode} ${billingResult.debugMessage}")
                return@querySkuDetailsAsync
            }
            // Kept here, not read back from the LiveData, whose posted value may not have landed
            // yet when the other kind's answer comes.
            synchronized(knownDetails) {
                skuDetailsList?.forEach { knownDetails[it.sku] = it }
                skusWithSkuDetails.postValue(HashMap(knownDetails))
            }
        }
    }

    /**
     * Asks the store for both kinds of purchases and reports them together, so that the one list
     * never replaces the other.
     */
    fun queryPurchases() {
        if (!billingClient.isReady) {
            Logger.e(TAG, "queryPurchases: BillingClient is not ready")
            return
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { subsResult, subs ->
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { inAppResult, inApps ->
                if (subsResult.responseCode != BillingClient.BillingResponseCode.OK ||
                    inAppResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Logger.warn(TAG, "queryPurchases: ${subsResult.responseCode} ${inAppResult.responseCode}")
                    return@queryPurchasesAsync
                }
                processPurchases(subs + inApps)
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        Logger.d(TAG, "onPurchasesUpdated: $responseCode ${billingResult.debugMessage}")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases == null) {
                    Logger.d(TAG, "onPurchasesUpdated: null purchase list")
                    processPurchases(null)
                } else {
                    processPurchases(purchases)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> Logger.info(TAG, "onPurchasesUpdated: User canceled the purchase")
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> Logger.info(TAG, "onPurchasesUpdated: The user already owns this item")
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> Logger.e(TAG, "onPurchasesUpdated: Developer error")
        }
    }

    private fun processPurchases(purchasesList: List<Purchase>?) {
        Logger.d(TAG, "processPurchases: ${purchasesList?.size} purchase(s)")
        purchaseUpdateEvent.postValue(purchasesList ?: emptyList())
    }

    /**
     * Opens the store's purchase screen; returns the store's response code.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        if (!billingClient.isReady) {
            Logger.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }
        val billingResult = billingClient.launchBillingFlow(activity, params)
        val responseCode = billingResult.responseCode
        Logger.d(TAG, "launchBillingFlow: BillingResponse $responseCode ${billingResult.debugMessage}")
        return responseCode
    }

    /**
     * Confirms a purchase to the store, which otherwise refunds it after a few days.
     */
    fun acknowledgePurchase(purchaseToken: String) {
        Logger.d(TAG, "acknowledgePurchase")
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            Logger.d(TAG, "acknowledgePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    companion object {
        private const val TAG = "BillingLifecycle"

        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null

        /** The first call's skus are kept; later arguments are ignored. */
        fun getInstance(app: Application, subscriptionSkus: List<String>, inAppSkus: List<String>): BillingClientLifecycle =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingClientLifecycle(app, subscriptionSkus, inAppSkus).also { INSTANCE = it }
            }
    }
}
