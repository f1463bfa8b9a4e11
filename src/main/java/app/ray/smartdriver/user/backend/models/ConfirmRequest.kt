package app.ray.smartdriver.user.backend.models

import com.squareup.moshi.Json

/**
 * The sign-in code the user typed, for the user and device that asked for it.
 */
data class ConfirmRequest(
    @Json(name = "code") val code: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "device_id") val deviceId: String
)
