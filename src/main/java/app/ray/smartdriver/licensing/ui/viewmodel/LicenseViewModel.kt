/*
 * Turns billing and purchase-backend failures into dialogs, analytics events and limited retries.
 * The public entry points each log to analytics and build an AlertDialog on the given activity.
 * The dialog's positive button either retries once or hands the error to PurchaseSupport. Three
 * counters kept by the view model allow one retry each for user sync, registration and
 * cancellation, so a retry is offered only on the first failure of each kind while this instance
 * lives.
 */
package app.ray.smartdriver.licensing.ui.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.user.backend.User
import com.smartdriver.antiradar.R
import app.ray.smartdriver.general.AppSettings
import common.Logger
import common.PurchaseSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

class LicenseViewModel(application: Application) : AndroidViewModel(application) {

    companion object

    /**
     * None of these counters is reset in this class, so each kind of failure gets at most one
     * retry for the view model's lifetime.
     */
    private var syncRetries = 0
    private var registrationRetries = 0
    private var cancelRetries = 0

    val skuLiveEvent = SingleLiveEvent<List<String>>()

    /**
     * The SKUs go only to analytics; the support button opens general support without them.
     */
    fun showAlreadyPurchasedDialog(activity: Activity, skuList: List<String>) {
        AnalyticsHelper.logPremiumAlreadyOwned(skuList)

        AlertDialog.Builder(activity)
            .setMessage(R.string.dialog_already_have_purchase)
            .setPositiveButton(R.string.dialog_support) { _, _ -> openSupport(activity) }
            .setNegativeButton(R.string.dialog_close, null)
            .create()
            .show()
    }

    /**
     * Called from startBillingFlow for any response code other than OK; the code goes to analytics
     * and, through the support button, to PurchaseSupport.
     */
    private fun showLaunchFlowFailedDialog(activity: Activity, responseCode: Int) {
        AnalyticsHelper.trackPremiumAlreadyOwned(responseCode)

        AlertDialog.Builder(activity)
            .setMessage(R.string.dialog_launch_flow_failed)
            .setPositiveButton(R.string.dialog_support) { _, _ ->
                openSupportAfterLaunchError(activity, responseCode)
            }
            .setNegativeButton(R.string.dialog_close, null)
            .create()
            .show()
    }

    /**
     * repeat is the caller's action for retrying the cancellation; it runs at most once, from the
     * dialog's retry button.
     */
    fun handlePurchaseCancelFailed(activity: Activity, errorCode: PurchaseErrorCode?, repeat: () -> Unit) {
        showPurchaseCancelFailedDialog(activity, errorCode, repeat)
    }

    private fun showPurchaseCancelFailedDialog(
        activity: Activity,
        errorCode: PurchaseErrorCode?,
        repeat: () -> Unit
    ) {
        AnalyticsHelper.trackPurchaseCancelFailed(errorCode)

        // The label chosen here has to match onRetryCancelClicked, which reads the same counter at
        // click time: on the first failure the counter is 0, the button shows Retry, and the click
        // sets it to 1 and calls repeat; on the next failure it shows Support and sends the error
        // instead.
        val button =
            if (cancelRetries == 0) R.string.dialog_retry
            else R.string.dialog_support

        AlertDialog.Builder(activity)
            .setMessage(R.string.dialog_purchase_cancel_failed)
            .setPositiveButton(button) { _, _ -> onRetryCancelClicked(repeat, activity, errorCode) }
            .setNegativeButton(R.string.dialog_close, null)
            .create()
            .show()
    }

    fun handleNewOrderFailed(activity: Activity, errorCode: Long?) {
        showNewOrderFailedDialog(activity, errorCode)
    }

    private fun showNewOrderFailedDialog(activity: Activity, errorCode: Long?) {
        AnalyticsHelper.logPremiumOrderNotCreated(errorCode)

        AlertDialog.Builder(activity)
            .setMessage(R.string.dialog_new_order_failed)
            .setPositiveButton(R.string.dialog_support) { _, _ ->
                openSupportAfterNewOrderError(activity, errorCode)
            }
            .setNegativeButton(R.string.dialog_close, null)
            .create()
            .show()
    }

