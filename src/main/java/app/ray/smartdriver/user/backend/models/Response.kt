package app.ray.smartdriver.user.backend.models

import com.squareup.moshi.Json

/**
 * The plain answer of the users backend: an error code (0 for success) and its message.
 */
data class Response(
    @Json(name = "error_code") val errorCode: Long? = null,
    @Json(name = "error_message") val errorMessage: String? = null
)
