/*
 * Handles the subscription actions on the premium status screen. Each public method picks a
 * subscription from a ProductStatus by its entitlement, renewal and ownership flags, then passes
 * its sku to openSubscriptions, which opens the store's subscriptions page and logs a position
 * label. Outside Google Play, processSubscriptionManagement cancels Tinkoff subscriptions through
 * BillingManager and shows showCancelFailedDialog on failure. It hands subscriptions from other
 * stores to ActivityUtils.
 */
package app.ray.smartdriver.licensing.ui.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.core.ActivityUtils
import app.ray.billing.play.BillingManager
import app.core.StoreSettings
import app.ray.billing.play.CancelSubscriptionError
import app.ray.billing.play.Result
import app.ray.billing.play.model.ProductStatus
import app.ray.billing.play.model.SubscriptionStatus
import ru.fenromex.analytics.purchases.network.backend.models.Store
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.utils.IntentHelper
import com.smartdriver.antiradar.R
import kotlinx.coroutines.launch

class PremiumViewModel(application: Application, private val billingManager: BillingManager) : AndroidViewModel(application) {

    /**
     * Only grows and is never reset, so once a retry has been used, every later failure in this
     * ViewModel offers support instead.
     */
    private var retryCount = 0

    private fun showCancelFailedDialog(activity: Activity, e: CancelSubscriptionError, repeat: () -> Unit) {

        AnalyticsHelper.trackPurchaseCancelFailed(e.code)

        // The label is read from the same retryCount that the click handler checks, so the button
        // text matches its action.
        val textButton = if (retryCount == 0) R.string.dialog_retry else R.string.dialog_support

        val dialog = activity.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.dialog_purchase_cancel_failed)
                .setPositiveButton(textButton) { _, _ ->

                    // The first failure offers a retry, later ones lead to support
                    if (retryCount == 0) {
                        retryCount++
                        repeat()
                    } else {
                        ActivityUtils.contactSupport(activity, e)
                    }
                }
                .setNegativeButton(R.string.dialog_close, null)
        }
        dialog.create().show()
    }

    /**
     * On Google Play, a null sku still opens the general subscriptions list.
     */
    fun processSubscriptionManagement(activity: AppCompatActivity, status: ProductStatus?) {
        // Define allowed subscriptions
        val activeSubscription =
            status?.subscriptions?.firstOrNull { it.isEntitlementActive && !it.alreadyOwned }

        if (StoreSettings.current().isGooglePlay()) {
            openSubscriptions(
                activity,
                activeSubscription?.sku,
                "Верхний блок при активной подписке"
            )
        } else {

            // Off Google Play, a matching subscription is required: if none is entitled, active
            // and not alreadyOwned, this throws NullPointerException.
            activeSubscription!!

            if (activeSubscription.store == Store.Tinkoff) {
                // Cancellation suspends inside viewModelScope, so it stops if the ViewModel is
                // cleared. The error is cast to CancelSubscriptionError, and any other error type
                // throws ClassCastException.
                viewModelScope.launch {
                    val result = billingManager.cancelSubscription(activeSubscription.purchaseToken!!)
                    if (result is Result.Failure) {
                        showCancelFailedDialog(activity, result.error as CancelSubscriptionError) {
                            viewModelScope.launch {
                                billingManager.cancelSubscription(activeSubscription.purchaseToken!!)
                            }
                        }
                    }
                }
            } else {
                ActivityUtils.openSubscriptionManagement(activity, activeSubscription)
            }

            // Runs as soon as the coroutine is launched, before the cancel result is known, and
            // also for non-Tinkoff stores, so it records the attempt rather than its outcome.
            AnalyticsHelper.logSubscriptionCancel(
                activeSubscription.purchaseToken!!,
                activeSubscription.sku!!,
                "Премиум/Статус",
                "Верхний блок при активной подписке",
                activeSubscription.store!!
            )
        }
    }

    fun showNonRenewingNotice(activity: AppCompatActivity, subscriptionThatWillNotRenew: List<SubscriptionStatus>) {
        // A sku is passed only when exactly one subscription will not renew. With zero or several,
        // for example two entries, productId is null and the general list opens.
        val productId = subscriptionThatWillNotRenew.takeIf { it.size == 1 }?.get(0)?.sku
        openSubscriptions(activity, productId, "Средний блок про продление")
    }

    fun showActiveSubscriptionNotice(activity: AppCompatActivity, status: ProductStatus?) {

        val activeSubscription = status?.subscriptions?.firstOrNull {
            it.isEntitlementActive &&
            it.willRenew &&
            !it.alreadyOwned
        }

        openSubscriptions(activity, activeSubscription?.sku, "Нижний блок при активной подписке")
    }

    fun showCancelledSubscriptionNotice(activity: AppCompatActivity, status: ProductStatus?) {

        val cancelledSubscription = status?.subscriptions?.firstOrNull {
            it.isEntitlementActive && !it.willRenew && !it.alreadyOwned
        }

        openSubscriptions(activity, cancelledSubscription?.sku, "Верхний блок при отменённой подписке")
    }

    companion object {

        fun openSubscriptions(activity: Activity, subscriptionId: String?, position: String) {

            // Without a subscription id, the page lists all of this package's subscriptions; with
            // one, a sku parameter is appended.
            var url = "https://play.google.com/store/account/subscriptions?package=${activity.packageName}"

            if (subscriptionId != null) {
                url = "$url&sku=$subscriptionId"
            }

            IntentHelper.startIfResolvable(
                activity,
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            )

            AnalyticsHelper.trackSubscriptionManagementOpened(
                url,
                "Премиум/Статус",
                position
            )
        }

    }

}
