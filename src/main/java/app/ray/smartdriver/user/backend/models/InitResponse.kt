/*
 * Carries a JSON init reply, with Moshi mapping its snake_case keys onto these properties, and can
 * be passed between Android components as a Parcelable.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcelable

import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so any key missing from the JSON stays null.
 */
@Parcelize
data class InitResponse(
    @Json(name = "promo_code")
    val promoCode: String? = null,
    @Json(name = "display_type")
    val displayType: DisplayType? = null,
    @Json(name = "error_code")
    val errorCode: Long? = null,
    @Json(name = "error_message")
    val errorMessage: String? = null
) : Parcelable
