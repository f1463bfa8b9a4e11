package app.ray.smartdriver.osago.insapp.models

import com.squareup.moshi.Json

data class ErrorResponseData(
    @Json(name = "errors") val errors: List<ErrorResponseDataError>?
)
