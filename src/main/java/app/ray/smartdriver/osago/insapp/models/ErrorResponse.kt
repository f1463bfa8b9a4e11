package app.ray.smartdriver.osago.insapp.models

import com.squareup.moshi.Json

/**
 * The body of a failed request; data lists the errors.
 */
data class ErrorResponse(
    @Json(name = "data") val data: ErrorResponseData?
)
