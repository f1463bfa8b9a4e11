package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * One in-app purchase of the user as the purchase server reports it. Price is in micros.
 */
@Parcelize
data class InAppStatus(

    @Json(name = "sku")
    val sku: String? = null,

    @Json(name = "purchase_token")
    val purchaseToken: String? = null,

    @Json(name = "is_entitlement_active")
    val isEntitlementActive: Boolean = false,

    @Json(name = "price")
    val price: Long = 0,

    @Json(name = "currency")
    val currency: String = "",

    @Json(name = "store")
    val store: Store? = null): Parcelable
