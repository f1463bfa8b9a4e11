package app.ray.smartdriver.user.backend.models

import com.squareup.moshi.Json

/**
 * Removes a fines document (driver licence or vehicle certificate) of the user.
 */
data class RemoveDocumentRequest(
    @Json(name = "number") val number: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "device_os") val deviceOs: DeviceOs,
    @Json(name = "app_version") val appVersion: Long,
    @Json(name = "time_zone") val timeZone: Long,
    @Json(name = "car_number") val carNumber: String? = null,
    @Json(name = "token") val token: String? = null
)
