package app.ray.smartdriver.user.backend.models

import com.squareup.moshi.Json

/**
 * The referral status of the user. premiumEndTime is in seconds. userRevenue, userCurrency and
 * userSegment describe the user for the analytics profile.
 */
data class ReferralStatusResponse(
    @Json(name = "invite") val invite: String? = null,
    @Json(name = "invites") val invites: Long? = null,
    @Json(name = "rides") val rides: Long? = null,
    @Json(name = "premium_end_time") val premiumEndTime: Long? = null,
    @Json(name = "sale") val sale: Sale? = null,
    @Json(name = "marketing") val marketing: String? = null,
    @Json(name = "display_type") val displayType: DisplayType? = null,
    @Json(name = "error_code") val errorCode: Long? = null,
    @Json(name = "error_message") val errorMessage: String? = null,
    @Json(name = "user_revenue") val userRevenue: Double? = null,
    @Json(name = "user_currency") val userCurrency: String? = null,
    @Json(name = "user_segment") val userSegment: String? = null
)
