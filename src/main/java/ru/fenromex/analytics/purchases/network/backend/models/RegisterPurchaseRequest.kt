package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * Tells the server about a purchase made in a store; the server checks it with the store before it
 * counts.
 */
@Parcelize
data class RegisterPurchaseRequest(

    @Json(name = "sku")
    val sku: String,

    @Json(name = "purchase_token")
    val purchaseToken: String,

    @Json(name = "user_id")
    val userId: String,

    @Json(name = "device_id")
    val deviceId: String,

    @Json(name = "device_os")
    val deviceOs: DeviceOs,

    @Json(name = "app_version")
    val appVersion: Long,

    @Json(name = "session_id")
    val sessionId: Long,

    @Json(name = "event_from")
    val eventFrom: String,

    @Json(name = "price")
    val price: Float? = null,

    @Json(name = "currency")
    val currency: String? = null,

    @Json(name = "appsflyer_instance_id")
    val appsflyerInstanceId: String? = null,

    @Json(name = "advertising_id")
    val advertisingId: String? = null,

    @Json(name = "package_name")
    val packageName: String,

    @Json(name = "store")
    val store: Store): Parcelable
