package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * One subscription of the user as the purchase server reports it. Price is in micros.
 */
@Parcelize
data class SubscriptionStatus(

    @Json(name = "sku")
    val sku: String? = null,

    @Json(name = "purchase_token")
    val purchaseToken: String? = null,

    @Json(name = "is_entitlement_active")
    val isEntitlementActive: Boolean = false,

    @Json(name = "will_renew")
    val willRenew: Boolean = false,

    @Json(name = "active_until_millisec")
    val activeUntilMillisec: Long = 0,

    @Json(name = "is_free_trial")
    val isFreeTrial: Boolean = false,

    @Json(name = "is_grace_period")
    val isGracePeriod: Boolean = false,

    @Json(name = "is_account_hold")
    val isAccountHold: Boolean = false,

    @Json(name = "is_paused")
    val isPaused: Boolean = false,

    @Json(name = "auto_resume_time_millis")
    val autoResumeTimeMillis: Long = 0,

    @Json(name = "price")
    val price: Long = 0,

    @Json(name = "currency")
    val currency: String = "",

    @Json(name = "store")
    val store: Store? = null): Parcelable
