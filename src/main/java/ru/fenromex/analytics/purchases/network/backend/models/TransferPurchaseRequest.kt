package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * Moves a purchase, known by its sku and store token, to the given user.
 */
@Parcelize
data class TransferPurchaseRequest(

    @Json(name = "sku")
    val sku: String,

    @Json(name = "purchase_token")
    val purchaseToken: String,

    @Json(name = "user_id")
    val userId: String): Parcelable
