package app.ray.smartdriver.user.backend.models

import com.squareup.moshi.Json

/**
 * Asks for the referral status of the user (invites, rides, premium end, sale).
 */
data class ReferralStatusRequest(
    @Json(name = "user_purchase") val userPurchase: Purchase,
    @Json(name = "user_country") val userCountry: String,
    @Json(name = "user_language") val userLanguage: String,
    @Json(name = "device_os_version") val deviceOsVersion: Long,
    @Json(name = "device_tablet") val deviceTablet: Boolean,
    @Json(name = "device_model") val deviceModel: String,
    @Json(name = "device_manufacturer") val deviceManufacturer: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "device_os") val deviceOs: DeviceOs,
    @Json(name = "app_version") val appVersion: Long,
    @Json(name = "time_zone") val timeZone: Long,
    @Json(name = "need_display_type") val needDisplayType: Boolean? = null,
    @Json(name = "promo_code") val promoCode: String? = null,
    @Json(name = "token") val token: String? = null,
    @Json(name = "appsflyer_id") val appsflyerId: String? = null,
    @Json(name = "advertising_id") val advertisingId: String? = null
)
