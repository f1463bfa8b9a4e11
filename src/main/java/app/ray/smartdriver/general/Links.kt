package app.ray.smartdriver.general

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ray.smartdriver.account.ui.ConfirmEmailActivity
import app.ray.smartdriver.settings.ui.SettingsAccountActivity
import o.PremiumPrefs

/** The program's own links: the account screen and the referral link to share. */
object Links {
    /**
     * The account: the signed-in account's screen, or the e-mail sign-in while signed out. from and
     * the flags go along as extras for its analytics.
     */
    fun accountIntent(context: Context, from: String?, error: String?, fromPush: Boolean, fromWidget: Boolean): Intent =
        Intent(context, if (AppSettings.accountService().isLoggedIn()) SettingsAccountActivity::class.java else ConfirmEmailActivity::class.java)
            .putExtra("from", from)
            .putExtra("error", error)
            .putExtra("fromPush", fromPush)
            .putExtra("fromWidget", fromWidget)

    /** The user's referral link: the app's store page with the user's promo code. */
    fun referralLink(context: Context, rideId: String?, short: Boolean, fromRide: Boolean): String {
        val code = PremiumPrefs.getInstance(context).code
        val builder = Uri.parse("https://play.google.com/store/apps/details").buildUpon()
            .appendQueryParameter("id", context.packageName)
            .appendQueryParameter("referrer", "promo=$code")
        if (rideId != null) builder.appendQueryParameter("ride", rideId)
        if (!short && fromRide) builder.appendQueryParameter("from", "ride")
        return builder.build().toString()
    }
}
