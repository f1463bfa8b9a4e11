/*
 * Parcelable reply to creating an order, mapped from snake_case JSON keys; every field is nullable
 * and has a constructor default.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@SuppressWarnings("unused")
@Parcelize
data class NewOrderResponse(

    @Json(name = "order_id")
    val orderId: String? = null,

    @Json(name = "error_code")
    val errorCode: Long? = 0L,

    @Json(name = "error_message")
    val errorMessage: String? = ""): Parcelable
