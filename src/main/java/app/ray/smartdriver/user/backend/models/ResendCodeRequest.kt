package app.ray.smartdriver.user.backend.models

import com.squareup.moshi.Json

/**
 * Asks the users backend to send a new sign-in code to the e-mail address.
 */
data class ResendCodeRequest(
    @Json(name = "user_id") val userId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "email") val email: String,
    @Json(name = "device_os") val deviceOs: DeviceOs
)
