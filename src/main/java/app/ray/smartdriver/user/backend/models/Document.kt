package app.ray.smartdriver.user.backend.models

import com.squareup.moshi.Json

/**
 * A driver's document the account keeps (see SetDocumentRequest).
 */
data class Document(
    @Json(name = "number") val number: String,
    @Json(name = "name") val name: String? = null,
    @Json(name = "car_number") val carNumber: String? = null
)
