package app.ray.smartdriver.user.backend.models

import com.squareup.moshi.Json

/**
 * Signs the device out of the account.
 */
data class LogoutRequest(
    @Json(name = "account_id") val accountId: String,
    @Json(name = "device_id") val deviceId: String
)
