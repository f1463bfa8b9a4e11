package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * Cancels the user's subscription with the given store token.
 */
@Parcelize
data class CancelSubscriptionRequest(

    @Json(name = "purchase_token")
    val purchaseToken: String,

    @Json(name = "user_id")
    val userId: String): Parcelable
