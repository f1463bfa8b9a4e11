package app.ray.smartdriver.user.backend.models

import com.squareup.moshi.Json

/**
 * Asks the users backend to send a sign-in code to the e-mail address.
 */
data class LoginRequest(
    @Json(name = "email") val email: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "device_os") val deviceOs: DeviceOs
)
