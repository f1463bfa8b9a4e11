package app.ray.smartdriver.licensing.ui.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.ray.billing.play.BillingManager
import app.ray.billing.play.model.PurchaseDescription
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.licensing.ui.PurchaseActivity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.smartdriver.antiradar.R
import common.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import o.LoadingOfferBinding
import ru.fenromex.analytics.purchases.IBillingInternal
import ru.fenromex.analytics.purchases.billing.deviceHasGooglePlayPurchase
import ru.fenromex.analytics.purchases.billing.serverHasPurchase
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

/**
 * The purchase screens' buying: starts the store's purchase flow of a premium kind, tells when the
 * product is already owned, and reports the purchase once the purchase server has confirmed it; with
 * the loading state of the purchase server's calls and the trial offer.
 */
class BillingViewModel(
    application: Application,
    private val billing: IBillingInternal,
    private val billingManager: BillingManager,
    private val logger: Logger
) : AndroidViewModel(application) {

    private val owned = SingleLiveEvent<List<String>>()
    private val loading = MutableStateFlow(false)
    private val loadingObserver = Observer<Boolean> { loading.value = it == true }

    /** The kind being bought and what to do once the purchase server confirms it. */
    private var pending: Pair<PremiumPurchaseType, (PurchaseDescription, BillingManager) -> Unit>? = null

    init {
        // A purchase screen loads the store's products and purchases as it opens.
        billing.queryStore()
        billing.loading.observeForever(loadingObserver)
        billingManager.productStatus().onEach { status ->
            val (type, onSuccess) = pending ?: return@onEach
            if (billingManager.isPurchased(type, status)) {
                pending = null
                onSuccess(billingManager.purchaseDescription(type), billingManager)
            }
        }.launchIn(viewModelScope)
    }

    override fun onCleared() {
        billing.loading.removeObserver(loadingObserver)
    }

    /** The product ids a buy found already owned, by this store account or this app account. */
    fun ownedProducts(): LiveData<List<String>> = owned

    /** Whether the purchase server is being asked. */
    fun loadingState(): Flow<Boolean> = loading

    /**
     * Buys the premium kind at the user's sale through the store. A product already owned is
     * reported through [ownedProducts], a product the store does not offer shows that purchases are
     * not available, and a flow the store does not start shows its dialog; [onSuccess] runs once
     * the purchase server has confirmed the purchase.
     */
    fun buy(activity: PurchaseActivity, type: PremiumPurchaseType, onSuccess: (PurchaseDescription, BillingManager) -> Unit) {
        val sku = billingManager.purchaseDescription(type).sku
        val onServer = serverHasPurchase(
            billing.subscriptions().filter { it.isEntitlementActive },
            billing.inApps().filter { it.isEntitlementActive },
            sku
        )
        val onDevice = deviceHasGooglePlayPurchase(billing.getOnDevicePurchases(), sku)
        logger.debug(TAG, "$sku - on server: $onServer, on device: $onDevice")
        if (onServer || onDevice) {
            owned.value = listOf(sku)
            return
        }
        val details = billing.getDetails(sku)
        if (details == null) {
            logger.info(TAG, "$sku is not offered by the store")
            activity.showNotAvailableDialog()
            return
        }
        val licence = ViewModelProvider(activity)[LicenseViewModel::class.java]
        val params = BillingFlowParams.newBuilder().setSkuDetails(details).build()
        if (licence.startBillingFlow(activity, params) == BillingResponseCode.OK) {
            pending = type to onSuccess
        }
    }

    /** A purchase screen's result: a payment made outside the store's flow is fetched anew. */
    @Suppress("UNUSED_PARAMETER")
    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    /** Restores the purchases: the store's are asked for again and registered, the server's fetched. */
    fun refresh() {
        billing.queryStore()
    }

    /** Shows the loading panel instead of the content while purchases load or register. */
    fun showLoading(loadingBinding: LoadingOfferBinding, content: View, isLoading: Boolean, registerPurchases: Boolean = false) {
        loadingBinding.loadingOfferLayout.visibility = if (isLoading) View.VISIBLE else View.GONE
        content.visibility = if (isLoading) View.GONE else View.VISIBLE
        if (isLoading) {
            loadingBinding.loadingText.setText(if (registerPurchases) R.string.premium_registerPurchases else R.string.premium_loadPurchases)
        }
    }

    /** Hides the trial offer when it cannot be bought, moving the renewal note up in its place. */
    fun setupTrial(buyTrial: View, orText: View, moreTrialEnd: View, moreAutoRenew: View) {
        if (billingManager.isTrialAvailable) {
            return
        }
        buyTrial.visibility = View.GONE
        orText.visibility = View.GONE
        moreTrialEnd.visibility = View.GONE
        val params = moreAutoRenew.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = (48 * getApplication<Application>().resources.displayMetrics.density).toInt()
        moreAutoRenew.layoutParams = params
    }

    companion object {
        private const val TAG = "BillingViewModel"

        /** Tells the user that the products are already owned and offers support. */
        fun handleOwnedProducts(activity: PurchaseActivity, productIds: List<String>) {
            ViewModelProvider(activity)[LicenseViewModel::class.java].showAlreadyPurchasedDialog(activity, productIds)
        }
    }
}