    /**
     * On the first USERNOTFOUND the user is re-initialised in the background and no dialog
     * appears; NOTFOUND always shows the not-found dialog; anything else, including null or a
     * second USERNOTFOUND, shows the registration-failed dialog.
     */
    fun processPurchaseRegistrationFailed(
        c: Context,
        activity: Activity,
        sku: String,
        errorCode: PurchaseErrorCode?
    ) {
        if (errorCode == PurchaseErrorCode.USERNOTFOUND && syncRetries == 0) {
            syncRetries++
            viewModelScope.launch(Dispatchers.IO) {
                val keyLive = AppSettings.getBillingClient().userId
                User.init(c, keyLive, User.getDeviceId(c))
            }
        } else if (errorCode == PurchaseErrorCode.NOTFOUND) {
            showPurchaseNotFoundDialog(activity, sku)
        } else {
            showPurchaseRegistrationFailedDialog(activity, errorCode)
        }
    }

    private fun showPurchaseNotFoundDialog(activity: Activity, sku: String) {
        AnalyticsHelper.reportPremiumPurchaseNotFound(sku)

        AlertDialog.Builder(activity)
            .setMessage(R.string.dialog_purchase_not_found)
            .setPositiveButton(R.string.dialog_support) { _, _ ->
                openSupportForNotFound(activity, sku)
            }
            .setNegativeButton(R.string.dialog_close, null)
            .create()
            .show()
    }

    private fun showPurchaseRegistrationFailedDialog(
        activity: Activity,
        errorCode: PurchaseErrorCode?
    ) {
        AnalyticsHelper.logPurchaseRegistrationFailed(errorCode)

        // Same two-stage scheme as the cancel dialog: Retry while registrationRetries is 0,
        // Support afterwards, matched by onRegistrationRetryClicked.
        val button =
            if (registrationRetries == 0) R.string.dialog_retry
            else R.string.dialog_support

        AlertDialog.Builder(activity)
            .setMessage(R.string.dialog_purchase_registration_failed)
            .setPositiveButton(button) { _, _ ->
                onRegistrationRetryClicked(activity, errorCode)
            }
            .setNegativeButton(R.string.dialog_close, null)
            .create()
            .show()
    }

    private fun onRetryCancelClicked(
        repeat: () -> Unit,
        activity: Activity,
        errorCode: PurchaseErrorCode?
    ) {
        if (cancelRetries == 0) {
            cancelRetries++
            repeat.invoke()
        } else {
            // A null error code is sent as -1, which no enum ordinal can equal, since ordinals
            // start at 0.
            PurchaseSupport.sendPurchaseCancelError(activity, errorCode?.ordinal ?: -1)
        }
    }

    private fun onRegistrationRetryClicked(
        activity: Activity,
        errorCode: PurchaseErrorCode?
    ) {
        if (registrationRetries == 0) {
            // The retry re-syncs purchases through the billing client rather than repeating the
            // failed registration call.
            registrationRetries++
            AppSettings.getBillingClient().syncPurchases()
        } else {
            PurchaseSupport.sendRegistrationError(activity, errorCode?.ordinal ?: -1)
        }
    }

    private fun openSupport(activity: Activity) {
        PurchaseSupport.openSupport(activity)
    }

    private fun openSupportAfterNewOrderError(activity: Activity, errorCode: Long?) {
        // A null code is sent as 0; toInt keeps only the low 32 bits of the Long.
        PurchaseSupport.sendNewOrderError(activity, errorCode?.toInt() ?: 0)
    }

    private fun openSupportForNotFound(activity: Activity, sku: String) {
        PurchaseSupport.sendPurchaseNotFoundError(activity, sku)
    }

    private fun openSupportAfterLaunchError(activity: Activity, responseCode: Int) {
        PurchaseSupport.sendLaunchFlowError(activity, responseCode)
    }

    /**
     * Returns the billing client's response code unchanged so callers can branch on it; for any
     * code but OK, the launch-failure dialog has already been shown when this returns.
     */
    fun startBillingFlow(activity: Activity, billingFlowParams: BillingFlowParams): Int {
        val billingResult = AppSettings.getBillingClient().launchBillingFlow(activity, billingFlowParams)
        Logger.info("LicenseViewModel", "launchBillingFlow: result code $billingResult")
        if (billingResult != BillingResponseCode.OK) {
            showLaunchFlowFailedDialog(activity, billingResult)
        }
        return billingResult
    }
}
