package common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.ray.smartdriver.utils.IntentHelper
import com.smartdriver.antiradar.R

/**
 * Writes to support about a purchase that went wrong: the mail app opens with the problem and its
 * error code in the subject, and the purchases user id in the text.
 */
object PurchaseSupport {

    fun openSupport(activity: Activity) = write(activity, activity.getString(R.string.support_purchaseSubject))

    fun sendPurchaseCancelError(activity: Activity, code: Int) =
        write(activity, activity.getString(R.string.support_purchaseCancelError, code))

    fun sendRegistrationError(activity: Activity, code: Int) =
        write(activity, activity.getString(R.string.support_purchaseRegistrationError, code))

    fun sendNewOrderError(activity: Activity, code: Int) =
        write(activity, activity.getString(R.string.support_purchaseNewOrderError, code))

    fun sendPurchaseNotFoundError(activity: Activity, sku: String) =
        write(activity, activity.getString(R.string.support_purchaseNotFound, sku))

    fun sendLaunchFlowError(activity: Activity, code: Int) =
        write(activity, activity.getString(R.string.support_purchaseLaunchError, code))

    private fun write(activity: Activity, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.support_purchaseUser, ServiceLocator.billing().billing.userId))
        IntentHelper.startIfResolvable(activity, intent)
    }
}
