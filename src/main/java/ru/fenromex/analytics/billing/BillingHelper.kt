package ru.fenromex.analytics.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import app.ray.billing.play.model.isActive
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.smartdriver.antiradar.R
import common.Logger
import common.ServiceLocator
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The older purchase screens' in-app billing, over the purchases module: buys a product through the
 * store, reports it once the purchase server has confirmed it, restores the store account's purchases,
 * and tells when the products' prices are known. [publicKey] and the items are the older helper's;
 * the products come from the purchases module.
 */
abstract class BillingHelper(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") publicKey: String,
    @Suppress("UNUSED_PARAMETER") items: List<Product>
) {

    interface RestoreListener {
        fun onRestoreSuccess()

        fun onNothingRestored()

        fun onRestoreError(error: Int, resId: Int)
    }

    abstract fun onDataUpdated(context: Context)

    abstract fun onPurchaseFlowFinished()

    abstract fun onPurchaseError(titleRes: Int, messageResId: Int)

    abstract fun onPurchaseSuccess(purchase: Product, signature: String, data: String)

    private val billing = ServiceLocator.billing()
    private val scope = MainScope()
    private val detailsObserver = Observer<Map<String, SkuDetails>> { onDataUpdated(context) }
    private var pending: Job? = null

    init {
        billing.billing.getSkuDetails().observeForever(detailsObserver)
    }

    /** Starts the store's purchase of the product; the outcome comes through the callbacks. */
    @Suppress("UNUSED_PARAMETER")
    fun launchPurchaseFlow(activity: Activity, product: Product, from: String) {
        val module = billing.billing
        val owned = module.subscriptions().any { it.sku == product.sku && it.isActive() } ||
            module.inApps().any { it.sku == product.sku && it.isActive() } ||
            module.getOnDevicePurchases()?.any { it.skus.contains(product.sku) } == true
        val details = module.getDetails(product.sku)
        val code = when {
            owned -> BillingResponseCode.ITEM_ALREADY_OWNED
            details == null -> BillingResponseCode.ITEM_UNAVAILABLE
            else -> module.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
        }
        Logger.info(TAG, "purchase of ${product.sku}: $code")
        onPurchaseFlowFinished()
        when (code) {
            BillingResponseCode.OK -> awaitConfirmation(product)
            BillingResponseCode.ITEM_ALREADY_OWNED -> onPurchaseError(R.string.purchase_errorTitle, R.string.dialog_already_have_purchase)
            BillingResponseCode.ITEM_UNAVAILABLE -> onPurchaseError(R.string.purchase_errorTitle, R.string.purchases_not_available)
            else -> onPurchaseError(R.string.purchase_errorTitle, R.string.dialog_launch_flow_failed)
        }
    }

    /** Reports the purchase once the purchase server has confirmed it for this account. */
    private fun awaitConfirmation(product: Product) {
        pending?.cancel()
        pending = billing.productStatus().onEach { status ->
            val purchase = (status?.subscriptions.orEmpty() + status?.inApps.orEmpty())
                .firstOrNull { it.sku == product.sku && it.isActive() } ?: return@onEach
            pending?.cancel()
            onPurchaseSuccess(product, "", purchase.purchaseToken ?: "")
            onDataUpdated(context)
        }.launchIn(scope)
    }

    /**
     * Play Billing gives its results to its own listener, not as activity results, so every result
     * is left to the activity.
     */
    @Suppress("UNUSED_PARAMETER")
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = true

    /**
     * Restores the store account's purchases of these products: none on this device is nothing to
     * restore; those there are registered with the purchase server.
     */
    @Suppress("UNUSED_PARAMETER")
    fun restorePurchases(context: Context, items: List<Product>, listener: RestoreListener) {
        val onDevice = billing.billing.getOnDevicePurchases()
        if (onDevice == null) {
            listener.onRestoreError(BillingResponseCode.SERVICE_DISCONNECTED, R.string.purchases_not_available)
            return
        }
        val skus = items.map { it.sku }
        if (onDevice.none { purchase -> purchase.skus.any { it in skus } }) {
            listener.onNothingRestored()
        } else {
            billing.billing.syncPurchases()
            listener.onRestoreSuccess()
        }
    }

    fun dispose() {
        billing.billing.getSkuDetails().removeObserver(detailsObserver)
        scope.cancel()
    }

    companion object {
        private const val TAG = "BillingHelper"
    }
}
