package app.ray.smartdriver.user.backend.models

import com.squareup.moshi.Json

/**
 * The answer to a sign-in request or a code: an error code (0 for success) and, for an accepted
 * code, the account it signs in to: its id, its creation time in seconds, both promo codes and
 * the account's documents.
 */
data class ConfirmResponse(
    @Json(name = "error_code") val errorCode: Int? = null,
    @Json(name = "error_message") val errorMessage: String? = null,
    @Json(name = "account_id") val accountId: String? = null,
    @Json(name = "first_user_created") val firstUserCreated: Long? = null,
    @Json(name = "account_promo_code") val accountPromoCode: String? = null,
    @Json(name = "user_promo_code") val userPromoCode: String? = null,
    @Json(name = "documents") val documents: List<Document>? = null
)
