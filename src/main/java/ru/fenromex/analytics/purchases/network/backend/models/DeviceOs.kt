package ru.fenromex.analytics.purchases.network.backend.models

import com.squareup.moshi.Json

/**
 * The operating system of the device that made a purchase.
 */
@SuppressWarnings("unused")
enum class DeviceOs(val value: String) {

    @Json(name = "Android")
    Android("Android"),

    @Json(name = "iOS")
    IOS("iOS");

    override fun toString(): String = value
}
