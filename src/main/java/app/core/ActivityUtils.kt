package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.ray.billing.play.CancelSubscriptionError
import app.ray.billing.play.model.SubscriptionStatus
import app.ray.smartdriver.utils.IntentHelper
import android.widget.Toast
import common.PurchaseSupport

/** Screen helpers: messages as toasts, and the purchase screens' ways out of the app (the store's subscription page, support). */
object ActivityUtils {
    fun showText(activity: Activity, text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    fun showToast(activity: Activity, text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    /** Writes to support that a subscription could not be cancelled. */
    fun contactSupport(activity: Activity, e: CancelSubscriptionError) {
        PurchaseSupport.sendPurchaseCancelError(activity, e.code?.ordinal ?: -1)
    }

    /** Opens the store's page of the subscription, where the user manages it. */
    fun openSubscriptionManagement(activity: Activity, subscription: SubscriptionStatus) {
        val url = "https://play.google.com/store/account/subscriptions?package=${activity.packageName}&sku=${subscription.sku}"
        IntentHelper.startIfResolvable(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
