package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * Holder structure of purchase status response
 */
@SuppressWarnings("unused")
@Parcelize
data class PurchaseResponse(

    @Json(name = "error_code")
    val errorCode: PurchaseErrorCode,

    @Json(name = "subscriptions")
    val subscriptions: List<SubscriptionStatus>? = null,

    @Json(name = "inapps")
    val inapps: List<InAppStatus>? = null): Parcelable {}
