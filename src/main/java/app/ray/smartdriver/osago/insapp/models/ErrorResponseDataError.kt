package app.ray.smartdriver.osago.insapp.models

import com.squareup.moshi.Json

/**
 * One error of an ErrorResponseData: its code and the message for it.
 */
data class ErrorResponseDataError(
    @Json(name = "code") val code: String?,
    @Json(name = "message") val message: String?
)
