/*
 * Reads the stored install referrer once and parses a fixed set of query parameters out of it.
 * Each parameter found becomes a user property, and the properties are sent to the event tracker
 * in one identify call, after which the referrer is marked as sent. The "code" parameter also
 * activates a promo through the backend. Methods suspend because that activation fetches a token
 * and calls the backend.
 */
package app.ray.smartdriver.analytics

import android.content.Context
import app.ray.smartdriver.general.AppSettings
import common.EventTracker
import common.Logger
import app.core.Session
import app.core.TokenProvider
import app.ray.smartdriver.tracking.statistics.Statistics
import app.ray.smartdriver.user.backend.User
import app.ray.smartdriver.user.backend.models.ReferralActivateRequest
import common.UserProperties

abstract class InstallReceiver {
    companion object {

        fun getLinkScheme(): String {
            return "applink.example"
        }

        suspend fun logInstallRefererToAmplitude(context: Context) {
            val pref = AppSettings.getInstance(context)
            val referer = pref.getInstallReferrer()
            // Runs at most once per install because of the flag set below, and skips a blank
            // referrer.
            if (!pref.isInstallReferrerSent() && referer.isNotBlank()) {

                val logger = EventTracker.getInstance()
                val properties = UserProperties()

                putParam(context, properties, referer, "utm_source")
                putParam(context, properties, referer, "utm_medium")
                putParam(context, properties, referer, "utm_content")
                putParam(context, properties, referer, "utm_campaign")
                putParam(context, properties, referer, "code")

                logger.identify(properties)
                // The flag is set only after every parameter is handled. If a step throws, it
                // stays false and the next call retries.
                pref.edit().putBoolean("installReferrerSent", true).apply()
                Logger.log("InstallReceiver", "Log referer to Amplitude: $referer")
            }
        }

        // Extracts the value of the given query parameter from the referrer string
        private suspend fun putParam(
            context: Context,
            properties: UserProperties,
            referer: String,
            paramName: String
        ) {
            val search = "$paramName="
            if (!referer.contains(search)) {
                return
            }
            // For "utm_source=ads&code=AB12" and "code", "code=" starts at 15, so startPos is 20.
            // There is no later "&", so endPos is 24 and the value is "AB12".
            val startPos = referer.indexOf(search) + search.length
            var endPos = referer.indexOf("&", startPos)
            if (endPos == -1) {
                endPos = referer.length
            }
            val value = referer.substring(startPos, endPos)
            properties.set(paramName, value)
            // Only the promo parameter goes on to a backend activation.
            if ("code" == paramName) {
                setPromoCode(context, value)
            }

            Logger.log("InstallReceiver", "Log $paramName=$value to Amplitude")
        }

        private suspend fun setPromoCode(context: Context, promoCode: String) {
            val user = Session
            val currentPromoCode = user.getPromo().getCode()
            // A session that already has a promo code is never overwritten. A blank incoming code
            // is ignored.
            if (promoCode.isNotBlank() && currentPromoCode.isBlank()) {
                val token = TokenProvider.getToken(context, user.getAuth())
                val isPaidOrders = Statistics.getInstance(context).getPaidOrdersCount() > 0L
                val response = User.activate(
                    context, token, User.getDeviceId(context),
                    promoCode, ReferralActivateRequest.Status.PromoCode, isPaidOrders,
                    "При установке", ""
                )
                // A null response or any non-zero error code leaves the session promo unchanged.
                if (response?.errorCode == 0L) {
                    user.getPromo().setActivated(true)
                    user.getPromo().setCode(promoCode)
                    AnalyticsHelper.trackReferralAutoActivated(promoCode, "InstallReceiver")
                }
            }
        }

    }
}
